/*
 * Data access session that can hand out a further session by data source name.
 */
package com.lorvemex.core.database;

import javax.naming.NamingException;

public interface ICrossSourceDataAccessSession extends IDataAccessSession 
{
  public IDataAccessSession getDataAccessSession( String dataSourceName ) 
    throws NamingException;
}
