/*
 * Declares whole-byte-array encryption and matching decryption, both failing with
 * CryptographyException.
 */
package com.lorvemex.core.cryptography;

public interface IKeyUtils {

    public byte[] encrypt(byte[] aMessage) throws CryptographyException;

    public byte[] decrypt(byte[] aMessage) throws CryptographyException;

}
