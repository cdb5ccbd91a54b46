package com.lorvemex.core.communications;

//-----------------------------------------------------------------------------
/**
 *	Interface for ftp server connection properties. A get & set property to describe a FTP connection
 * The implementation for the property representation will normally depend on the repository storage
 */
//-----------------------------------------------------------------------------
public interface IFTPConnectionDetails
{
	//*************************************************************************
	/**
	 * Set the FTP host
	 *
	 * @param host		Host name or address
	 */
	//*************************************************************************
	void setHost(String host);

	//*************************************************************************
	/**
	 * Get the FTP host
	 *
	 * @return			FTP host or null
	 */
	//*************************************************************************
	String getHost();

	//*************************************************************************
	/**
	 * Set the username required to gain access to the FTP destination
	 *
	 * @param username	Username
	 */
	//*************************************************************************
	void setUsername(String username);

	//*************************************************************************
	/**
	 * Get the username required to gain access to the FTP destination
	 *
	 * @return 			Username
	 */
//*************************************************************************
	String getUsername();

	//*************************************************************************
	/**
	 * Set the password required to gain access to the FTP destination
	 *
	 * @param password	Password
	 */
	//*************************************************************************
	void setPassword(String password);

	//*************************************************************************
	/**
	 * Get the password required to gain access to the FTP destination
	 *
	 * @return 			Password
	 */
//*************************************************************************
	String getPassword();

	//*************************************************************************
	/**
	 * Set the private key which is typically used for SFTP transfer
	 *
	 * @param key		Private key
	 */
	//*************************************************************************
	void setPrivateKey(byte[] key);

	//*************************************************************************
	/**
	 * Get the private key which is typically used for SFTP transfer
	 *
	 * @return			Private key
	 */
	//*************************************************************************
	byte[] getPrivateKey();

	//*************************************************************************
	/**
	 * Set the public key which is typically used for SFTP transfer
	 *
	 * @param key		Public key
	 */
	//*************************************************************************
	void setPublicKey(byte[] key);

	//*************************************************************************
	/**
	 * Get the public key which is typically used for SFTP transfer
	 *
	 * @return			Public key
	 */
	//*************************************************************************
	byte[] getPublicKey();

	//*************************************************************************
	/**
	 * Set the finger print for the hosts key
	 *
	 * @param fingerprint	Host key finger print
	 */
	//*************************************************************************
	void setFingerPrint(String fingerprint);

	//*************************************************************************
	/**
	 * Get finger print for the hosts key
	 *
	 * @return			String finger print
	 */
	//*************************************************************************
	String getFingerPrint();

	//*************************************************************************
	/**
	 * Set true if host key should be checked against local file
	 *
	 * @param hostKeyCheck	True if host key should be checked
	 */
	//*************************************************************************
	void setHostKeyCheck(boolean hostKeyCheck);

	//*************************************************************************
	/**
	 * Check if host key must be checked against local file
	 *
	 * @return			True if host key should be checked
	 */
	//*************************************************************************
	boolean getHostKeyCheck();
}
