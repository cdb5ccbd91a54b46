package com.lorvemex.core.entities;

/**
 * A typical key for a lookup of entity details.
 * 
 */
public class EntityDetailsKey implements IEntityDetailsKey {

	/**
	 * The entity name which is the first part of this key.
	 */
	private String entityName = "";

	/**
	 * The namespace which is the second part of this key.
	 */
	private String namespace = "";

	/**
	 * The hashcode of this key, which is the 
	 * hashcode of the concatenation of the entity name 
	 * and the namespace with a "|" separator.
	 */
	private int hashCode = 0;

	/**
	 * Create a key.
	 * @param entityName The name of the entity part of the key.
	 * @param namespace The namespace.
	 */
	public EntityDetailsKey(String entityName, String namespace) {

		this.entityName = entityName;
		this.namespace = namespace;

		// The hash is computed once, so both parts must be non-null and must not change; for
		// example "a" and "b" hash "a|b".
		hashCode = (getEntityName() + "|" + getNamespace()).hashCode();

	}

	@Override
	public String getEntityName() {
		return entityName;
	}

	@Override
	public String getNamespace() {
		return namespace;
	}
	
	@Override
	public boolean equals(Object compare) {
	
		// Any IEntityDetailsKey with equal parts is treated as equal, whatever its class, so other
		// implementations must hash the same way for hashed collections to work.
		if (compare instanceof IEntityDetailsKey) {
		
			// Return comparison.
			return ((IEntityDetailsKey) compare).getEntityName().equals(getEntityName()) &&
				((IEntityDetailsKey) compare).getNamespace().equals(getNamespace());
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

}
