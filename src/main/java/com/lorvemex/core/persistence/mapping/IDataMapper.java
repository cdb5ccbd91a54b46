/*
 * Reads and writes values on an entity object by property name, and reads and writes members of
 * the entity's named collections by key. Each get and set method also has an overload that takes
 * one more string naming a class or collection type.
 */
package com.lorvemex.core.persistence.mapping;

public interface IDataMapper {

	/**
	 * Can be checked first with the same name before calling getValue or setValue.
	 */
	boolean hasProperty(Object entity, final String propertyName);
	
	Object getCollectionValue(Object entity, final String propertyKey, final String collectionName);
	
	Object getCollectionValue(Object entity, final String propertyKey, final String collectionName,
		final String collectionType);
	
	Object getValue(Object entity, final String propertyName);
	
	Object getValue(Object entity, final String propertyName, final String propertyClassname);
	
	void setCollectionValue(Object entity, final String collectionKey, final String collectionName,
			Object value);
	
	void setCollectionValue(Object entity, final String collectionKey, final String collectionName,
			Object value, final String collectionType);
	
	void setValue(Object entity, final String propertyName, Object value);
	
	void setValue(Object entity, final String propertyName, Object value, final String collectionType);

}
