/*
 * Describes a stored, named counter entity. It keeps the last number handed out and the date the
 * counter was last reset. The name and counter setters can reject values with
 * PropertyValidationException.
 */
package com.lorvemex.core.generatedId;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IGeneratedId extends IKeyedEntity <IGeneratedIdKey> 
{
	public static final String PROPERTY_NAME = "name";

	public void setName(String name) throws PropertyValidationException;

	public String getName();

	public void setLastGeneratedId(long lastgeneratedId) throws PropertyValidationException;

	public long getLastGeneratedId();

	public void setLastResetDate(Date lastResetDate);
	public Date getLastResetDate();
}
