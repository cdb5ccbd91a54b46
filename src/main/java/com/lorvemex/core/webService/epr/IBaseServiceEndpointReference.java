package com.lorvemex.core.webService.epr;

import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.signOn.IUserPrincipal;

/**
 * @see com.lorvemex.core.processConnections.IEndpointReference
 */
public interface IBaseServiceEndpointReference extends IEndpointReference, IPropertyMap {
	
	/**
	 * 
	 * @return the account credentials id
	 */
	String getAccountCredentialsId();
	
	/**
	 * @return provider for password
	 */
	String getAccountCredentialsProviderClassname();
	
	/**
	 * Get the Value for {@code IUserPrincipal}
	 * @return
	 */
	IUserPrincipal getUserPrincipal();

	/**
	 * Set the account credentials id.
	 * @param accountCredentialsId 
	 */
	void setAccountCredentialsId(String accountCredentialsId);	
	
	/**
	 * Set the class name of the account credentials provider.
	 * @param accountCredentialsProviderClassname the provider class name
	 */
	void setAccountCredentialsProviderClassname(String accountCredentialsProviderClassname);
	
	/**
	 * use this to set Value of {@code IUserPrincipal}
	 * @param userPrincipal value    {@code IUserPrincipal }
	 */
	public void setUserPrincipal(IUserPrincipal userPrincipal);
	
	/**
	 * set {@code accountCredentialsLocation}  
	 * @param accountCredentialsLocation 
	 */
	void setAccountCredentialsLocation(String accountCredentialsLocation);
	
	/**
	 * Get {@code AccountCredentialsLocation}
	 * @return value of   {@code AccountCredentialsLocation}
	 */
	String getAccountCredentialsLocation(); 
	
	/**
	 *  Set the value for {@code AuthenticationAccountCredentialsId}
	 * @param authenticatedAccountCredentialsId value of {@code AuthenticationAccountCredentialsId} to set.
	 */
	void setAuthAccountCredentialsId(String authenticatedAccountCredentialsId);
	
	/**
	 * Get the  Value for {@code AuthenticationAccountCredentialsId} 
	 * @return value for {@code AuthenticationAccountCredentialsId}
	 */
	String getAuthAccountCredentialsId();
	
	/**
	 * Use this to set the value for the authentication user principal.
	 * 
	 * @param userPrincipal the endpoint authentication principal value.
	 */
	void setAuthUserPrincipal(IUserPrincipal userPrincipal);
	
	/**
	 * Use this to get the {@code setAuthUserPrincipal} value. 
	 *
	 * @return the setAuthenticationPrincipal value by		 {@code com.lorvemex.core.signOn.IUserPrincipal }
   	 */
	public IUserPrincipal getAuthUserPrincipal();
	
	
}
