package com.lorvemex.core.signOn;

import com.lorvemex.core.entities.IXMLSerializable;

import java.io.Serializable;

/**
 * Result and message of one authentication attempt, serialisable as Java objects and as XML.
 */
public interface IAuthenticationResponse extends Serializable, IXMLSerializable
{
	// Getter/setter for the authentication result
	public AuthenticationResponse.AuthenticationResult getResult();	
	public void setResult(AuthenticationResponse.AuthenticationResult result);	

	// Getter/setter for an associated message
	public String getMessage();
	public void setMessage(String message);

}
