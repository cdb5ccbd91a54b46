package com.lorvemex.core.signOn;

/**
 * Interface for authentication handlers. An authentication handler is used to
 * setup the appropriate authentication header information in a HTTP request.
 */
public interface IHttpAuthenticationHandler {

  /**
   * This method is used to handle the authentication of the HTTP connection
   */
  public void handleAuthentication();

}
