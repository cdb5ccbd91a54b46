package com.lorvemex.core.webService.auth;

import com.lorvemex.core.cryptography.CryptographyException;
import com.lorvemex.core.cryptography.CryptographyUtils;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.OptimisedWsdl11EprWsifServiceInvoker;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthenticationException;
import org.apache.commons.httpclient.auth.BasicScheme;
import org.apache.commons.httpclient.auth.InvalidCredentialsException;
import org.apache.commons.httpclient.auth.MalformedChallengeException;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * <p>
 * Encrypted password authentication scheme. This is same as basic auth except that
 * encrypted password is sent instead of plain text password.
 * </p>
 *  
 * <p>
 * To perform basic authentication in using this scheme, complete
 * the following steps:
 * <ol>
 * <li> <tt>EncryptedBasicScheme authscheme = new EncryptedBasicScheme();</tt>
 * <li> <tt>UsernamePasswordCredentials creds = new UsernamePasswordCredentials({user},{password});</tt>
 * <li> <tt>client.addAuthenticationCredentials({host}, creds, EncryptedBasicScheme.NAME);</tt>
 * </ol>
 * </p>
 * 
 * 
 */
public class EncryptedBasicScheme extends BasicScheme{
	
	/**
	 * This logger is named after OptimisedWsdl11EprWsifServiceInvoker, so this class's messages
	 * appear under that name.
	 */
	private static Logger logger = Logger.getLogger(OptimisedWsdl11EprWsifServiceInvoker.class.getName()); 
	
	/** Basic authentication scheme name. */
    public static final String NAME = "EncryptedBasic";

    /**
     * Default constructor
     */
    public EncryptedBasicScheme() {
		super();    	
    }

    /**
     * 
     * @param challenge
     * @throws MalformedChallengeException
     */
    public EncryptedBasicScheme(String challenge) throws MalformedChallengeException {
    	// Parsing the challenge is left to BasicScheme.
    	super(challenge);
    }
   
    /**
     * Returns "encryptedBasic", which differs in case from NAME, the word that starts the header
     * built below.
     */
    public String getSchemeName() {
        return "encryptedBasic";
    }

    /**
     * Returns a basic <tt>Authorization</tt> header value
     *
     * @param credentials The credentials to use for basic authentication
     * @param method The method being authenticated
     * @param uri   The URI being authenticated 
     * 
     * @throws InvalidCredentialsException if authentication credentials
     *			are not valid or not applicable for this authentication scheme
     * @throws AuthenticationException if authorization string cannot 
     *          be generated due to an authentication failure
     *          
     * @return a basic authorization string
     */
    public String authenticate(Credentials credentials, String method, String uri) throws AuthenticationException {
    	logger.log(Logger.LOG_DEBUG, "enter EncryptedBasicScheme.authenticate(Credentials, String, String)");

        UsernamePasswordCredentials usernamePassword = null;
        try {
            // A null credentials object passes the cast and is rejected by the static authenticate
            // with IllegalArgumentException.
            usernamePassword = (UsernamePasswordCredentials) credentials;            
        } catch (ClassCastException e) {
            throw new InvalidCredentialsException("Credentials cannot be used for basic authentication: " +
              credentials.getClass().getName());
        }
        // This overload has no HttpMethod to read a charset from, so the header is always built
        // with ISO-8859-1.
        return EncryptedBasicScheme.authenticate(usernamePassword, "ISO-8859-1");
    }
    
    /**
     * Returns a basic <tt>Authorization</tt> header value
     *
     * @param credentials The credentials to use for basic authentication
     * @param method The method being authenticated
     * 
     * @throws InvalidCredentialsException if authentication credentials
     *			are not valid or not applicable for this authentication scheme
     * @throws AuthenticationException if authorization string cannot 
     *          be generated due to an authentication failure
     *          
     * 
     * @return a basic authorization string
     */
    public String authenticate(Credentials credentials, HttpMethod method)
      throws AuthenticationException {
    	logger.log(Logger.LOG_DEBUG, "enter EncryptedBasicScheme.authenticate(Credentials, HttpMethod)");
        // The method is needed for its credential charset, so null is rejected before the
        // credentials are checked.
        if (method == null) {
            throw new IllegalArgumentException("Method may not be null");
        }

        UsernamePasswordCredentials usernamePassword = null;
        try {
            usernamePassword = (UsernamePasswordCredentials) credentials;            
        } catch (ClassCastException e) {
            throw new InvalidCredentialsException("Credentials cannot be used for basic authentication: " +
              credentials.getClass().getName());
        }
        // The charset comes from the method's parameters; a null or empty value fails the check in
        // the static authenticate.
        return EncryptedBasicScheme.authenticate(usernamePassword, method.getParams().getCredentialCharset());
    }


    /**
     * Returns a basic <tt>Authorization</tt> header value for the given 
     * {@link UsernamePasswordCredentials} and charset.
     *
     * @param credentials The credentials to use for basic authentication
     * @param charset The charset to use for encoding the credentials
     *
     * @return a basic authorization string
     */
    public static String authenticate(UsernamePasswordCredentials credentials, String charset) {
    	logger.log(Logger.LOG_DEBUG, "enter EncryptedBasicScheme.authenticate(UsernamePasswordCredentials, String)");

    	if (credentials == null) {
            throw new IllegalArgumentException("Credentials may not be null");
        }
        if (charset == null || charset.length() == 0) {
            throw new IllegalArgumentException("charset may not be null or empty");
        }

        StringBuffer buffer = null;
        
        try 
        {
        	buffer = new StringBuffer();
        	buffer.append(credentials.getUserName());
        	buffer.append(":");
        	
			/*
			 * encrypt the password
			 */
			buffer.append(new String(Base64.encodeBytes(CryptographyUtils.encryptUsingSystemKey(credentials.getPassword().getBytes()))));
        	// The password is Base64-encoded twice: once after encryption, then again inside the
        	// whole "user:token" string. For user "ann" the decoded header value starts with
        	// "ann:".
        	return EncryptedBasicScheme.NAME + " " + EncodingUtil.getAsciiString(
                     Base64.encodeBytes(EncodingUtil.getBytes(buffer.toString(), charset)).getBytes());
		} 
        catch (CryptographyException e) 
        {
        	logger.log(Logger.LOG_ERROR,"Error while encrypting password. Continuing with basic Encryption", e);

        	// Started again because the first buffer already holds "user:" when encryption fails.
        	buffer = new StringBuffer();
        	buffer.append(credentials.getUserName());
        	buffer.append(":");
        	buffer.append(credentials.getPassword());
        	return "Basic " + EncodingUtil.getAsciiString(
                     Base64.encodeBytes(EncodingUtil.getBytes(buffer.toString(), charset)).getBytes());
		}
      }
  
}
