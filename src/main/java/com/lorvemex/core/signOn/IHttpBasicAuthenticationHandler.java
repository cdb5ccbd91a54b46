package com.lorvemex.core.signOn;

import java.net.HttpURLConnection;

/**
 * HTTP Basic authentication requires that an Authorisation header be appended to every request.
 * This interface is used to define an implementation that can set the basic authentication heading
 * using the credentials held in an <code>IUserPasswordPrincipal</code> instance.
 */
public interface IHttpBasicAuthenticationHandler extends IHttpAuthenticationHandler {

  /**
   * The principal supplies the credentials for the Authorization header, and the connection is the
   * request that receives it.
   */
  public void setUserPasswordPrincipal(IUserPasswordPrincipal userPasswordPrincipal);

  public IUserPasswordPrincipal getUserPasswordPrincipal();

  public HttpURLConnection getHttpURLConnection();

  public void setHttpURLConnection(HttpURLConnection httpURLConnection);

}
