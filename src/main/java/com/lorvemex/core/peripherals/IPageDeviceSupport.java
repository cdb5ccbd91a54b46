package com.lorvemex.core.peripherals;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Contains device support information from a menu page
 */
public interface IPageDeviceSupport extends IEntity {
	
	/**
	 * Returns the prompt to be prompted on page load
	 * (eg "Please scan location label.")
	 * @return prompt to be prompted on page load
	 */
	public String getPromptUrl() ;	
		
	/**
	 * Returns the data field in the page that gets filled 
	 * when a scan is received
	 * @return data field in the page that gets filled 
	 * when a scan is received
	 */
	public String getScannerDataName() ;
	
	/**
	 * Returns the data field in the page that gets filled 
	 * when a magstripe card swipe is received
	 * @return data field in the page that gets filled 
	 * when a magstripe card swipe is received
	 */
	public String getMsrDataName() ;

	/**
	 * Set the prompt to be prompted on page load
	 * (eg "Please scan location label.")
	 * @param promptUrl url to be prompted on page load
	 * @exception com.lorvemex.core.entities.PropertyValidationException if the value fails validation rules.
	 */
	public void setPromptUrl(String promptUrl) throws PropertyValidationException;	
		
	/**
	 * Set the data field in the page that gets filled 
	 * when a scan is received
	 * @param scannerDataName the data field in the page that gets filled 
	 * when a scan is received
	 * @exception com.lorvemex.core.entities.PropertyValidationException if the value fails validation rules.
	 */
	public void setScannerDataName(String scannerDataName) throws PropertyValidationException ;
	
	/**
	 * Set the data field in the page that gets filled 
	 * when a magstripe card swipe is received
	 * @param msrDataName the data field in the page that gets filled 
	 * when a magstripe card swipe is received
	 * @exception com.lorvemex.core.entities.PropertyValidationException if the value fails validation rules.
	 */
	public void setMsrDataName(String msrDataName) throws PropertyValidationException ;	
}
