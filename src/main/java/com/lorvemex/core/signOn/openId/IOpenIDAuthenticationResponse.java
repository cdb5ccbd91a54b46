/*
 * Declares the accessors for the four token fields of an OpenID sign-on response, on top of the
 * entity and authentication response contracts; every setter may reject its value with a
 * PropertyValidationException.
 */
package com.lorvemex.core.signOn.openId;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.signOn.IAuthenticationResponse;

public interface IOpenIDAuthenticationResponse extends IEntity,IAuthenticationResponse
{
	public void setAccessToken(String accessToken) throws PropertyValidationException;
	public String getAccessToken();
	
	public void setRefreshToken(String refreshToken) throws PropertyValidationException;
	public String getRefreshToken();
	
	public void setExpiresIn(String expiresIn) throws PropertyValidationException;
	public String getExpiresIn();
	
	public void setIdToken(String idToken) throws PropertyValidationException;
	public String getIdToken();
	
}
