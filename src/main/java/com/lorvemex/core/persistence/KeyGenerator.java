package com.lorvemex.core.persistence;

/**
 * Factory for generating IKeyGenerator objects.
 * @see KeyType
 * 
 */
public abstract class KeyGenerator {
	/** Returns the IKeyGenerator associated with the KeyType <i>type</i>.*/
	public static IKeyGenerator getInstance(KeyType type) {
		// A null type makes the switch throw a NullPointerException.
		switch (type) {
		   case BEAN: return new BeanKeyGenerator(); // gets key values from the bean
		   case ENTITY: return new EntityKeyGenerator(); // gets key values from the entity
		   case GUID: return new GUIDKeyGenerator(); // generates "Reverse GUID" 
		}
		// Reached for any KeyType not listed above, so callers must handle a null generator.
		return null;
		}

}
