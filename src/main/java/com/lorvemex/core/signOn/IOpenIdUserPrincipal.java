/*
 * User principal carrying an access token and an ID token as strings.
 */
package com.lorvemex.core.signOn;

public interface IOpenIdUserPrincipal extends IUserPrincipal {

	public void setAccessToken(String accessToken);

	public String getAccessToken();

	public void setIdToken(String idToken);

	public String getIdToken();
}
