/*
 * Provides one process-wide IEntityEncryptor. On its first call, getInstance loads a class by name
 * through reflection and calls that class's static getInstance. If anything at all is thrown, it
 * logs the error and settles on an inner encryptor whose every method returns null. The result is
 * cached in a static field and returned on later calls. The instance methods forward each call to
 * that cached encryptor, so they rely on getInstance having run first.
 */
package com.lorvemex.core.cryptography;

import com.lorvemex.core.entities.PropertyEncryptionException;
import com.lorvemex.core.key.IEncryptedSecretKey;
import com.lorvemex.core.key.IPublicKey;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionFunctions;

public class EntityEncryptorManager implements IEntityEncryptor {

	/**
	 * Null until the first getInstance call; afterwards it holds either the reflectively loaded
	 * encryptor or the null-returning fallback, and nothing resets it.
	 */
	private static IEntityEncryptor entityEncryptor = null;

	protected EntityEncryptorManager() {
	}

	private static Logger logger = Logger.getLogger(EntityEncryptorManager.class.getName());

	public static IEntityEncryptor getInstance() {
		// Only a call that finds the field still null attempts the load, and a failed load is not
		// retried because the fallback then fills the field.
		if (entityEncryptor == null) {
			try {
				Class<?> factoryClass = Class.forName("com.lorvemex.mfc.cryptography.EntityEncryptor");
				// The cast means that a returned object of another type raises ClassCastException,
				// which the catch below also absorbs.
				entityEncryptor = (IEntityEncryptor) ReflectionFunctions.invokeMethod(factoryClass, "getInstance", null); // the static getInstance method of EntityEncryptor
			} catch (Throwable t) {
				// Catching Throwable also covers ClassNotFoundException and linkage errors, so a
				// missing class yields the fallback instead of an exception to the caller.
				logger.log(Logger.LOG_ERROR, "Failed to create Entity Encryptor", t);
				entityEncryptor = new DummyEntityEncryptor();
			}
		}
		return entityEncryptor;
	}

	@Override
	public byte[] encrypt(String data) throws PropertyEncryptionException {
		// Reads the static field directly, so this throws NullPointerException if getInstance has
		// not yet run; every forwarding method below behaves the same way.
		return entityEncryptor.encrypt(data);
	}

	@Override
	public byte[] encrypt(String[] data) throws PropertyEncryptionException {
		return entityEncryptor.encrypt(data);
	}

	@Override
	public byte[] encryptSecret(String data) throws PropertyEncryptionException {
		return entityEncryptor.encryptSecret(data);
	}

	@Override
	public byte[] encryptSecret(byte[] data) throws PropertyEncryptionException {
		return entityEncryptor.encryptSecret(data);
	}

	@Override
	public String decrypt(String privateKeyId, byte[] data) throws PropertyEncryptionException {
		return entityEncryptor.decrypt(privateKeyId, data);
	}

	@Override
	public String decodeAndDecrypt(String privateKeyId, String data) throws PropertyEncryptionException {
		return entityEncryptor.decodeAndDecrypt(privateKeyId, data);
	}

	@Override
	public String[] decodeAndDecryptConcatenatedData(String privateKeyId, String data) throws PropertyEncryptionException {
		return entityEncryptor.decodeAndDecryptConcatenatedData(privateKeyId, data);
	}

	@Override
	public String[] decryptConcatenatedData(String privateKeyId, byte[] data) throws PropertyEncryptionException {
		return entityEncryptor.decryptConcatenatedData(privateKeyId, data);
	}

	@Override
	public byte[] decrypt(IEncryptedSecretKey secretKey, byte[] data) throws PropertyEncryptionException {
		return entityEncryptor.decrypt(secretKey, data);
	}

	@Override
	public IPublicKey getPublicKey() throws CryptographyException {
		return entityEncryptor.getPublicKey();
	}

	@Override
	public String getKeyId() throws CryptographyException {
		return entityEncryptor.getKeyId();
	}

	@Override
	public IEncryptedSecretKey getGeneratedKey() throws CryptographyException {
		return entityEncryptor.getGeneratedKey();
	}

	/**
	 * Fallback used when loading fails: every method returns null and none throws, so callers get
	 * null ciphertext, plaintext and keys rather than an error.
	 */
	protected static class DummyEntityEncryptor implements IEntityEncryptor {

		public DummyEntityEncryptor() {
			// Dummy behaviour.
		}

		@Override
		public byte[] encrypt(String data) throws PropertyEncryptionException {
			return null;
		}

		@Override
		public byte[] encrypt(String[] data) throws PropertyEncryptionException {
			return null;
		}

		@Override
		public byte[] encryptSecret(String data) throws PropertyEncryptionException {
			return null;
		}

		@Override
		public byte[] encryptSecret(byte[] data) throws PropertyEncryptionException {
			return null;
		}

		@Override
		public String decodeAndDecrypt(String privateKeyId, String data) throws PropertyEncryptionException {
			return null;
		}

		@Override
		public String decrypt(String privateKeyId, byte[] data) throws PropertyEncryptionException {
			return null;
		}

		@Override
		public String[] decodeAndDecryptConcatenatedData(String privateKeyId, String data) throws PropertyEncryptionException {
			return null;
		}

		@Override
		public String[] decryptConcatenatedData(String privateKeyId, byte[] data) throws PropertyEncryptionException {
			return null;
		}

		@Override
		public byte[] decrypt(IEncryptedSecretKey secretKey, byte[] data) throws PropertyEncryptionException {
			return null;
		}

		@Override
		public IPublicKey getPublicKey() throws CryptographyException {
			return null;
		}

		@Override
		public String getKeyId() throws CryptographyException {
			return null;
		}

		@Override
		public IEncryptedSecretKey getGeneratedKey() throws CryptographyException {
			return null;
		}
	}

}
