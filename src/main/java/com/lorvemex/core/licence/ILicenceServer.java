package com.lorvemex.core.licence;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

/**
 * Licence server that, besides the generic keyed access from IServer, can load the one licence
 * that is currently active.
 */
public interface ILicenceServer extends IServer<ILicenceKey,ILicence>
{
	/**
	 * Loads the active licence.
	 * @return the active licence.
	 * @throws DatabaseException
	 */
	public ILicence loadActiveLicence() throws DatabaseException;
}
