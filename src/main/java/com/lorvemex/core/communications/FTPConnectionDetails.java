package com.lorvemex.core.communications;

/**
 * This class is a simple POJO for holding details of an (S)FTP connection.
 *
 */
public class FTPConnectionDetails implements IFTPConnectionDetails {

	/**
	 * The host to connect to.
	 */
	private String host;
	/**
	 * The username to login to the host with.
	 */
	private String username;
	/**
	 * The password to login to the host with.
	 */
	private String password;
	/**
	 * The private key required for reading a ssh cert file.
	 */
	private byte[] privateKey;
	
	/**
	 * Public key bytes for the connection; read back as an empty array when never set.
	 */
	private byte[] publicKey;
	
		
	/**
	 * the fingerprint of the expected host.
	 */
	private String fingerPrint;
	
	/**
	 * should the host key be checked.
	 */
	private Boolean hostKeyCheck;
	
	/**
	 * The constructor.
	 */
	public FTPConnectionDetails() {
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPConnectionDetails#setHost(java.lang.String)
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPConnectionDetails#getHost()
	 */
	public String getHost() {
		// The getters never return null: unset strings come back as "", unset keys as a new empty
		// array, so callers can test length instead of null.
		return this.host == null ? "" : this.host;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPConnectionDetails#setUsername(java.lang.String)
	 */
	public void setUsername(String username) {
		this.username =  username;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPConnectionDetails#getUsername()
	 */
	public String getUsername() {
		return this.username == null ? "" : this.username;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPConnectionDetails#setPassword(java.lang.String)
	 */
	public void setPassword(String password) {
		this.password = password;		
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.communications.IFTPConnectionDetails#getPassword()
	 */
	public String getPassword() {
		return this.password == null ? "" : this.password;
	}
	
	public void setPrivateKey(byte[] key) {
		this.privateKey = key;
	}
	
	public byte[] getPrivateKey() {
		// A fresh empty array is created on each call when no key is set; a set key is returned as
		// the same array instance, so changes by the caller reach this object.
		return this.privateKey == null ? new byte[0] : this.privateKey;
	}
	
	public void setPublicKey(byte[] key) {
		this.publicKey = key;
	}
	
	public byte[] getPublicKey() {
		return this.publicKey == null ? new byte[0] : this.publicKey;
	}
	
		
	public void setFingerPrint(String key) {
		this.fingerPrint = key;
	}
	
	public String getFingerPrint() {
		return this.fingerPrint == null ? "" : this.fingerPrint;
	}
	
	public void setHostKeyCheck(boolean check) {
		this.hostKeyCheck = check;
	}
	
	public boolean getHostKeyCheck() {
		// The Boolean stays null until set, and null reads as false, so host key checking is off
		// unless explicitly enabled.
		return this.hostKeyCheck == null ? false : (boolean)this.hostKeyCheck;
	}
}
