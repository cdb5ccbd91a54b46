package com.lorvemex.core.signOn;

import com.lorvemex.core.database.NoSuchRecordException;

/**
 * Basic interfaces supported by classes that perform Session Authentications.
 *
 */
public interface IUserAuthenticator
{
	/**
	 * Authenticate the given user id, pass phrase, pin and card number.
	 * Invalid parameters must be set to null.
	 * 
	 * @param userId 
	 * @param passphrase the passphrase to check against
	 * @param pin the pin number to authenticate.
	 * @param cardNumber the card number (token encoded by default).
	 */
	public AuthenticationResponse authenticateUser(String userId, String passphrase, String pin, String cardNumber);
    
	/**
	 * Authenticate the given user id, pass phrase, pin and card number.
	 * Invalid parameters must be set to null. However, assume passphrase is plain text
	 * 
	 * @param userId 
	 * @param passphrase the passphrase to check against
	 * @param pin the pin number to authenticate.
	 * @param cardNumber the card number (token encoded by default).
	 */
	public AuthenticationResponse authenticateUserWithPassword(String userId, String passphrase, String pin, String cardNumber);
   
    /**
	 * Authenticate the given user id and pass phrase.
	 * @param userId
	 * @param passphrase
	 * @return AuthenticationResponse
	 */
	public AuthenticationResponse authenticateUser(String userId, String passphrase);
	
	/**
	 * Returns the digest for the user password in a form that it can be set on a signed-on user
	 * 
	 * @return the password digest
	 */
	public String getUserPasswordDigest(String userId) throws NoSuchRecordException;
}
