/*
 * Identifies a ServiceDeploymentArchive by its file name alone. It names the archive entity as the
 * one it keys and reports its single component as a fileName pair. It also maps the primary id
 * onto the file name, so setPrimaryId goes through setFileName and marks the key dirty.
 */
package com.lorvemex.core.webService.mgmt.axis2;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceDeploymentArchiveKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "serviceDeploymentArchiveKey", namespace = "http://www.lorvemex.com/core")
public class ServiceDeploymentArchiveKey extends BaseEntityKey implements IServiceDeploymentArchiveKey
{

	private static final long serialVersionUID = 1L;

	/** name of this entity ("serviceDeploymentArchiveKey") */
	public static final String ENTITY_NAME = "serviceDeploymentArchiveKey";

	/** qname for this entity */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/*-------------------------------------
	 * Entity Key property declaration *
	 * -------------------------------------*/
	@XmlTransient
	private String fileName = "";

	public ServiceDeploymentArchiveKey()
	{
	}

	/**
	 *
	 * Public constructor with required key components
	 *
	 *
	 */

	public ServiceDeploymentArchiveKey(String fileName)
	{
		// Unlike setFileName, the constructor does not call markDirty.
		this.fileName = fileName;
	}

	/*-------------------------------------------------
	 * Get Set methods for entity key properties *
	 * -------------------------------------------------*/

	@Override
	public QName getKeyedEntityQName()
	{
		// Returns the archive's QName, not this key's own ENTITY_QNAME, which getEntityQName
		// returns instead.
		return ServiceDeploymentArchive.ENTITY_QNAME;
	}

	@Override
	@Key
	public void setFileName(String fileName) throws PropertyValidationException
	{
		this.fileName = fileName;
		markDirty();
	}

	@Override
	public String getFileName()
	{
		return this.fileName;
	}

	@Override
	public String[][] getComponents()
	{

		// One row per key part. A file name "a.aar" gives {{"fileName", "a.aar"}}.
		String[][] components =
		{
		{ "fileName", this.fileName } };

		return components;
	}

	protected String getPrimaryId()
	{
		return getFileName();
	}

	protected void setPrimaryId(String primaryId) throws PropertyValidationException
	{
		// Goes through setFileName, so setting the primary id also marks the key dirty.
		setFileName(primaryId);
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
