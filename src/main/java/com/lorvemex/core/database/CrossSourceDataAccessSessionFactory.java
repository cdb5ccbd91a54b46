/*
 * Each call returns a new cross-source session, and no session is cached or shared between calls.
 */
package com.lorvemex.core.database;

import com.lorvemex.core.factories.ISessionFactory;

public class CrossSourceDataAccessSessionFactory implements ISessionFactory
{
	@Override
	public IDataAccessSession getDataAccessSession()
	{
		return new CrossSourceDataAccessSession();
	}
}
