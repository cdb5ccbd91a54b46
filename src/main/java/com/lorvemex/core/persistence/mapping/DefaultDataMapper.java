package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.utilities.NullNestedObjectException;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;

public class DefaultDataMapper implements IDataMapper {

	public DefaultDataMapper() {
	}

	/**
	 * Shared stateless instance; the public constructor still permits separate instances.
	 */
	private static final IDataMapper INSTANCE = new DefaultDataMapper();

	public static IDataMapper getInstance() {
		return INSTANCE;
	}

	/**
	 * Checks whether the entity has a getter for the property.
	 */
	@Override
	public boolean hasProperty(Object entity, String propertyName) {
		return PropertyAccessFunctions.hasGetter(entity, propertyName);
	}

	/**
	 * For a default mapping this will just return the value of the property if
	 * it exists; the collectionId is ignored.
	 */
	@Override
	public Object getCollectionValue(Object entity, String collectionId, String propertyName) {
		return getValue(entity, propertyName);
	}

	/**
	 * For a default mapping this will just return the value of the property if
	 * it exists; the collectionId is ignored.
	 */
	public Object getCollectionValue(Object entity, String collectionId, String propertyName, String delimiter) {
		return getValue(entity, propertyName, delimiter);
	}

	@Override
	public Object getValue(Object entity, String propertyName) {
		// Dot is the default separator for nested property paths such as "a.b".
		return getValue(entity, propertyName, ".");
	}

	@Override
	public Object getValue(Object entity, String propertyName, String delimiter) {
		return PropertyAccessFunctions.invokeGetter(entity, propertyName, delimiter);
	}

	@Override
	public void setCollectionValue(
			Object entity,
			String collectionId,
			String propertyName,
			Object value) {
		// The collection id is ignored; the value is set directly on the property.
		setValue(entity, propertyName, value);
	}

	public void setCollectionValue(Object entity, String collectionId, String propertyName, Object value, String delimiter) {
		setValue(entity, propertyName, value, delimiter);
	}

	@Override
	public void setValue(Object entity, String propertyName, Object value) {
		setValue(entity, propertyName, value, ".");
	}

	@Override
	public void setValue(Object entity, String propertyName, Object value, String delimiter) {
		try {
			PropertyAccessFunctions.invokeSetter(entity, propertyName, value, delimiter);
		} catch (NullNestedObjectException ex) {
			// A null nested object is ignored when the value being set is null or empty.
			if (value == null || StringUtils.isEmpty(value)) {
				return;
			}
			throw ex;
		}
	}
}
