package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.IKeyedEntity;

import java.io.File;

/**
 * Archive to be deployed, together with the connection details, credentials and outcome of the
 * upload.
 */
public interface IServiceDeploymentArchive extends IKeyedEntity<IServiceDeploymentArchiveKey> {
	
	/**
	 * Property name for the file name; the archive key declares the same value.
	 */
	public static final String PROPERTY_FILE_NAME = "fileName";
	
	/**
	 * Set the file name of the archive
	 */
	public void setFileName(String name);
	
	/**
	 * Get the file name of the archive
	 */
	public String getFileName();
	
	/**
	 * Set the archive file containing the service binaries to be deployed
	 */
	public void setAarFile(File aarFile);
	
	/**
	 * Get the archive file containing the service binaries
	 */
	public File getAarFile();
	
	/**
	 * return the error or success message after deployment
	 */
	public String getStatusMessage();
	
	/**
	 * set the message returned after deployment
	 */
	public void setStatusMessage(String statusMessage);
	
	/**
	 * get the status code after deployment
	 */
	public String getStatusCode();
	
	/**
	 * set the status code after deployment
	 */
	public void setStatusCode(String statusCode);
	
	/**
	 * get the login url
	 */
	public String getAxis2LoginActionURL();
	
	/**
	 * set the login url
	 */
	public void setAxis2LoginActionURL(String url);
	
	/**
	 * get the url where the upload request is sent to
	 */
	public String getAxisAdminUploadURL();
	
	/**
	 * set the url where the upload request is sent to
	 */
	public void setAxisAdminUploadURL(String url);
	
	/**
	 * get the password used during deploy
	 */
	public String getAxisDeployPassword();
	
	/**
	 * set the admin password to be used during deploy
	 */
	public void setAxisDeployPassword(String password);
	
	/**
	 * get the deploy user name
	 */
	public String getAxisDeployUser();
	
	/**
	 * set  the deploy user name
	 */
	public void setAxisDeployUser(String userName);
}
