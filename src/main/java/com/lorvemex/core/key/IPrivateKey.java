package com.lorvemex.core.key;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.math.BigInteger;

/**
 * Keyed entity holding an RSA private key, identified by keyId and carrying both plain and
 * encrypted forms of the modulus and exponent. The setters reject a second, differing value once
 * one has been set, so a key's components are written once and then fixed.
 */
public interface IPrivateKey extends IKeyedEntity<IPrivateKeyKey>
{
    /**
     * Property name for keyId; it must match the same constant on IPrivateKeyKey so the entity and
     * its key refer to one property.
     */
    public static final String PROPERTY_KEY_ID = "keyId";
    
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
     * Set the key modulus, as defined in the RSA signature scheme, in encrypted form.
     * @param encryptedKeyModulus	the key modulus to set in encrypted form.
     * @throws NullPointerException	if the parameter value is <code>null</code>.
     * @throws PropertyValidationException 	if an equivalent, non-<code>null</code>
     * 										key modulus has already been set.
     */
    public void setEncryptedKeyModulus(byte[] encryptedKeyModulus) throws PropertyValidationException;
    
    /**
     * Get the key modulus, as defined in the RSA signature scheme, in encrypted form.
     * @return	the key modulus in encrypted form, or <code>null</code> if none has been 
     * 			defined.
     */
    public byte[] getEncryptedKeyModulus();
    
    /**
     * Set the key exponent, as defined in the RSA signature scheme, in encrypted form.
     * @param encryptedKeyExponent	the key exponent to set in encrypted form.
     * @throws NullPointerException	if the parameter value is <code>null</code>.
     * @throws PropertyValidationException 	if an equivalent, non-<code>null</code>
     * 										key exponent has already been set.
     */
    public void setEncryptedKeyExponent(byte[] encryptedKeyExponent) throws PropertyValidationException;
    
    /**
     * Get the key exponent, as defined in the RSA signature scheme, in encrypted form.
     * @return	the key exponent in encrypted form, or <code>null</code> if none has been 
     * 			defined.
     */
    public byte[] getEncryptedKeyExponent();
}
