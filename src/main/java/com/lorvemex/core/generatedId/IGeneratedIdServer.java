/*
 * Server for generated-id counters, keyed by IGeneratedIdKey. Both lookups return the counter
 * entity and report storage failures as DatabaseException.
 */
package com.lorvemex.core.generatedId;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

import java.util.Date;

public interface IGeneratedIdServer extends IServer <IGeneratedIdKey, IGeneratedId>
{
	public IGeneratedId getNextGeneratedId (IGeneratedIdKey generatedIdKey) throws DatabaseException;
	/**
	 * Same lookup as the one above, but it also carries a reset date.
	 */
	public IGeneratedId getNextGeneratedId (IGeneratedIdKey generatedIdKey, Date resetDate) throws DatabaseException;
}
