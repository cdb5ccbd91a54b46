package com.lorvemex.core.cryptography;

import com.lorvemex.core.entities.PropertyEncryptionException;
import com.lorvemex.core.key.IEncryptedSecretKey;
import com.lorvemex.core.key.IPublicKey;

/**
 * An entity encryptor provides readable field value encryption and decryption
 * for a specific type of key entity and key id.
 * 
 */
public interface IEntityEncryptor extends IMessageEncryptor, IMessageDecryptor {
    
    // ---------------------------------------------------------------------------------------------
    // Encryption Methods
    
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
     * Encrypts a secret using a master key for the server.
     * 
     * @param secret
     *            the secret to encrypt
     * 
     * @return an array of bytes containing the encrypted secret
     * 
     * @exception PropertyEncryptionException
     *                thrown in the event of an encryption related exception
     */
    public byte[] encryptSecret(String secret) throws PropertyEncryptionException;

    /**
     * Byte form of encryptSecret, for secrets that are not held as a String.
     */
    public byte[] encryptSecret(byte[] secret) throws PropertyEncryptionException;

    // ---------------------------------------------------------------------------------------------
    // Decryption Methods

    /**
     * Decrypts concatenated data with the given encrypted key.
     * 
     * @param cipher
     *            the data to decrypt
     * @param encryptedKey
     *            the encrypted key
     * 
     * @return the clear text values
     * 
     * @exception PropertyEncryptionException
     *                thrown in the event of a decryption problem
     */
    public String[] decryptConcatenatedData(String cipher, byte[] encryptedKey) throws PropertyEncryptionException;

    /**
     * Decrypts a single value encrypted with the given encrypted key; the concatenated form
     * returns several values instead.
     */
    public String decrypt(String cipher, byte[] encryptedKey) throws PropertyEncryptionException;

    /**
     * The algorithm name is passed with the data because the encoded text alone does not say which
     * algorithm to use.
     */
    public String decodeAndDecrypt(final String data, final String encryptionAlgorithm) throws PropertyEncryptionException;
    
    /**
     * Like decodeAndDecrypt, but the result is split into the separate values that were
     * concatenated before encryption.
     */
    public String[] decodeAndDecryptConcatenatedData(String data, String encryptionAlgorithm) throws PropertyEncryptionException;

    /**
     * Decrypts the encrypted data using the master private key and returns it to the caller as an array of bytes.
     * 
     * @param secretKey
     *            The key encrypted with the generated secret key
     * @param data
     *            the encrypted data.
     * 
     * @return the data
     * 
     * @exception PropertyEncryptionException
     *                thrown in the event of a problem decrypting the data
     */
    public byte[] decrypt(IEncryptedSecretKey secretKey, byte[] data) throws PropertyEncryptionException;

    // ---------------------------------------------------------------------------------------------
    // Key Related Stuff

    public IPublicKey getPublicKey() throws CryptographyException;

    /**
     * The key id names which key this encryptor works with.
     */
    public String getKeyId() throws CryptographyException;

    /**
     * Returns the generated secret key in encrypted form, so it can be stored or sent with the
     * data it protects.
     */
    public IEncryptedSecretKey getGeneratedKey() throws CryptographyException;

}
