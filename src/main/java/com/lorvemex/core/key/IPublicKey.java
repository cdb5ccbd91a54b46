package com.lorvemex.core.key;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.math.BigInteger;
import java.util.Date;

/**
 * Implemented by entities that store the information needed to validate encrypted data.
 * 
 */
public interface IPublicKey extends IKeyedEntity<IPublicKeyKey>
{
    /**
     * Property names used to address these fields by string; each must stay in step with its
     * getter and setter name.
     */
    public static final String PROPERTY_KEY_ID = "keyId";
    public static final String PROPERTY_KEY_MODULUS = "keyModulus";
    public static final String PROPERTY_KEY_EXPONENT = "keyExponent";
    public static final String PROPERTY_KEY_LENGTH = "keyLength";
    public static final String PROPERTY_ENCODED_CERTIFICATE = "encodedCertificate";
    /**
     * Unlike the other constants this name carries no PROPERTY_ prefix, yet it still names the
     * isCertificateOnly property.
     */
    public static final String IS_CERTIFICATE_ONLY = "isCertificateOnly";
    
    /**
     * Public key types available
     * 
     */
    public enum PublicKeyType
    {
    	/**
    	 * Key types are fixed here; adding or renaming a constant changes what setKeyType can
    	 * accept and how stored values map back.
    	 */
    	COMMUNICATION,
    	TOMCAT,
    	SUBMISSION,
    	/**
    	 * Catch-all for keys that fit none of the named uses.
    	 */
    	OTHERS
    }
    
    /**
     * Set a unique key identifier which can be used to match the entity to an 
     * external key database.
     * @param keyId the key identifier to set.
     * @throws PropertyValidationException  if the key identifier has already been
     *         set and does not match the parameter value.
     * @throws NullPointerException         if the parameter value is <code>null</code>.
     */
    public void setKeyId(String keyId) throws PropertyValidationException;
    
    /**
     * Get the unique key identifier set for the entity instance.
     * @return 	the unique key identifier set for the entity instance, or 
     * 			<code>null</code> if no key identifier has been defined.
     */
    public String getKeyId();
    
    /**
     * Set the date/time from which the entity can be used to validate encrypted data.
     * @param validFrom	the date/time from which the entity can be used to validate encrypted 
     * 					data.
     * @throws NullPointerException	if the parameter value is <code>null</code>.
     */
    public void setValidFrom(Date validFrom) throws PropertyValidationException;

    /**
     * Get the date/time from which the entity can be used to validate encrypted data.
     * @return	the date/time from which the entity can be used to validate encrypted data,
     * 			or <code>null</code> if no such date/time is defined.
     */
    public Date getValidFrom();
    
    /**
     * Set the date/time up to which the entity can be used to validate encrypted data.
     * @param validTo	the date/time up to which the entity can be used to validate encrypted 
     * 					data.
     * @throws NullPointerException	if the parameter value is <code>null</code>.
     */
    public void setValidTo(Date validTo) throws PropertyValidationException;

    /**
     * Get the date/time up to which the entity can be used to validate encrypted data.
     * @return	the date/time up to which the entity can be used to validate encrypted data,
     * 			or <code>null</code> if no such date/time is defined.
     */
    public Date getValidTo();
    
    /**
     * Set whether (<code>true</code>) or not (<code>false</code>) this public key 
     * has been revoked. A revoked key cannot be used to validate encrypted data. 
     * But note that data that has been encrypted before it has been marked as
     * revoked remains valid. 
     * @param revoked	<code>true</code> if this public key has been revoked.
     */
    public void setRevoked(boolean revoked) throws PropertyValidationException;

    /**
     * Indicates whether (<code>true</code>) or not (<code>false</code>) this public key 
     * has been revoked. A revoked key cannot be used to validate encrypted data. 
     * But note that data that has been encrypted before it has been marked as
     * revoked remains valid. 
     * @return	<code>true</code> if this public key has been revoked.
     */
    public boolean getRevoked();
    
    /**
     * Set the length of the RSA public key, in bits.
     * @param keyLength	the key length, in bits, to set.
     */
    public void setKeyLength(int keyLength) throws PropertyValidationException;
    
    /**
     * Get the length of the RSA public key, in bits.
     * @return	the key length.
     */
    public int getKeyLength();
    
    /**
     * Set the key modulus, as defined in the RSA signature scheme.
     * @param cryptoKeyModulus	the key modulus to set.
     * @throws NullPointerException	if the parameter value is <code>null</code>.
     * @throws PropertyValidationException 	if an equivalent, non-<code>null</code>
     * 										key modulus has already been set.
     */
    public void setKeyModulus(BigInteger cryptoKeyModulus) throws PropertyValidationException;
    
    /**
     * Get the key modulus, as defined in the RSA signature scheme.
     * @return	the key modulus, or <code>null</code> if none has been 
     * 			defined.
     */
    public BigInteger getKeyModulus();
    
    /**
     * Set the key exponent, as defined in the RSA signature scheme.
     * @param cryptoKeyExponent	the key exponent to set.
     * @throws NullPointerException	if the parameter value is <code>null</code>.
     * @throws PropertyValidationException 	if an equivalent, non-<code>null</code>
     * 										key exponent has already been set.
     */
    public void setKeyExponent(BigInteger cryptoKeyExponent) throws PropertyValidationException;
    
    /**
     * Get the key exponent, as defined in the RSA signature scheme.
     * @return	the key exponent, or <code>null</code> if none has been 
     * 			defined.
     */
    public BigInteger getKeyExponent();
    
    /**
     * Set the encoded certificate containing this public key.
     * @param encodedCertificate	the encoded certificate containing the public key.
     * @throws NullPointerException	if the parameter value is <code>null</code>.
     */
    public void setEncodedCertificate(byte[] encodedCertificate);
    
    /**
     * Get the encoded certificate containing this public key.
     * @return	the encoded certificate containing the public key, or <code>null</code> if
     * 			none has been defined.
     */
    public byte[] getEncodedCertificate();
    
    /**
     * Indicate whether the key is only a Certificate without a valid public key implementation. 
     * @param isCertificateOnly <code>true</code> if the key is only a certificate
     * @throws PropertyValidationException
     */
    public void setIsCertificateOnly(boolean isCertificateOnly) throws PropertyValidationException;
    
    /**
     * @return boolean value of <b>isCertificateOnly</b> field
     */
    public boolean getIsCertificateOnly();
    
    /**
     * Set the public key type. Check {@link PublicKeyType} for allowed keyTypes.
     * @param keyType the key type to set
     * @throws PropertyValidationException
     */
    public void setKeyType(PublicKeyType keyType) throws PropertyValidationException;
    
    /**
     * Retrieves the KeyType set in the Public key information
     * @return the key type
     */
    public PublicKeyType getKeyType();
}
