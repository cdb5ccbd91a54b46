/*
 * Holds one archive upload request and its outcome: the archive file, the credentials and admin
 * URLs for the container, and the status code and message that ServiceContainerProxy.deploy writes
 * back. It is mapped to XML field by field in the propOrder order, and id and timestamp are left
 * out of the XML. Its key is built from fileName alone, and setKeyProperties copies the file name
 * back from a key.
 */
package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;

import java.io.File;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceDeploymentArchive", namespace = "http://www.lorvemex.com/core", propOrder =
{ "aarFile", "fileName", "statusCode", "statusMessage", "axisDeployUser", "axisDeployPassword", "axis2LoginActionURL", "axisAdminUploadURL" })
@XmlRootElement(name = "serviceDeploymentArchive", namespace = "http://www.lorvemex.com/core")
public class ServiceDeploymentArchive implements IServiceDeploymentArchive, ITimestampedEntity
{

	private static final long serialVersionUID = 1L;

	/** name of this entity ("serviceDeploymentArchive") */
	public static final String ENTITY_NAME = "serviceDeploymentArchive";

	/** qname for this entity */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	// This is the key property. getFileName reports null as an empty string, while getKey passes
	// on the raw field, which may be null.
	private String fileName = null;

	// The file that deploy uploads as the multipart part.
	private File aarFile = null;

	// deploy sets this to the upload's HTTP status as text. It becomes "0" after an IOException
	// and "400" when no login URL was given.
	private String statusCode;

	private String statusMessage;

	// The defaults point at a local container. deploy reads only the user and password from here
	// and takes the login and upload URLs as arguments.
	private String axisDeployUser = "admin";
	private String axisDeployPassword = "axis2";
	private String axis2LoginActionURL = "http://localhost:8080/axis2/axis2-admin/login";
	private String axisAdminUploadURL = "http://localhost:8080/axis2/axis2-admin/upload";

	// Excluded from the XML form, as is the timestamp below.
	@XmlTransient
	private String id = null;

	@XmlTransient
	private Date timestamp = null;

	public ServiceDeploymentArchive()
	{

	}

	/*-------------------------------------
	 *  Get Set methods for entity properties
	 * -------------------------------------*/

	@Key
	@Override
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public String getFileName()
	{
		return (fileName == null) ? "" : fileName;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#setAarFile(java.io.File)
	 */
	@Override
	public void setAarFile(File aarFile)
	{
		this.aarFile = aarFile;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#getAarFile()
	 */
	@Override
	public File getAarFile()
	{
		return aarFile;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#getStatusMessage()
	 */
	@Override
	public String getStatusMessage()
	{
		return statusMessage;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#setStatusMessage(java.lang.String)
	 */
	@Override
	public void setStatusMessage(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#getStatusCode()
	 */
	@Override
	public String getStatusCode()
	{
		return statusCode;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#setStatusCode(java.lang.String)
	 */
	@Override
	public void setStatusCode(String statusCode)
	{
		this.statusCode = statusCode;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#getAxis2LoginActionURL()
	 */
	@Override
	public String getAxis2LoginActionURL()
	{
		return axis2LoginActionURL;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#setAxis2LoginActionURL(java.lang.String)
	 */
	@Override
	public void setAxis2LoginActionURL(String axis2LoginActionURL)
	{
		this.axis2LoginActionURL = axis2LoginActionURL;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#getAxisAdminUploadURL()
	 */
	@Override
	public String getAxisAdminUploadURL()
	{
		return axisAdminUploadURL;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#setAxisAdminUploadURL(java.lang.String)
	 */
	@Override
	public void setAxisAdminUploadURL(String axisAdminUploadURL)
	{
		this.axisAdminUploadURL = axisAdminUploadURL;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#getAxisDeployPassword()
	 */
	@Override
	public String getAxisDeployPassword()
	{
		return axisDeployPassword;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#setAxisDeployPassword(java.lang.String)
	 */
	@Override
	public void setAxisDeployPassword(String axisDeployPassword)
	{
		this.axisDeployPassword = axisDeployPassword;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#getAxisDeployUser()
	 */
	@Override
	public String getAxisDeployUser()
	{
		return axisDeployUser;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.webService.mgmt.axis2.IServiceDeploymentArchive#setAxisDeployUser(java.lang.String)
	 */
	@Override
	public void setAxisDeployUser(String axisDeployUser)
	{
		this.axisDeployUser = axisDeployUser;
	}

	/*----------------------------------------------
	 * implementation of the entity interface *
	 * ---------------------------------------------*/

	@Override
	public IServiceDeploymentArchiveKey getKey()
	{
		// Returns a new key on each call. Later changes to that key do not touch this archive's
		// fileName.
		return new ServiceDeploymentArchiveKey(fileName);
	}

	@Override
	public void setKeyProperties(IServiceDeploymentArchiveKey key)
	{

		// Only fileName is copied, and key must not be null.
		fileName = key.getFileName();
	}

	@Override
	public String getId()
	{
		return this.id;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;

	}

	public void setTimestamp(Date set)
	{
		this.timestamp = set;
	}

	public Date getTimestamp()
	{
		return timestamp;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	@Override
	public Date getLastUpdated()
	{
		// timestamp is kept apart from lastUpdated: this getter always returns null, and
		// setLastUpdated ignores its argument.
		return null;
	}

	@Override
	public void setLastUpdated(Date set) throws PropertyValidationException
	{
	}
}
