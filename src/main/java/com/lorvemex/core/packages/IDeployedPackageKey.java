package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Deployed package entity key interface.
 */
public interface IDeployedPackageKey extends IEntityKey
{	
	// ---------------------------------------------------------------------------------
	// PUBLIC CONSTANTS
	// ---------------------------------------------------------------------------------

	// ----------------------------------------------------------------
	public static final String PROPERTY_DEPLOYER = "deployer"; //$NON-NLS-1$
	// ----------------------------------------------------------------
	public static final String PROPERTY_PACKAGE_ID = "packageId"; //$NON-NLS-1$
    // ----------------------------------------------------------------
    public static final String DEPLOYER_CONTEXT_NAME = "deployerContextName"; //$NON-NLS-1$
    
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
     * Sets the package id.
     * 
     * @param packageId the package id
	 * @throws PropertyValidationException if the value does not comply to the validation rules
	 */
	public void setPackageId(String packageId) throws PropertyValidationException;

	// ---------------------------------------------------------------------------------

	/**
     * Gets the package id.
     * 
     * @return the package id
	 */
	public String getPackageId();
    
	// ---------------------------------------------------------------------------------

    /**
     * Sets the name of the context in which the deployer was used.
     * 
     * @param deployerContextName the name of the context in which the deployer was used
     * @throws PropertyValidationException if the value does not comply to the validation rules
     */
    public void setDeployerContextName(String deployerContextName) throws PropertyValidationException;

    // ---------------------------------------------------------------------------------

    /**
     * Gets the name of the context in which the deployer was used.
     * 
     * @return the name of the context in which the deployer was used
     */
    public String getDeployerContextName();

    // ---------------------------------------------------------------------------------
}
