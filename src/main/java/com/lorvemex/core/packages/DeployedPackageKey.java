package com.lorvemex.core.packages;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Deployed package entity key
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeployedPackageKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = DeployedPackageKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class DeployedPackageKey extends BaseEntityKey implements IDeployedPackageKey
{
	// ----------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	// ----------------------------------------------------------------
	public static final String ENTITY_NAME = "deployedPackageKey"; //$NON-NLS-1$

	// ----------------------------------------------------------------
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core"); //$NON-NLS-1$

	// ----------------------------------------------------------------
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.DeployedPackageKey";

	// ---------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------

	/**
	 * Default constructor.
	 */
	public DeployedPackageKey()
	{
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Parameterised constructor.
	 * 
	 * @param deployer the deployer id
	 * @param packageId the package id
	 * @param contextName the deployer context name
	 */
	public DeployedPackageKey(String deployer, String packageId, String contextName)
	{
		// Values are stored as given, so nulls replace the empty-string defaults and the setters'
		// validation and dirty marking are skipped.
		this.deployer = deployer;
		this.packageId = packageId;
		this.deployerContextName = contextName;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the {@link QName qualified name} of the entity for which this is the key.
	 * 
	 * @return the qualified name of the deployed package entity
	 */
	@Override
	public QName getKeyedEntityQName()
	{
		// Returns the entity's name, not the key's own ENTITY_QNAME.
		return DeployedPackage.ENTITY_QNAME;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the deployer.

	 * @param deployer
	 *            the deployer
	 * @throws PropertyValidationException
	 *             if the property value is not supported
	 */
	@Override
	@Key
	@ValidateString(maxLength = DeployedPackage.MAX_DEPLOYER_LENGTH, minLength = 0)
	public void setDeployer(String deployer) throws PropertyValidationException
	{
		this.deployer = deployer;
		// Flags the key as changed so the base class can react; every key setter does this after
		// assigning.
		markDirty();
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the deployer.
	 * 
	 * @return the deployer
	 */
	@Override
	public String getDeployer()
	{
		return this.deployer;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the packageId.

	 * @param packageId
	 *            the packageId
	 * @throws PropertyValidationException
	 *             if the property value is not supported
	 */
	@Override
	@Key
	@ValidateString(maxLength = DeployedPackage.MAX_PACKAGE_ID_LENGTH, minLength = 0)
	public void setPackageId(String packageId) throws PropertyValidationException
	{
		this.packageId = packageId;
		markDirty();
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the packageId.
	 * 
	 * @return the packageId
	 */
	@Override
	public String getPackageId()
	{
		return this.packageId;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Returns a list of key components.
	 * 
	 * @return the key components
	 */
	@Override
	public String[][] getComponents()
	{
		// The order here is deployer, package id, then context name; code that reads components by
		// position relies on it.
		String[][] components = {
				//
				{ IDeployedPackageKey.PROPERTY_DEPLOYER, this.deployer },
				{ IDeployedPackageKey.PROPERTY_PACKAGE_ID, this.packageId },
		        { IDeployedPackageKey.DEPLOYER_CONTEXT_NAME, this.deployerContextName }
		//
		};

		return components;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the primary Identifier of this entity.
	 * 
	 * @return The primary Identifier of this entity (eg Site Address, Message Category, ...).
	 */
	protected String getPrimaryId()
	{
		// The deployer alone serves as the primary id; the package id and context name are not
		// part of it.
		return getDeployer();
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the primary Identifier of this entity.
	 * 
	 * @param id The primary Identifier of this entity.
	 * @throws PropertyValidationException An error occurred whilst setting the Primary Id into the
	 *         entity.
	 */
	protected void setPrimaryId(String id) throws PropertyValidationException
	{
		// Goes through the validated setter, so the length limit and dirty marking apply.
		setDeployer(id);
	}
	
	// ---------------------------------------------------------------------------------
    
    @Override
    public String getDeployerContextName()
    {
        return deployerContextName;
    }

    @Override
    @Key
    @ValidateString(maxLength = DeployedPackage.MAX_DEPLOYER_CONTEXT_NAME_LENGTH, minLength = 0)
    public void setDeployerContextName(String deployerContextName) throws PropertyValidationException
    {
        // The context name is part of the key, so two deployments of the same package by one
        // deployer differ only by this value.
        this.deployerContextName = deployerContextName;
        markDirty();
    }

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the entity qname.
	 * 
	 * @return the entity qname (not null)
	 */
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	// ---------------------------------------------------------------------------------
	// PRIVATE FIELDS
	// ---------------------------------------------------------------------------------

	// ----------------------------------------------------------------
	@XmlTransient
	private String deployer = ""; //$NON-NLS-1$

	// ----------------------------------------------------------------
	@XmlTransient
	private String packageId = ""; //$NON-NLS-1$

	// ----------------------------------------------------------------
	@XmlTransient
	private String deployerContextName = ""; //$NON-NLS-1$

	// ---------------------------------------------------------------------------------

}
