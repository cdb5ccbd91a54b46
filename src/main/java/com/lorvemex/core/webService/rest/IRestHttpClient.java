package com.lorvemex.core.webService.rest;

/**
 * <p> 
 * A simplified Rest Http Client for setting the HTTP authorization header.
 */
public interface IRestHttpClient {

	/**
     * Specifies basic authorization header credentials.
     */
    void setBasicAuthorizationHeader(String credentials);
    
    /**
     * Sets an Authorization header carrying a bearer token.
     */
    void setBearerAuthorizationHeader(String token);

}
