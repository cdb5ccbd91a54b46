package com.lorvemex.core.listFilters;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.database.list.ISimpleListElement;

/**
 * An extension of the Click to popluate filter that invokes an application Process
 * @see com.lorvemex.core.application.process.IApplicationProcess
 * 
 *
 */
public interface ICustomProcessListFilter extends IClickToPopulateListFilter{

	/**
	 * Get the App process ID to run
	 * @return
	 */
	public String getExecuteProcessId();
	
	/**
	 * Set the App proces to ID to run
	 * @param processID
	 */
	public void setExecuteProcessId(String processID);
	
	/**
	 * Get the current {@link IApplicationProcessData}
	 * @return
	 */
	public IApplicationProcessData getApplicationProcessData();
	
	/**
	 * Set the current {@link IApplicationProcessData}
	 * @param data
	 */
	public void setApplicationProcessData(IApplicationProcessData data);
	
	/**
	 * Gets the current List Element
	 * @return
	 */
	public ISimpleListElement<?> getListElement();
	
	/**
	 * Sets the current List Element
	 * @param listElement
	 */
	public void setListElement(ISimpleListElement<?> listElement);

}
