package com.lorvemex.core.webService.epr;

/**
 * Adds authentication type and credentials id to an endpoint, kept separate from the account
 * credentials used for the service call itself.
 */
public interface IAuthenticatedEndpointReference {
	
	/**
	 * Set the authentication type
	 * @param authenticationType
	 */
	public void setAuthenticationType(HttpAuthenticationType authenticationType);
	
	/**
	 * @return the authentication type
	 */
	public HttpAuthenticationType getAuthenticationType();
	
	/**
	 * @param accountCredentialsId the authentication account credentials id
	 */
	public void setAuthAccountCredentialsId(String accountCredentialsId);
	
	/**
	 * @return the authentication account credentials id
	 */
	public String getAuthAccountCredentialsId(); 

}
