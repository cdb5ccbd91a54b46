/*
 * Lets runtime code read and replace the data access session of a runtime context.
 */
package com.lorvemex.core.executor.context;

import com.lorvemex.core.database.IDataAccessSession;

public interface IRuntimeContext {
	
	public IDataAccessSession getDataAccessSession();
	
	public void setDataAccessSession(IDataAccessSession session);
	
}
