/*
 * Encrypts and decrypts byte arrays with Triple DES. Both encrypt and decrypt ask getCipher for a
 * freshly initialised Cipher, which turns the bytes from the overridable getKey into a DESede
 * secret key. Each then runs a single doFinal over the whole input.
 */
package com.lorvemex.core.cryptography;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DefaultKeyUtils implements IKeyUtils {

	/**
	 * Used both as the Cipher transformation and as the key factory name; since no mode or padding
	 * is named, the provider's defaults for DESede apply.
	 */
	protected final String ALGORITHM = "DESede";

	public DefaultKeyUtils() {
	}

	@Override
	public byte[] decrypt(byte[] data) throws CryptographyException {
		byte[] decryptedData = null;

		// A new cipher is built and keyed on every call, so no Cipher state carries over from one
		// operation to the next.
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
		try {
			// Input whose length is not a whole number of 8-byte blocks, or whose padding does not
			// check out under the current key, ends in one of the two wrapped exceptions below.
			decryptedData = cipher.doFinal(data);
		} catch (IllegalBlockSizeException e) {
			throw new CryptographyException("IllegalBlockSizeException encrypting data", e);
		} catch (BadPaddingException e) {
			throw new CryptographyException("BadPaddingException encrypting data", e);
		}
		return decryptedData;
	}

	@Override
	public byte[] encrypt(byte[] data) throws CryptographyException {
		byte[] encryptedData = null;
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
		try {
			encryptedData = cipher.doFinal(data);
		} catch (IllegalBlockSizeException e) {
			throw new CryptographyException("IllegalBlockSizeException encrypting data", e);
		} catch (BadPaddingException e) {
			throw new CryptographyException("BadPaddingException encrypting data", e);
		}
		return encryptedData;
	}

	protected Cipher getCipher(int mode) throws CryptographyException {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(ALGORITHM);
			// DESedeKeySpec needs at least 24 key bytes and uses the first 24; a shorter array
			// raises InvalidKeyException, which is wrapped below.
			DESedeKeySpec keySpec = new DESedeKeySpec(getKey());
			Key key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
			cipher.init(mode, key);
		} catch (InvalidKeyException e) {
			throw new CryptographyException("CryptographyException getting cipher", e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptographyException("NoSuchAlgorithmException getting cipher", e);
		} catch (NoSuchPaddingException e) {
			throw new CryptographyException("NoSuchPaddingException getting cipher", e);
		} catch (InvalidKeySpecException e) {
			throw new CryptographyException("InvalidKeySpecException getting cipher", e);
		}
		return cipher;
	}

	/**
	 * Subclasses override this to supply their own key; the array returned here always has 24
	 * bytes.
	 */
	protected byte[] getKey() throws CryptographyException {
		// Placeholder 24-byte key
		return new byte[24];
	}

}
