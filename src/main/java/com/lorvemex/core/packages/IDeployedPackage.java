package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

/**
 * Deployed package entity interface.
 */
public interface IDeployedPackage extends IKeyedEntity<IDeployedPackageKey>, ITimestampedEntity
{    
	// ---------------------------------------------------------------------------------
	// PUBLIC CONSTANTS
	// ---------------------------------------------------------------------------------

	// ----------------------------------------------------------------
	public static final String PROPERTY_DEPLOYER = "deployer"; //$NON-NLS-1$
	// ----------------------------------------------------------------	
	public static final String PROPERTY_PACKAGE_ID = "packageId"; //$NON-NLS-1$
	
	// ---------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------

	/**
     * Sets the url of the deployer.
     * 
     * @param deployer the url of the deployer
	 * @throws PropertyValidationException if the value does not comply to the validation rules
	 */
	public void setDeployer(String deployer) throws PropertyValidationException;
	
	// ---------------------------------------------------------------------------------

	/**
     * Gets the url of the deployer.
     * 
     * @return the url of the deployer
	 */
	public String getDeployer();
	
	// ---------------------------------------------------------------------------------

	/**
	 * Sets the package id of the deployed package.
	 * 
	 * @param packageId the package id of the deployed package
	 * @throws PropertyValidationException if the value is not valid
	 */
	public void setPackageId(String packageId) throws PropertyValidationException;
	
	// ---------------------------------------------------------------------------------

	/**
	 * Gets the package id of the deployed package.
	 * 
	 * @return the package id of the deployed package
	 */
	public String getPackageId();
	
	// ---------------------------------------------------------------------------------

	/**
	 * Sets the package name.
	 * 
	 * @param packageName the package name
	 * @throws PropertyValidationException if the value is not valid
	 */
	public void setPackageName(String packageName) throws PropertyValidationException;
	
	// ---------------------------------------------------------------------------------

	/**
	 * Returns the package name.
	 * 
	 * @return the package name
	 */
	public String getPackageName();
	
	// ---------------------------------------------------------------------------------

	/**
	 * Sets the package object.
	 * 
	 * @param packageObj the package object
	 * @throws PropertyValidationException if the value is not valid
	 */
	public void setPackage(IPackage packageObj) throws PropertyValidationException;
	
	// ---------------------------------------------------------------------------------

	/**
	 * Gets the package object.
	 * 
	 * @return the package object
	 */
	public IPackage getPackage();
	
	// ---------------------------------------------------------------------------------

	/**
	 * Sets the last change date for the entity.
	 * 
	 * @param lastUpdated the last change date for the entity
	 * @throws PropertyValidationException if the value is not valid for the entity type
	 */
	@Override
	public void setLastUpdated(Date lastUpdated) throws PropertyValidationException;
	
	// ---------------------------------------------------------------------------------

	/**
	 * Gets the last change date for the entity.
	 * 
	 * @return the last change date for the entity
	 */
	@Override
	public Date getLastUpdated();
    
	// ---------------------------------------------------------------------------------

    public void setDeployerContextName(String deployerContextName) throws PropertyValidationException;
    
    /**
     * Part of the key together with deployer and package id.
     */
    public String getDeployerContextName();

    // ---------------------------------------------------------------------------------
}
