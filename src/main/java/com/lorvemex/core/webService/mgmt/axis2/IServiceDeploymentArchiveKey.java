package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key for a deployment archive, based on the archive file name alone.
 */
public interface IServiceDeploymentArchiveKey extends IEntityKey {
	
	public static final String PROPERTY_FILE_NAME = "fileName";
	
	/**
	 * set the file name of the archive
	 */
	public void setFileName(String fileName) throws PropertyValidationException;
	
	/**
	 * get the file name of the archive
	 */
	public String getFileName();

}
