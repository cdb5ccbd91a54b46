/*
 * A table mapping used for a join; it redeclares the ITableMapping table name accessors unchanged.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IJoinMapping extends ITableMapping {

	@Override
	public abstract String getTableName();

	@Override
	public abstract void setTableName(String string) throws PropertyValidationException;

}
