package com.lorvemex.core.entities;

import com.lorvemex.core.cryptography.IEntityEncryptor;

/**
 * Interface to be implemented by all classes needing to encrypt / decrypt
 * a set of fields
 */
public interface IEncryptingEntity
{
    /**
     * Encrypts this entity's protected fields with the supplied encryptor.
     */
    public abstract void encrypt( final IEntityEncryptor entityEncryptor )
        throws PropertyEncryptionException;

    /**
     * Decrypts the fields that encrypt protected, using the supplied encryptor.
     */
    public abstract void decrypt( final IEntityEncryptor entityEncryptor )
        throws PropertyEncryptionException;

    /**
     * Holds an encryption failure recorded on the entity rather than thrown.
     */
    public abstract PropertyEncryptionException getPropertyEncryptionException();
    
    public abstract void setPropertyEncryptionException(final PropertyEncryptionException propertyEncryptionException);
}
