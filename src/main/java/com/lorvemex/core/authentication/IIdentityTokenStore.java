/*
 * Defines how a caller gets an access token, either by identity provider and client id or by
 * client id and a user-password principal; both calls can throw XMLException.
 */
package com.lorvemex.core.authentication;

import com.lorvemex.core.signOn.IUserPasswordPrincipal;
import com.lorvemex.core.utilities.XMLException;

public interface IIdentityTokenStore
{
	public static final String ALLOW_INVALID_TOKENS = "Identity.AllowInvalidTokens";
	public static final String ALLOW_EXPIRED_TOKENS = "Identity.AllowExpiredTokens";

	public String getAccessToken(String identityProvider, String clientId) throws XMLException;
	
	public String getAccessToken(String clientId, IUserPasswordPrincipal user) throws XMLException;
}
