/*
 * Holds one database connection definition that maps to and from XML, keeping the password out of
 * the document in plain form. Before marshalling, the plain password is encrypted with the system
 * key into encryptedPassword. After unmarshalling, a plain password element is kept as is;
 * otherwise the encrypted bytes are decrypted, using the system key or the entity encryptor chosen
 * by keyId. Decryption failures are stored in propertyEncryptionException rather than thrown, so
 * callers must check it after reading.
 */
package com.lorvemex.core.config;

import com.lorvemex.core.cryptography.BaseCryptographyUtils;
import com.lorvemex.core.cryptography.CryptographyException;
import com.lorvemex.core.cryptography.EntityEncryptorManager;
import com.lorvemex.core.cryptography.IEntityEncryptor;
import com.lorvemex.core.entities.PropertyEncryptionException;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.StringValueMap;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="DatasourceDef", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="DatasourceDef", namespace="http://www.lorvemex.com/core")
public class DatasourceDef implements IDatasourceDef, Serializable
{

	private static final long serialVersionUID = 1L;

	private static Logger log = Logger.getLogger(DatasourceDef.class.getName());

	private String name;
	private String driverName;
	private String serverName;
	private String username;

	/**
	 * Excluded from field mapping; it is read from XML only through setJAXBPassword.
	 */
	@XmlTransient
	private String password;

	/**
	 * Set only by setPassword, and serves as getPassword's fallback when password is null.
	 */
	@XmlTransient
	private String passwordBackup;

	/**
	 * The only password form that is written to XML, filled by beforeMarshal.
	 */
	private byte[] encryptedPassword;

	@XmlTransient
	private String keyId;

	/**
	 * Records why afterUnmarshal could not recover the password; it stays null on success.
	 */
	@XmlTransient
	private PropertyEncryptionException propertyEncryptionException = null;

	@XmlElement(type = StringValueMap.class)
	private StringValueMap properties;

	public String getDriverName()
	{
		return driverName;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String getPassword()
	{
		// Returns password first, then the backup, and an empty string if both are null.
		if (password != null)
			return password;
		else
			return passwordBackup != null ? passwordBackup : "";
	}

	public byte[] getEncryptedPassword()
	{
		return encryptedPassword;
	}

	public String getServerName()
	{
		return serverName;
	}

	public String getUsername()
	{
		return username;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDriverName(String driverName)
	{
		this.driverName = driverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public void setPassword(String password)
	{
		this.password = password;
		this.passwordBackup = password;
	}

	/**
	 * Returns a read-only view, or an empty map when no properties were set.
	 */
	public Map<String, String> getProperties()
	{
		if (properties == null)
			return Collections.emptyMap();
		else
			return Collections.unmodifiableMap(properties);
	}

	/**
	 * Copies the entries into a new StringValueMap, so later changes to the argument are not seen;
	 * null clears the properties.
	 */
	public void setProperties(Map<String, String> properties)
	{
		if (properties == null)
		{
			this.properties = null;
		}
		else
		{
			this.properties = new StringValueMap();
			this.properties.putAll(properties);
		}
	}

	public PropertyEncryptionException getPropertyEncryptionException()
	{
		return propertyEncryptionException;
	}

	public void setPropertyEncryptionException(PropertyEncryptionException propertyEncryptionException)
	{
		this.propertyEncryptionException = propertyEncryptionException;
	}

	/**
	 * Always returns null, so a plain password element is never written, while setJAXBPassword
	 * still accepts one on read.
	 */
	@XmlElement(name = "password")
	private String getJAXBPassword()
	{
		return null;
	}

	private void setJAXBPassword(String password)
	{
		this.password = password;
	}

	/**
	 * The key id is likewise read but never written, so marshalled output always relies on the
	 * system key.
	 */
	@XmlElement(name = "keyId")
	private String getJAXBKeyId()
	{
		return null;
	}

	private void setJAXBKeyId(String keyId)
	{
		this.keyId = keyId;
	}

	protected void beforeMarshal(Marshaller m)
	{
		if (StringUtils.isEmpty(password))
		{
			return;
		}

		// A value wrapped in braces is treated as Base64 of system-key-encrypted bytes and is
		// decrypted first, so that it is not encrypted twice.
		if (this.password.startsWith("{") && this.password.endsWith("}"))
		{
			try
			{
				log.log(Logger.LOG_INFORMATION, "Database password is already encrypted and will be decrypted and re-encrypted.");

				String encryptedStr = this.password;

				// Strips one character from each end; for example, "{abc=}" becomes "abc=".
				encryptedStr = encryptedStr.substring("{".length(), encryptedStr.length() - "}".length());

				byte[] bytes = Base64.decode(encryptedStr);

				bytes = BaseCryptographyUtils.decryptByteArrayUsingSystemKey(bytes);

				this.password = new String(bytes, StandardCharsets.UTF_8);

				log.log(Logger.LOG_INFORMATION, "Database password decrypted successfully.");
			}
			catch (CryptographyException | IOException e)
			{
				// If decryption fails, the braced text itself is encrypted below.
				log.log(Logger.LOG_ERROR, "Failed to decrypt already-encrypted password", e);
			}
		}

		try
		{
			log.log(Logger.LOG_INFORMATION, "Encrypting database password.");
			encryptedPassword = BaseCryptographyUtils.encryptByteArrayUsingSystemKey(this.password.getBytes());
		}
		catch (CryptographyException e)
		{
			log.log(Logger.LOG_ERROR, "Failed to encrypt password", e);
		}
	}

	protected void afterUnmarshal(Unmarshaller u, Object parent)
	{
		// A plain password from the XML takes precedence over encryptedPassword.
		if (!StringUtils.isEmpty(password))
		{
			return;
		}

		if (encryptedPassword == null)
		{
			return;
		}

		// With no keyId, the bytes are decrypted with the system key, matching what beforeMarshal
		// writes.
		if (StringUtils.isEmpty(keyId))
		{
			try
			{
				this.password = new String(BaseCryptographyUtils.decryptByteArrayUsingSystemKey(encryptedPassword));
			}
			catch (CryptographyException e)
			{
				this.propertyEncryptionException = new PropertyEncryptionException(
						"Exception decrypting datasource password", e);
			}
		}
		else
		{
			try
			{
				IEntityEncryptor encryptor = EntityEncryptorManager.getInstance();

				this.password = encryptor.decrypt(keyId, encryptedPassword);
			}
			catch (PropertyEncryptionException e)
			{
				this.propertyEncryptionException = e;
			}
			catch (Exception e)
			{
				this.propertyEncryptionException = new PropertyEncryptionException(
						"Exception decrypting datasource password", e);
			}
		}
	}
}
