/*
 * An entity mapping attached under a property of its owning entity. It has a persistence type and
 * join column names, which can be set either as a single name or as an array.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

public interface ISubEntityMapping extends IEntityMapping {

	public static final String PROPERTY_NAME_PROPERTY = "propertyName";
	public static final String PERSISTENCE_TYPE_PROPERTY = "persistenceType";
	public static final String JOIN_COLUMN_NAME_PROPERTY = "joinColumnName";

	public String getPropertyName();

	public void setPropertyName(String value) throws PropertyValidationException;

	public int getPersistenceType();

	public void setPersistenceType(int value) throws PropertyValidationException;

	/**
	 * Single-name form kept beside the array form below; JOIN_COLUMN_NAME_PROPERTY names this
	 * form.
	 */
	public String getJoinColumnName();

	public void setJoinColumnName(String value) throws PropertyValidationException;

	public String[] getJoinColumnNames();

	public void setJoinColumnNames(String[] values) throws PropertyValidationException;
}
