package com.lorvemex.core.cryptography;

import com.lorvemex.core.entities.PropertyEncryptionException;
import com.lorvemex.core.key.IPublicKey;

/**
 * An object that encrypts a message or a group of messages.
 *
 */
public interface IMessageEncryptor {

    /**
     * Joins the values of an encrypt(String[]) call into one string. A value that itself contains
     * "|" cannot be told apart from two values when the string is split again.
     */
    public static final String SEPARATOR = "|";
    
    /**
     * Encrypts a data string using the master public key of the system.
     * 
     * @param data
     *            a String
     * 
     * @return An array of byte containing the encrypted data
     * 
     * @exception PropertyEncryptionException
     *                thrown in the event of an encryption related exception
     */
    public byte[] encrypt(String data) throws PropertyEncryptionException;

    /**
     * Encrypts an array of data Strings using the master public key of the system.
     * 
     * @param data
     *            an array of strings
     * 
     * @return An array of byte containing the encrypted data
     * 
     * @exception PropertyEncryptionException
     *                thrown in the event of an encryption related exception
     */

    public byte[] encrypt(String[] data) throws PropertyEncryptionException;

    /**
     * Returns the public key used by the system.
     * 
     * @return the public key
     * 
     * @exception CryptographyException
     *                thrown in the event of an encryption problem
     */
    public IPublicKey getPublicKey() throws CryptographyException;

}
