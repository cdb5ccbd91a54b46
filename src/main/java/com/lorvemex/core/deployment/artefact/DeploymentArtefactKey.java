/*
 * Identifies a deployment artefact by its artefact ID alone. The one field is reached as the
 * artefact ID, as the primary ID, and as the only entry of getComponents. The key reports its own
 * QName from getEntityQName and the artefact's QName from getKeyedEntityQName.
 */
package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents a key to an DeploymentArchive from a list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType (name = "DeploymentArtefactKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name="deploymentArtefactKey", namespace = "http://www.lorvemex.com/core")
public class DeploymentArtefactKey extends BaseEntityKey implements IDeploymentArtefactKey
{
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "deploymentArtefactKey";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	// Starts as an empty string. Field-level XML access is on, so @XmlTransient keeps this field
	// out of the class's XML form.
	@XmlTransient
	private String artefactId = "";

	/**
	 * Constructor.
	 */
	public DeploymentArtefactKey()
	{
		super();
	}
	
	// Assigns the field directly and skips setArtefactId, so it does not call markDirty.
	public DeploymentArtefactKey(String artefactId)
	{
		this.artefactId = artefactId;
	}

	@Override
	public QName getKeyedEntityQName() {
		return DeploymentArtefact.ENTITY_QNAME;
	}

	// Each call marks the key dirty after assigning. The annotations require a value of at least
	// one character and at most DeploymentArtefact.MAX_ARTEFACT_ID_LENGTH.
	@Override
	@Required
	@Key 
	@ValidateString (maxLength = DeploymentArtefact.MAX_ARTEFACT_ID_LENGTH, minLength = 1)
	public void setArtefactId(String artefactId)
		throws PropertyValidationException
	{
		this.artefactId = artefactId;
		markDirty();
	}

	@Override
	public String getArtefactId()
	{
		return artefactId;
	}

	@Override
	public String[][] getComponents()
	{
		// Example: a key built with "a1" yields {{"artefactId", "a1"}}.
		String[][] components = new String[][]
		{
				{IDeploymentArtefact.PROPERTY_ARTEFACT_ID, artefactId},
		};
		return components;
	}

	@Override
	protected String getPrimaryId()
	{
		return getArtefactId();
	}

	// Goes through setArtefactId, so setting the primary ID also marks the key dirty.
	@Override
	protected void setPrimaryId(String primaryId)
		throws PropertyValidationException
	{
		setArtefactId(primaryId);
	}
	
	@Override
	public QName getEntityQName()
	{
		return DeploymentArtefactKey.ENTITY_QNAME;
	}

}
