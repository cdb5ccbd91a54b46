/*
 * Holds the settings for one collection in an entity mapping: the property that holds it, its join
 * column names, its persistence type and a collection id.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

public interface ICollectionMapping extends IEntityMapping {
	String getPropertyName();
	void setPropertyName(String propertyName) throws PropertyValidationException;
	String[] getJoinColumnNames();
	void setJoinColumnNames(String[] values) throws PropertyValidationException;
	int getPersistenceType();
	void setPersistenceType(int value) throws PropertyValidationException;
	String getCollectionId();
	/**
	 * Unlike the other setters here, this one declares no PropertyValidationException.
	 */
	void setCollectionId(String value);
}
