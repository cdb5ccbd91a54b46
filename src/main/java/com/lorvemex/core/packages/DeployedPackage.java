package com.lorvemex.core.packages;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Deployed package entity.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeployedPackage", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = DeployedPackage.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class DeployedPackage implements IDeployedPackage, ITimestampedEntity
{
	// ----------------------------------------------------------------
	private static final Logger logger = Logger
			.getLogger(DeployedPackage.class);

	// ----------------------------------------------------------------
	private static final long serialVersionUID = 1L;

	// ----------------------------------------------------------------
	public static final String ENTITY_NAME = "deployedPackage"; //$NON-NLS-1$

	// ----------------------------------------------------------------
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
			ENTITY_NAME, "core"); //$NON-NLS-1$

	// ----------------------------------------------------------------
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.DeployedPackage";

	// ----------------------------------------------------------------
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = //
	new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IDeployedPackage.class
			.getName());

	// ----------------------------------------------------------------
	public static final int MAX_DEPLOYER_LENGTH = 100;

	/**
	 * Key field; the deployer, package id and context name together form the key.
	 */
	public static final int MAX_PACKAGE_ID_LENGTH = 100;

	/**
	 * Checked only on setPackageName; the constructor copies the name without validation.
	 */
	public static final int MAX_PACKAGE_NAME_LENGTH = 255;
	
	/**
	 * The validation annotation sits on the getter here, unlike the other limits, which are on the
	 * setters.
	 */
	public static final int MAX_DEPLOYER_CONTEXT_NAME_LENGTH = 100;

	// ----------------------------------------------------------------
	private Date lastUpdated = null;

	// ----------------------------------------------------------------
	private String deployer = null;

	// ----------------------------------------------------------------
	private String packageId = null;

	// ----------------------------------------------------------------
	private String packageName = null;

    // ----------------------------------------------------------------
    private String deployerContextName = null;
    
	// ----------------------------------------------------------------
	@XmlElement(name = "package", type = Package.class)
	private IPackage packageObj = null;

	// ----------------------------------------------------------------
	@XmlTransient
	private String id = null;

	// ---------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------

	/**
	 * Default constructor.
	 */
	public DeployedPackage()
	{
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Parameterised constructor.
	 * 
	 * @param deployer
	 *            the deployer id
	 * @param packageObj
	 *            the deployed package object
	 */
	public DeployedPackage(String deployer, IPackage packageObj)
	{
		//
		// Cache values
		this.deployer = deployer;
		// The package object is marshalled as a "package" element of type Package, so the object
		// set here must be a Package for XML output to work.
		this.packageObj = packageObj;

		//
		// Cache extracted values
		if (packageObj != null)
		{
			// The id and name are copied once at construction; later changes to the package object
			// are not reflected here.
			this.packageId = packageObj.getPackageId();
			this.packageName = packageObj.getName();
		}
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the date this entity was last updated.
	 * 
	 * @param lastUpdated
	 *            the date this entity was last updated
	 * @throws PropertyValidationException
	 *             if the value is not valid
	 */
	@Override
	public void setLastUpdated(Date lastUpdated)
			throws PropertyValidationException
	{
		// No validation is done despite the declared exception.
		this.lastUpdated = lastUpdated;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the date this entity was last updated.
	 * 
	 * @return the date this entity was last updated
	 */
	@Override
	public Date getLastUpdated()
	{
		return lastUpdated;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the url of the deployer.
	 * 
	 * @param deployer
	 *            the url of the deployer
	 * @throws PropertyValidationException
	 *             if the value does not comply to the validation rules
	 */
	@Override
	@Key
	@ValidateString(maxLength = MAX_DEPLOYER_LENGTH)
	public void setDeployer(String deployer) throws PropertyValidationException
	{
		this.deployer = deployer;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the url of the deployer.
	 * 
	 * @return the url of the deployer
	 */
	@Override
	public String getDeployer()
	{
		// Getters map null to an empty string, but getKey reads the raw fields and can pass null
		// through.
		return deployer == null ? "" : deployer;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the package id.
	 * 
	 * @param packageId
	 *            the package id
	 * @throws PropertyValidationException
	 *             if the value is not valid
	 */
	@Override
	@Key
	@ValidateString(maxLength = MAX_PACKAGE_ID_LENGTH)
	public void setPackageId(String packageId) throws PropertyValidationException
	{
		// Changing this changes the key that getKey builds, which affects database lookups.
		this.packageId = packageId;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the package id of the deployed package.
	 * 
	 * @return the package id of the deployed package
	 */
	@Override
	public String getPackageId()
	{
		return packageId == null ? "" : packageId;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the package object.
	 * 
	 * @return the package object
	 */
	@Override
	public IPackage getPackage()
	{
		return packageObj;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the package object.
	 * 
	 * @param packageObj
	 *            the package object
	 * @throws PropertyValidationException
	 *             if the value is not valid
	 */
	@Override
	public void setPackage(IPackage packageObj)
			throws PropertyValidationException
	{
		// Setting the package does not refresh the cached packageId or packageName.
		this.packageObj = packageObj;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the package name.
	 * 
	 * @param packageName
	 *            the package name
	 * @throws PropertyValidationException
	 *             if the value is not valid
	 */
	@Override
	@ValidateString(maxLength = MAX_PACKAGE_NAME_LENGTH)
	public void setPackageName(String packageName)
			throws PropertyValidationException
	{
		this.packageName = packageName;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the package name.
	 * 
	 * @return the package name
	 */
	@Override
	public String getPackageName()
	{
		return packageName == null ? "" : packageName;
	}

	// ---------------------------------------------------------------------------------
    
	@Override
	@ValidateString(maxLength = MAX_DEPLOYER_CONTEXT_NAME_LENGTH)
	public String getDeployerContextName()
    {
        // Returns "" for null, so callers cannot tell an unset context name from an empty one.
        return deployerContextName == null ? "" : deployerContextName;
    }

    @Override
    public void setDeployerContextName(String deployerContextName)
    {
        // Unlike the key class, this setter declares no exception.
        this.deployerContextName = deployerContextName;
    }
    
	// ---------------------------------------------------------------------------------

	/**
	 * Gets the key object.
	 * 
	 * @return the key object (not null)
	 */
	@Override
	public IDeployedPackageKey getKey()
	{
		// A new key on each call, built from the raw fields, so unset values stay null rather than
		// "".
		return new DeployedPackageKey(deployer, packageId, deployerContextName);
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the key properties.
	 * 
	 * @param key
	 *            the key object
	 */
	@Override
	public void setKeyProperties(IDeployedPackageKey key)
	{
		// Sets fields directly, with no validation; a null key throws NullPointerException.
		this.deployer = key.getDeployer();
		this.packageId = key.getPackageId();
		this.deployerContextName = key.getDeployerContextName();
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the identifier.
	 * 
	 * @return the identifier of this business object.
	 */
	@Override
	public String getId()
	{
		// Excluded from XML by XmlTransient, so it is lost on a marshalling round trip.
		return id;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Sets the identifier.
	 * 
	 * @param id
	 *            the identifier to set
	 */
	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the entity data type.
	 * 
	 * @return the entity data type (not null)
	 */
	public IApplicationProcessDataType getEntityDataType()
	{
		return ENTITY_DATA_TYPE;
	}

	// ---------------------------------------------------------------------------------

	/**
	 * Gets the entity xml qualified name.
	 * 
	 * @return the entity xml qualified name (not null)
	 */
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	// ---------------------------------------------------------------------------------

}
