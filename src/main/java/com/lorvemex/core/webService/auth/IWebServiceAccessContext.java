package com.lorvemex.core.webService.auth;

import com.lorvemex.core.application.process.IApplicationProcessDataType;

/**
 * The access context within webservices
 * 
 */
public interface IWebServiceAccessContext
{
	/**
	 * Gets a data item based on name.
	 * @param name data item name
	 * @return
	 */
	Object getDataItem(String name);
	
	/**
	 * Adds a data item to this context.
	 * @param dataType type of the data item
	 * @param value instance of the data item
	 */
	public void addDataItem(IApplicationProcessDataType dataType, Object value);

}
