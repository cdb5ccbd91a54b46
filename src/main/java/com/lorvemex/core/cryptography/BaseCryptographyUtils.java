package com.lorvemex.core.cryptography;

import com.lorvemex.core.el.StaticMethodsFunctionMapper;
import com.lorvemex.core.entities.PropertyEncryptionException;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.key.EncryptedSecretKey;
import com.lorvemex.core.key.IEncryptedSecretKey;
import com.lorvemex.core.key.IPrivateKey;
import com.lorvemex.core.key.IPublicKey;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class BaseCryptographyUtils extends StaticMethodsFunctionMapper {
	private static final String MODE = "NONE";
	private static final String PADDING = "OAEPWithMD5AndMGF1Padding";
	public static final String ALGORITHM_RSA = "RSA";
	protected static final String ALGORITHM_ASYMMETRIC = ALGORITHM_RSA;
	protected static final String ALGORITHM_SYMMETRIC = "DESede";
	protected static final String ALGORITHM_SHA_256_RSA = "SHA256WithRSA";
	private static final int SALT_LENGTH = 8;
	protected static final int BASE64_SALT_LENGTH = 12;
	private static final int HASHING_ITERATIONS = 3;
	
    /**
     * Digest algorithm
     */
    public static final String DIGEST_ALGORITHM_MD2 = "MD2";

    /**
     * Digest algorithm
     */
    public static final String DIGEST_ALGORITHM_MD5 = "MD5";

    /**
     * Digest algorithm
     */
    public static final String DIGEST_ALGORITHM_SHA1 = "SHA-1";

    /**
     * Digest algorithm
     */
    public static final String DIGEST_ALGORITHM_SHA256 = "SHA-256";

    
	protected static final String ALGORITHM_SECURE_RANDOM = "SHA1PRNG";	
	protected static final String KEYS_FOLDER_NAME = "Keys";
	protected static final String KEYS_BACKUP_FOLDER_NAME = "Backup";
	protected static final String KEY_STORE_FILE_NAME = ".lorvemexKeyStore";
	protected static final String KEY_STORE_PASSWORD_FILE_NAME = ".lorvemexKeyStoreData";	
	// Lazily created KeyUtils, class taken from the "Cryptography.KeyUtilsClassName" core config property
	private static IKeyUtils keyUtils = null;
	private static IKeyUtils transientKeyUtils = null;
	private static byte[] storedKeystoreKey = null; // Encrypted key store password, decrypted on each load
	
	// Most recently loaded key store
	protected static KeyStore keyStore= null;
	
	/**
	 * Encrypts the given byte array using the current system key. 
	 *
	 * @param dataToEncrypt byte array to be encrypted
	 * @return encrypted byte array
	 * @throws CryptographyException if all else fails
	 */
	public static byte[] encryptByteArrayUsingSystemKey(final byte[] dataToEncrypt) throws CryptographyException
	{
		return encryptByteArray(dataToEncrypt, getKeyUtils());
	}
	
	/**
	 * Encrypts the given byte array using the given IKeyUtils implementation.
	 *
	 * @param dataToEncrypt byte array to be encrypted
	 * @param keyUtilsImplementation
	 * @return encrypted byte array
	 * @throws CryptographyException if all else fails
	 */
	public static byte[] encryptByteArray(final byte[] dataToEncrypt, final IKeyUtils keyUtilsImplementation) throws CryptographyException
	{
		if (keyUtilsImplementation == null)
		{
			return encryptByteArrayUsingSystemKey(dataToEncrypt);
		}
		return keyUtilsImplementation.encrypt(dataToEncrypt);
	}
	
	/**
	 * Decrypts the given byte array using the current system key. 
	 *
	 * @param dataToDecrypt
	 * @return decrypted data
	 * @throws CryptographyException
	 */
	public static byte[] decryptByteArrayUsingSystemKey(final byte[] dataToDecrypt) throws CryptographyException
	{
		return decryptByteArray(dataToDecrypt, getKeyUtils());
	}

	/**
	 * Decrypts the given byte array using the given IKeyUtils implementation. 
	 *
	 * @param dataToDecrypt
	 * @param keyUtilsImplementation
	 * @return decrypted data
	 * @throws CryptographyException
	 */
	public static byte[] decryptByteArray(final byte[] dataToDecrypt, final IKeyUtils keyUtilsImplementation) throws CryptographyException
	{
		if (keyUtilsImplementation == null)
		{
			return decryptByteArrayUsingSystemKey(dataToDecrypt);
		}
		return keyUtilsImplementation.decrypt(dataToDecrypt);
	}
	
	/**
	 * Generate random bytes of the given size.
	 *
	 * @param size size of random byte array required
	 * @return byte array of random bytes, of the requested size
	 * @throws CryptographyException if the ALGORITHM_SECURE_RANDOM algorithm is
	 *         not available
	 */
	public static byte[] generateRandom(final int size) throws CryptographyException
	{
		byte[] key = new byte[size];
		
		try
		{
			final SecureRandom random = SecureRandom.getInstance(ALGORITHM_SECURE_RANDOM);
			random.nextBytes(key);
		}
		catch (final NoSuchAlgorithmException e)
		{
			throw new CryptographyException("Exception generating random key using " + ALGORITHM_SECURE_RANDOM, e);
		}
		return key;
	}
	
	/**
	 * Creates a secure hash of the given password value.  A randomly generated
	 * salt of SALT_LENGTH bytes is used to improve the security of the hash.
	 *
	 * @param newPassword the new password
	 * @return secure hash of the new password
	 * @throws CryptographyException if the hashing algorithm is not supported
	 */
	public static String createPasswordDigest(final String newPassword) throws CryptographyException
	{
		// random 8 byte salt
		return createSaltedDigest(newPassword, null);
	}	

	/**
	 * Creates a secure hash of the given password value.  If the previous hash is not null
	 * then the trailing characters are decoded and used as a salt value for the new hash.
	 * If the previous hash is too short or is empty then SALT_LENGTH random bytes
	 * are used as the salt.
	 *
	 * @param newPassword the password to be hashed
	 * @param oldPassword the previous hash created using this method, which has a Base64
	 * 		encoded salt value appended.  If this param is empty, or null, then a random salt is
	 * 		used for the new hash.
	 * @return secure hash of the new password
	 * @throws CryptographyException if the hashing algorithm is not supported
	 */
	public static String createPasswordDigest(final String newPassword, final String oldPassword) throws CryptographyException
	{
		try
		{
			if (StringUtils.isEmpty(oldPassword) || oldPassword.length() < BASE64_SALT_LENGTH)
			{
				return createSaltedDigest(newPassword, null);
			}
			// The Base64 encoded salt is appended to the previous hash.
			final String rightSalt = oldPassword.substring(oldPassword.length() - BASE64_SALT_LENGTH);
			final byte[] byteSalt = Base64.decode(rightSalt.getBytes(StandardCharsets.UTF_8));
			return createSaltedDigest(newPassword, byteSalt);
		}
		catch (final UnsupportedEncodingException e)
		{
			throw new CryptographyException("UnsupportedEncodingException getting salt as bytes", e);
		}
		catch (final IOException e)
		{
			throw new CryptographyException("IOException getting salt as bytes", e);
		}
	}

	/**
	 * Creates a secure hash of the given PAN value.  No salt value is used, so the same
	 * PAN always gives the same hash.
	 *
	 * @param pan
	 * @return secure hash of the PAN
	 * @throws CryptographyException if the hashing algorithm is not supported
	 */
	public static String createPANDigest(final String pan) throws CryptographyException
	{
		return createUnsaltedDigest(pan);
	}

	/**
	 * Get the instance of the KeyUtils implementation being used.
	 * Instance created using the class name as defined by the core config property
	 * "Cryptography.KeyUtilsClassName", defaulting to DefaultKeyUtils.
	 *
	 * @return KeyUtils instance
	 * @throws CryptographyException if the defined class could not be created
	 */
	protected static IKeyUtils getKeyUtils() throws CryptographyException
	{
		if (keyUtils == null)
		{
			final String keyUtilsClassName = PropertyRegistry.getCoreConfigs().getProperty("Cryptography.KeyUtilsClassName", DefaultKeyUtils.class.getName());
			try
			{
				final Class<?> clazz = Class.forName(keyUtilsClassName);
				final Constructor<?>[] constructors = clazz.getConstructors();
				keyUtils = (IKeyUtils) constructors[0].newInstance();
			}
			catch (final Exception e)
			{
				throw new CryptographyException("Could not create KeyUtils class", e);
			}
		}
		return keyUtils;
	}
	
	
	/**
	 * Creates a digest of the given password value and salt.  If no salt is given a
	 * random SALT_LENGTH byte salt is generated.
	 *
	 * @param password the value to be hashed
	 * @param salt the salt value to be used, or null to generate a salt
	 * @return secure hash of the password value
	 * @throws CryptographyException if the hashing algorithm is not supported
	 */
	private static String createSaltedDigest(final String password, byte[] salt) throws CryptographyException
	{
		if (salt == null)
		{
			// 8 byte salt
			salt = generateRandom(SALT_LENGTH);
		}
		return getHash(password.getBytes(StandardCharsets.UTF_8), salt);
	}

	/**
     * Get the hash of a password with the given salt
     * @param password the plain text password to hash
     * @param salt the salt to use
     * @return the Base64 hashed password, with the Base64 salt appended
     * @throws CryptographyException if the hashing algorithm is not supported
     */
	protected static String getHash(final byte[] password, final byte[] salt) throws CryptographyException
	{
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance(DIGEST_ALGORITHM_SHA256);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CryptographyException("NoSuchAlgorithmException getting message digest", e);
		}
		
		md.reset();
		md.update(salt);
		byte[] digest = md.digest(password);
		for (int i = 0; i < HASHING_ITERATIONS; i++)
		{
			md.reset();
			digest = md.digest(digest);
		}		
		return Base64.encodeBytes(digest) + Base64.encodeBytes(salt);
	}
	
	/**
	 * Create a Base64 encoded MD5 digest of the given value
	 * @param value the value to digest
	 * @return <code>String</code> digest value, or null if value is null or digesting fails
	 */
	public static String createMD5Digest(final String value)
	{
		try 
		{
			if(value != null)
			{
				return Base64.encodeBytes(createRawDigest(DIGEST_ALGORITHM_MD5, value));
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * Create an MD5 checksum from the data on inputStream
	 * @param inputStream InputStream containing raw data
	 * @return <code>String</code> checksum value
	 * @throws IOException 
	 * @throws NoSuchAlgorithmException 
	 */
	public static String createMD5Digest(final InputStream inputStream) throws NoSuchAlgorithmException, IOException {
		return createDigest(DIGEST_ALGORITHM_MD5, inputStream);
	}
	
	/**
	 * Create a Base64 encoded SHA-1 digest of the given value
	 * @param value the value to digest
	 * @return <code>String</code> digest value, or null if value is null or digesting fails
	 */
	public static String createSHA1Digest(final String value)
	{
		try 
		{
			if(value != null)
			{
				return Base64.encodeBytes(createRawDigest(DIGEST_ALGORITHM_SHA1, value));
			}
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Create a SHA-1 checksum from the data on inputStream
	 * @param inputStream InputStream containing raw data
	 * @return <code>String</code> checksum value
	 * @throws IOException 
	 * @throws NoSuchAlgorithmException 
	 */
	public static String createSHA1Digest(final InputStream inputStream) throws NoSuchAlgorithmException, IOException {
		return createDigest(DIGEST_ALGORITHM_SHA1, inputStream);
	}
	
	/**
	 * Create a cryptographic checksum from the data on inputStream
	 * @param algorithm Algorithm to apply to calculate checksum
	 * @param inputStream InputStream containing raw data
	 * @return <code>String</code> checksum value
	 * @throws IOException 
	 * @throws NoSuchAlgorithmException 
	 */
	public static String createDigest(final String algorithm, final InputStream inputStream) throws NoSuchAlgorithmException, IOException 
	{
		if (algorithm == null)
		{
			throw new NoSuchAlgorithmException("No algorithm has been defined for checksum calculation.");
		}
		if (inputStream == null)
		{
			throw new IOException("No input has been defined for checksum calculation.");
		}
		
		final MessageDigest digest = MessageDigest.getInstance(algorithm);
		final byte[] buffer = new byte[1024];
		int read = 0;
		  
        try 
		{
			while ((read = inputStream.read(buffer)) > 0) 
			{
				digest.update(buffer, 0, read);
			}
			final byte[] sum = digest.digest();
			final BigInteger bigInt = new BigInteger(1,sum);
			return bigInt.toString(16);
		}
		catch(IOException e)
		{
			throw new IOException("Unable to process stream for " + algorithm + " checksum calculation", e);
		}
		finally 
		{
			inputStream.close();
		}
	}


	/**
	 * Gets the hash as a byte array for the given input.
	 *
	 * @param algorithm
	 * @param value
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static byte[] createRawDigest(final String algorithm, final String value)
			throws NoSuchAlgorithmException
	{
		final MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(value.getBytes());

		return md.digest();
	}	

	/**
	 * Creates a Base64 encoded SHA-256 hash of the given value without a salt.
	 *
	 * @param password
	 * @return secure hash of the value
	 * @throws CryptographyException if the hashing algorithm is not supported
	 */
	private static String createUnsaltedDigest(final String password) throws CryptographyException
	{
		// Hash it
		String digestedPassword = null;
      try
      {
			MessageDigest md = MessageDigest.getInstance(DIGEST_ALGORITHM_SHA256);
			md.update(password.getBytes(StandardCharsets.UTF_8));
			byte[] digest = md.digest();
			digestedPassword = Base64.encodeBytes(digest);
			      	
      }
      catch (NoSuchAlgorithmException e)
      {
         throw new CryptographyException("NoSuchAlgorithmException getting message digest", e);
      }								
		
		return digestedPassword;
	}

	
	/**
	 * Returns whether the given password is valid for the given hash.  The hashes stored
	 * in the database are those created by this class using createPasswordDigest().
	 * Essentially if you have the following...
	 * <br><pre>String password = "thePasswordIWant";
	 * String passwordHash = createPasswordDigest(password);</pre>
	 * <br>...then the following code should always return true.
	 * <br><pre>boolean isValid = authenticatePassword(passwordHash, password);</pre>
	 *
	 * @param hashedPassword the salted hash created by a call to createPasswordDigest()
	 * @param password the password to be checked
	 * @return true if the given password matches the given hash, else false
	 * @throws CryptographyException
	 */
	public static boolean authenticatePassword(final String hashedPassword,	final String password) throws CryptographyException
	{
		if (StringUtils.isEmpty(hashedPassword) || hashedPassword.length() < BASE64_SALT_LENGTH)
		{
			return false;
		}

		final String base64salt = hashedPassword.substring(hashedPassword.length() - BASE64_SALT_LENGTH);
		String hashedNewPassword;
		try
		{
			hashedNewPassword = getHash(password.getBytes(StandardCharsets.UTF_8), Base64.decode(base64salt));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new CryptographyException("UnsupportedEncodingException getting password as bytes", e);
		}
		catch (IOException e)
		{
			throw new CryptographyException("IOException decoding salt", e);
		}
		return hashedPassword.equals(hashedNewPassword);
	}

	/**
	 * Encrypt using current system key.
	 *
	 * @param dataToEncrypt
	 * @return
	 * @throws CryptographyException
	 */
	public static byte[] encryptUsingSystemKey(final byte[] dataToEncrypt) throws CryptographyException
	{
		return encryptByteArrayUsingSystemKey(dataToEncrypt);
	}

	/**
	 * Decrypt using current system key.
	 *
	 * @param dataToDecrypt
	 * @return
	 * @throws CryptographyException
	 */
	public static byte[] decryptUsingSystemKey(final byte[] dataToDecrypt) throws CryptographyException
	{
		return decryptByteArrayUsingSystemKey(dataToDecrypt);
	}
	
	/**
	 * Encrypts given data using the current system key, or using the given encryptor
	 * if useSystemKey is false.
	 */
	public static byte[] encryptData(IEntityEncryptor pdEncryptor, boolean useSystemKey, String data) throws PropertyEncryptionException{
		byte[] encryptedData = null;
		if (useSystemKey) {
			try {
				encryptedData = BaseCryptographyUtils.encryptUsingSystemKey(data.getBytes(StandardCharsets.UTF_8));
			} catch (CryptographyException ce) {
				throw new PropertyEncryptionException("Failed to encrypt the given data using system key", ce);
			}
		} else {
			encryptedData = pdEncryptor.encrypt(data);
		}

		return encryptedData;
	}
	
	/*
	 * Decrypt given data using the system key, or using the given encryptor and its key id
	 * if useSystemKey is false.
	 */
	public static String decryptData(IEntityEncryptor pdEncryptor, boolean useSystemKey, byte[] data) throws PropertyEncryptionException{
		String decryptedData = null;
		if (useSystemKey) {
			try {
				decryptedData = new String(BaseCryptographyUtils.decryptUsingSystemKey(data), 
						StandardCharsets.UTF_8);
			} catch (CryptographyException ce) {
				throw new PropertyEncryptionException("Failed to decrypt the given data using system key", ce);
			}
		} else {
			String pdPrivateKeyId = null;
			try {
				pdPrivateKeyId = pdEncryptor.getKeyId();
				decryptedData = pdEncryptor.decrypt(pdPrivateKeyId, data);
			} catch (CryptographyException ce) {
				throw new PropertyEncryptionException(String.format("Failed to decrypt the given data using "
						+ "the given encryptor instance of %s with key id : %s", 
						pdEncryptor.getClass().getSimpleName(), pdPrivateKeyId), ce);
			}
		}
		return decryptedData;
	}
	

	public static  byte[] getFormattedPrivateKey(IPrivateKey privateKey, GenerateFormattedKeyPairCertificate.PrivateKeyType privateKeyType, IPublicKey publicKey,String randomPassword,boolean privateKeyLoadedFromDatabase) throws CryptographyException{
		
	      KeyFactory factory = null;

	      PrivateKey priv = null;
	      PublicKey pub = null;

	      try
	      {
	         factory = KeyFactory.getInstance(BaseCryptographyUtils.ALGORITHM_RSA);
	         
				 if(!privateKeyLoadedFromDatabase){
					 BaseCryptographyUtils.loadPrivateKey(privateKey);	
				 }
	          
	         RSAPrivateKeySpec privateSpec = new RSAPrivateKeySpec(privateKey.getKeyModulus(),privateKey.getKeyExponent());
	                  
	         priv = factory.generatePrivate(privateSpec);

	         RSAPublicKeySpec publicSpec = new RSAPublicKeySpec(publicKey.getKeyModulus(),publicKey.getKeyExponent());
	         
	         pub = factory.generatePublic(publicSpec);
	         
	         final ByteArrayOutputStream out = new ByteArrayOutputStream();
	         GenerateFormattedKeyPairCertificate.writePrivateKeyCertificate(out, privateKeyType, priv, randomPassword.getBytes(), pub);
	         return out.toByteArray();
	      }
	      catch (NoSuchAlgorithmException e)
	      {
	         throw new CryptographyException("NoSuchAlgorithmException loading from keystore", e);
	      }
	      catch (InvalidKeySpecException e)
	      {
	         throw new CryptographyException("InvalidKeySpecException creating key", e);
	      } 
	      catch (Exception e)
	      {
	    	  throw new CryptographyException("Error in formatting ", e);
	      }
	}
	 
	 public static IPrivateKey loadPrivateKey(final IPrivateKey privateKey) throws CryptographyException
	   {
	      IPrivateKey decryptedPrivateKey = privateKey;

	      if (privateKey == null || StringUtils.isEmpty(privateKey.getKeyId()))
	      {
	         throw new CryptographyException("loadPrivateKey() Private Key cannot be null and must have keyId");
	      }
	      final String password = BaseCryptographyUtils.loadAndDecrypt();
	      final PrivateKey jPrivateKey = BaseCryptographyUtils.loadPrivateKeyFromKeyStore(privateKey.getKeyId(), password);
	      if (jPrivateKey instanceof RSAPrivateKey)
	      {
	         try
	         {
	            privateKey.setKeyModulus(((RSAPrivateKey) jPrivateKey).getModulus());
	            privateKey.setKeyExponent(((RSAPrivateKey) jPrivateKey).getPrivateExponent());
	         }
	         catch (final PropertyValidationException pve)
	         {
	            throw new CryptographyException("loadPrivateKey() Error storing private key properties for keyId='" + privateKey.getKeyId() + "'");
	         }
	      }
	      else
	      {
	         throw new CryptographyException("loadPrivateKey() Retrieved Private Key for keyId='" + privateKey.getKeyId() + "' is not an RSAPrivateKey");
	      }
	      return decryptedPrivateKey;
	   }
		
	 public static String loadAndDecrypt() throws CryptographyException
	   {
	      byte[] decrypted = null;
	      try
	         {
	            if (storedKeystoreKey != null)
	            {
	            	//Decrypt
	            	decrypted = decryptUsingSystemKey(storedKeystoreKey);
	            }	            
	            else
	            {
	            	//Read the encrypted key store password from file
	            	
	               final FileInputStream fis = new FileInputStream(PropertyRegistry	.getApplicationHome() + File.separator + KEYS_FOLDER_NAME + File.separator + KEY_STORE_PASSWORD_FILE_NAME);
	               final byte[] line = new byte[1024];
	               final int read = fis.read(line);
	               fis.close();
	               if (read > 0)
	               {
	                  final byte[] loaded = new byte[read];
	                  System.arraycopy(line, 0, loaded, 0, read);
	                  //Decrypt
	                  decrypted = decryptUsingSystemKey(loaded);
	               }
	               else
	               {
	                  throw new IOException("Store password file is invalid");
	               }
	            }
	         }
	         catch (final FileNotFoundException e)
	         {
	            throw new CryptographyException(e, "ERROR_CODE_NO_KEY_STORE_PASSWORD_STORED", "No key store password could be found");
	         }
	         catch (final IOException e)
	         {
	            throw new CryptographyException("IOException reading stored key", e);
	         }

	      return new String(decrypted);
	   }
	 
		
		public static PrivateKey loadPrivateKeyFromKeyStore(final String keyAlias) throws CryptographyException {
	       return BaseCryptographyUtils.loadPrivateKeyFromKeyStore(keyAlias, BaseCryptographyUtils.loadAndDecrypt());
	    }
	 
		  public static PrivateKey loadPrivateKeyFromKeyStore(final String keyAlias, final String password) throws CryptographyException {
		         PrivateKey privateKey = null;

		         try {
		            BaseCryptographyUtils.loadKeyStore(password);
		            final Key key = keyStore.getKey(keyAlias, password.toCharArray());
		            if (key == null) {
		               throw new CryptographyException("ERROR_CODE_NO_PRIVATE_KEY_FOR_ALIAS", "No private key found for the alias '" + keyAlias + "'");
		            }
		            if (key instanceof PrivateKey) {
		               privateKey = (PrivateKey) key;
		            }
		            return privateKey;
		         } catch (final KeyStoreException e) {
		            throw new CryptographyException(
		               "KeyStoreException loading private key from key store with key alias '" + keyAlias + "'", e);
		         } catch (final NoSuchAlgorithmException e) {
		            throw new CryptographyException(
		               "NoSuchAlgorithmException loading private key from key store with key alias '" + keyAlias + "'", e);
		         } catch (final UnrecoverableKeyException e) {
		            throw new CryptographyException(e, "ERROR_CODE_INVALID_PASSWORD", "The password was invalid");
		         } catch (final NullPointerException e) {
		            throw new CryptographyException("ERROR_CODE_NO_PRIVATE_KEY_FOR_ALIAS", "No private key found for the alias");
		         }
		      }


		  public static KeyStore loadKeyStore(final String password) throws CryptographyException
		   {
		      try
		      {
		         // Load key store
		         keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		         final String keyStoreFileName = BaseCryptographyUtils.getKeyStoreFileName();
		         try(FileInputStream fis = new FileInputStream(keyStoreFileName))
		         {
		            keyStore.load(fis, password.toCharArray());
		         }
		         catch (final FileNotFoundException e)
		         {
		            throw new CryptographyException(e, "ERROR_CODE_NO_KEY_STORE_FILE", "The key store file could not be found: " + keyStoreFileName);
		         }
		      }
		      catch (final KeyStoreException e)
		      {
		         throw new CryptographyException("KeyStoreException loading key store", e);
		      }
		      catch (final NoSuchAlgorithmException e)
		      {
		         throw new CryptographyException("NoSuchAlgorithmException loading key store", e);
		      }
		      catch (final CertificateException e)
		      {
		         throw new CryptographyException(e, "ERROR_CODE_INVALID_PASSWORD", "The password was invalid");
		      }
		      catch (final IOException e)
		      {
				  if( e.getMessage().equals("Keystore was tampered with, or password was incorrect"))	{
		        	  throw new CryptographyException(e,"ERROR_CODE_INVALID_PASSWORD", "The password was invalid");
				  }
				  else	{
					  throw new CryptographyException("IOException loading key store", e);
				  }
		      }

		      return keyStore;
		   }
	 
	    
	/**
	 * Decrypt using key generated using SecureRandom.
	 *
	 * @param dataToDecrypt
	 * @return
	 * @throws CryptographyException
	 */
	public static byte[] decryptUsingInternalTransientKey(final byte[] dataToDecrypt) throws CryptographyException
	{
		return getTransientKeyUtils().decrypt(dataToDecrypt);
	}

	/**
	 * Encrypt using key generated using SecureRandom.
	 *
	 * @param dataToEncrypt
	 * @return
	 * @throws CryptographyException
	 */
	public static byte[] encryptUsingInternalTransientKey(final byte[] dataToEncrypt) throws CryptographyException
	{
		return getTransientKeyUtils().encrypt(dataToEncrypt);
	}
	
	private static IKeyUtils getTransientKeyUtils() throws CryptographyException
	{		
		if (transientKeyUtils == null)
		{
			transientKeyUtils = new TransientKeyUtils();
		}
		return transientKeyUtils;
	}
	
	public static String getKeyStoreFileName()
	{
		return PropertyRegistry.getApplicationHome() + File.separator + KEYS_FOLDER_NAME + File.separator + KEY_STORE_FILE_NAME;
	}
	
	

	/**
	 * Generates a secret key that can be used for symmetric key encryption.  If a public key is
	 * passed in, this is used to encrypt the generated key and this is added to the result.
	 *
	 * @param publicKey the public key to use for the encryption of the new secret key
	 * @return a secret key generated from 24 random bytes
	 * @throws CryptographyException
	 */
	public static IEncryptedSecretKey generateSecretKey(final IPublicKey publicKey) throws CryptographyException
	{
		IEncryptedSecretKey key = new EncryptedSecretKey();
		try
		{
			key.setAlgorithm(ALGORITHM_SYMMETRIC);
			key.setRawKeyData(generateRandom(24));
			
			if (publicKey != null)
			{
				key.setEncryptingKeyId(publicKey.getKeyId());
				key.setEncryptedKeyData(encrypt(key.getRawKeyData(), publicKey));
			}

		}
		catch (final PropertyValidationException pve)
		{
			throw new CryptographyException("Exception generating secret key", pve);
		}
		return key;
	}

	/**
	 * Encrypts the given byte array using the supplied public key.  A new RSA cipher is
	 * created, initialized in ENCRYPT_MODE, and used to encrypt the byte array dataToEncrypt.
	 *
	 * @param dataToEncrypt
	 * @param publicKey
	 * @return the encrypted byte array
	 * @throws CryptographyException
	 */
	public static byte[] encrypt(final byte[] dataToEncrypt, final IPublicKey publicKey) throws CryptographyException
	{
		PublicKey jPublicKey = BaseCryptographyUtils.createPublicKey(publicKey.getKeyModulus(), publicKey.getKeyExponent());
		return encrypt(dataToEncrypt, jPublicKey);	
	}

	public static byte[] encrypt(final byte[] dataToEncrypt, final PublicKey publicKey) throws CryptographyException
	{
		byte[] encryptedData = null;

		try
		{
			Cipher cipher = Cipher.getInstance(BaseCryptographyUtils.ALGORITHM_RSA + "/" + MODE + "/" + PADDING);

			cipher.init(Cipher.ENCRYPT_MODE, publicKey);

			encryptedData = cipher.doFinal(dataToEncrypt);
		}
		catch (final InvalidKeyException e)
		{
			throw new CryptographyException("InvalidKeyException doing encryption", e);
		}
		catch (final NoSuchAlgorithmException e)
		{
			throw new CryptographyException("NoSuchAlgorithmException doing encryption", e);
		}
		catch (final NoSuchPaddingException e)
		{
			throw new CryptographyException("NoSuchPaddingException doing encryption", e);
		}
		catch (final IllegalBlockSizeException e)
		{
			throw new CryptographyException("IllegalBlockSizeException doing encryption", e);
		}
		catch (final BadPaddingException e)
		{
			throw new CryptographyException("BadPaddingException doing encryption", e);
		}
		catch (final ArrayIndexOutOfBoundsException e)
		{
			throw new CryptographyException(e, "ERROR_CODE_DATA_TOO_LONG", "The data supplied is too long for the algorithm");
		}
		catch(final Throwable t)
		{
			throw new CryptographyException("Exception doing encryption", t);
		}
		return encryptedData;
	}

	/**
	 * Encrypts the given byte array using the supplied secret key.  A new symmetric cipher is
	 * created, initialized in ENCRYPT_MODE, and used to encrypt the byte array dataToEncrypt.
	 *
	 * @param dataToEncrypt
	 * @param secretKey
	 * @return the encrypted byte array
	 * @throws CryptographyException
	 */
	public static byte[] encrypt(final byte[] dataToEncrypt, final IEncryptedSecretKey secretKey) throws CryptographyException
	{
		if (secretKey == null || secretKey.getRawKeyData() == null)
		{
			throw new CryptographyException("Error encrypting data, secret key not valid");
		}
		final Cipher cipher = getSymmetricCipher(secretKey, Cipher.ENCRYPT_MODE);

		byte[] encryptedData = null;
		try
		{
			encryptedData = cipher.doFinal(dataToEncrypt);
		}
		catch (final Exception e)
		{
			throw new CryptographyException("Exception encrypting data", e);
		}
		return encryptedData;
	}

	/**
	 * Decrypts the given byte array using the supplied secret key.
	 *
	 * @param data
	 * @param secretKey
	 * @return the decrypted data
	 * @throws CryptographyException
	 */
	public static byte[] decrypt(final byte[] data, final IEncryptedSecretKey secretKey) throws CryptographyException
	{
		if (secretKey == null || secretKey.getRawKeyData() == null)
		{
			throw new CryptographyException("Error decrypting data, secret key not valid");
		}
		final Cipher cipher = getSymmetricCipher(secretKey, Cipher.DECRYPT_MODE);
		byte[] decryptedData = null;
		try
		{
			decryptedData = cipher.doFinal(data);
		}
		catch (final Exception e)
		{
			throw new CryptographyException("Exception decrypting data", e);

		}
		return decryptedData;
	}
	
	/**
	 * Decrypts the given byte array using the private key stored in the key store
	 * under the supplied privateKeyId.
	 *
	 * @param dataToDecrypt
	 * @param privateKeyId
	 * @return the decrypted data
	 * @throws CryptographyException
	 */
	public static byte[] decrypt(final byte[] dataToDecrypt, final String privateKeyId) throws CryptographyException
	{
		String password = BaseCryptographyUtils.loadAndDecrypt();
		PrivateKey privateKey = BaseCryptographyUtils.loadPrivateKeyFromKeyStore(privateKeyId, password);
		return (decrypt(dataToDecrypt, privateKey));
	}
	/**
	 * Decrypts the given byte array using the supplied private key.
	 *
	 * @param dataToDecrypt
	 * @param privateKey
	 * @return decryptedData
	 * @throws CryptographyException
	 */
	public static byte[] decrypt(final byte[] dataToDecrypt, final IPrivateKey privateKey) throws CryptographyException
	{
		PrivateKey jPrivateKey = BaseCryptographyUtils.createPrivateKey(privateKey.getKeyModulus(), privateKey.getKeyExponent());
		return (decrypt(dataToDecrypt, jPrivateKey));
	}
	
	public static byte[] decrypt(final byte[] dataToDecrypt, final PrivateKey privateKey) throws CryptographyException
	{
		byte[] decryptedData = null;
		try
		{
			Cipher cipher = Cipher.getInstance(ALGORITHM_ASYMMETRIC + "/" + MODE + "/" + PADDING);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			decryptedData = cipher.doFinal(dataToDecrypt);

		}
		catch (final InvalidKeyException e)
		{
			throw new CryptographyException("InvalidKeyException doing decryption", e);
		}
		catch (final NoSuchAlgorithmException e)
		{
			throw new CryptographyException("NoSuchAlgorithmException doing decryption", e);
		}
		catch (final NoSuchPaddingException e)
		{
			throw new CryptographyException("NoSuchPaddingException doing decryption", e);
		}
		catch (final IllegalBlockSizeException e)
		{
			throw new CryptographyException("IllegalBlockSizeException doing decryption", e);
		}
		catch (final BadPaddingException e)
		{
			throw new CryptographyException("BadPaddingException doing decryption", e);
		}
		return decryptedData;
	}
	
	private static Cipher getSymmetricCipher(final IEncryptedSecretKey secretKey, final int cipherMode) throws CryptographyException
	{
		Cipher cipher = null;
		try
		{
			cipher = Cipher.getInstance(ALGORITHM_SYMMETRIC);

			final DESedeKeySpec keySpec = new DESedeKeySpec(secretKey.getRawKeyData());
	        final Key key = SecretKeyFactory.getInstance(ALGORITHM_SYMMETRIC).generateSecret(keySpec);
			cipher.init(cipherMode, key);
		}
		catch (final Exception e)
		{
			throw new CryptographyException("Exception getting symmetric cipher", e);
		}
		return cipher;
	}

	public static PublicKey createPublicKey(final BigInteger modulus, final BigInteger exponent) throws CryptographyException
	{
		PublicKey publicKey = null;
		try
		{
			KeyFactory keyFactory = KeyFactory.getInstance(BaseCryptographyUtils.ALGORITHM_RSA);
			RSAPublicKeySpec pvk = new RSAPublicKeySpec(modulus,exponent);
			publicKey = keyFactory.generatePublic(pvk);
		}
		catch (final InvalidKeySpecException e)
		{
			throw new CryptographyException("InvalidKeySpecException generating public key", e);
		}
		catch (final NoSuchAlgorithmException e)
		{
			throw new CryptographyException("NoSuchAlgorithmException generating public key", e);
		}
		return publicKey;
	}

	public static PrivateKey createPrivateKey(final BigInteger modulus, final BigInteger exponent) throws CryptographyException
	{
		PrivateKey privateKey = null;
		try
		{
			final KeyFactory keyFactory = KeyFactory.getInstance(BaseCryptographyUtils.ALGORITHM_RSA);
			RSAPrivateKeySpec pvk = new RSAPrivateKeySpec(modulus,exponent);
			privateKey = keyFactory.generatePrivate(pvk);
		}
		catch (final InvalidKeySpecException e)
		{
			throw new CryptographyException("InvalidKeySpecException generating private key", e);
		}
		catch (final NoSuchAlgorithmException e)
		{
			throw new CryptographyException("NoSuchAlgorithmException generating private key", e);
		}
		return privateKey;
	}	
	
}
