/*
 * Lets a message encrypt or decrypt its own content with a supplied encryptor or decryptor.
 */
package com.lorvemex.core.cryptography;

import com.lorvemex.core.entities.PropertyEncryptionException;

public interface IEncryptableMessage {

    public void encrypt(final IMessageEncryptor encryptor) throws PropertyEncryptionException;

    public void decrypt(final IMessageDecryptor decryptor) throws PropertyEncryptionException;

}
