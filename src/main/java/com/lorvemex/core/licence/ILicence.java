package com.lorvemex.core.licence;

import com.lorvemex.core.entities.IKeyedEntity;

import java.util.Date;
import java.util.Map;

/**
 * Read-only view of a licence: only the key property has a constant, and no setters are exposed
 * here. Validity runs from getValidFrom to getExpiryDate, and getProperty looks up a single entry
 * among the values getProperties returns.
 */
public interface ILicence extends IKeyedEntity<ILicenceKey>
{
	/**
	 * The licence id
	 */
	public static final String PROPERTY_LICENCE_ID = "licenceId";
	
	/**
	 * @return the unique identifier for the licence
	 */
	public String getLicenceId();

    /**
     * Gets the installation id to which the activation is tied.
     * @return the installation id.
     */
	public String getInstallationId();
	
    /**
     * Gets the date the object is generated.
     * @return the generation date
     */
    public Date getGenerationDate();

    /**
     * Gets the date from which the licence is valid.
     * @return the date from which the licence is valid.
     */
    public Date getValidFrom();

    /**
     * Gets the licence expiry date.
     * @return the expiry date
     */
    public Date getExpiryDate();

    /**
     * Gets the data held in this licence, as a byte array.
     * @return the licence data
     */
    public byte[] getData();

	/**
	 * Retrieves the properties associated with the licence.
	 * @return the properties associated with the licence.
	 */
	public Map<String, String> getProperties();
	
    /**
     * Retrieves a specific property of the licence.
     * @param property the code of the property.
     * @return the value of the property. 
     */
    public String getProperty(
        String property);
}
