package com.lorvemex.core.cryptography;

import com.lorvemex.core.entities.PropertyEncryptionException;

/**
 * An object that decrypts a message or a group of messages.
 *
 */
public interface IMessageDecryptor {

    /**
     * Decrypts a data string using the master private key of the system with which the secret was encrypted using.
     * 
     * @param encryptedData
     *            a String
     * @param encryptedSecret
     *            the encrypted secret
     * 
     * @return the decrypted data
     * 
     * @exception PropertyEncryptionException
     *                thrown in the event of a decryption related exception
     */
    public String decrypt(final String encryptedData, final byte[] encryptedSecret) throws PropertyEncryptionException;

    /**
     * Decodes the text first and then decrypts it with the named algorithm.
     */
    public String decodeAndDecrypt(final String data, final String encryptionAlgorithm) throws PropertyEncryptionException;
    /**
     * Returns several values, split apart after decoding and decryption.
     */
    public String[] decodeAndDecryptConcatenatedData(String data, String encryptionAlgorithm) throws PropertyEncryptionException;
    /**
     * Like decrypt(String, byte[]) but splits the clear text into the values that were joined
     * before encryption.
     */
    public String[] decryptConcatenatedData(String cipher, byte[] encryptedKey) throws PropertyEncryptionException;


}
