package com.lorvemex.core.key;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Key type for IPublicKey entities, identified only by keyId.
 */
public interface IPublicKeyKey extends IEntityKey
{
    /**
     * Must stay equal to IPublicKey.PROPERTY_KEY_ID so entity and key name the same property.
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
}
