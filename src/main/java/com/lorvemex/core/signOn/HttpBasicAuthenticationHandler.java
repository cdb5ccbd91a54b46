package com.lorvemex.core.signOn;

import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.net.HttpURLConnection;

/**
 * This class represents the HttpBasicAuthenticationHandler and manages the
 * Basic authentication scheme that needs to be injected into the HTTP
 * authorization header.
 *
 */
public class HttpBasicAuthenticationHandler
    implements IHttpBasicAuthenticationHandler
{
  /** The user principal which holds the user id and passwords. */
  private IUserPasswordPrincipal userPasswordPrincipal = null;
  /** The HTTP connection the header is set on. */
  private HttpURLConnection httpURLConnection = null;
  /** The Logger. */
  private static Logger logger =
      Logger.getLogger(HttpBasicAuthenticationHandler.class.getName());
  /**
   * The authentication scheme we are using for HTTP requests.
   */
  private static final String BASIC_AUTHENTICATION_SCHEME = "Basic";
  /** The Authorization header in the HTTP Request/Response header. */
  private static final String AUTHORIZATION_HEADER_KEY = "Authorization";
  /** A Space separator. */
  private static final String SPACE_SEPARATOR = " ";
  /** A colon separator. */
  private static final String COLON_SEPARATOR = ":";

  /**
   * Implements {@link IHttpBasicAuthenticationHandler#getHttpURLConnection}.
   * @return the HttpURLConnection
   */
  public HttpURLConnection getHttpURLConnection()
  {
    return httpURLConnection;
  }

  /**
   * Implements
   * {@link IHttpBasicAuthenticationHandler#setHttpURLConnection(java.net.HttpURLConnection)}.
   *
   * @param httpURLConnection The HTTPURLConnection to set.
   */
  public void setHttpURLConnection(HttpURLConnection httpURLConnection)
  {
    this.httpURLConnection = httpURLConnection;
  }

  /**
   * Implements
   * {@link IHttpBasicAuthenticationHandler#setUserPasswordPrincipal}.
   *
   * @param userPasswordPrincipal the user password principal to set.
   */
  public void setUserPasswordPrincipal(IUserPasswordPrincipal
      userPasswordPrincipal)
  {
    this.userPasswordPrincipal = userPasswordPrincipal;
  }

  /**
   * Implements
   * {@link IHttpBasicAuthenticationHandler#getUserPasswordPrincipal}.
   *
   * @return the user password principal
   */
  public IUserPasswordPrincipal getUserPasswordPrincipal()
  {
    return userPasswordPrincipal;
  }

  /**
   * Implements
   * {@link IHttpBasicAuthenticationHandler#handleAuthentication}.
   */
  public void handleAuthentication()
  {
    if (null != httpURLConnection) {
      if (null != userPasswordPrincipal) {
        String userId = userPasswordPrincipal.getUserId();
        String password = userPasswordPrincipal.getPassword();
        String authenticationDetails;
        // With no password the header carries only the user id, without the colon separator.
        if (StringUtils.notEmpty(password)) {
          authenticationDetails = userId + COLON_SEPARATOR + password;
        } else {
          authenticationDetails = userId;
        }
        String authorisationHeader = BASIC_AUTHENTICATION_SCHEME +
            SPACE_SEPARATOR + Base64.encodeBytes(authenticationDetails.getBytes());
        // Must be called before the connection sends its request, or the header is not applied.
        httpURLConnection.setRequestProperty(AUTHORIZATION_HEADER_KEY,
            authorisationHeader);
      } else {
        logger.log(Logger.LOG_DEBUG, "User rincipal required for " +
            "HTTPBasicAuthenticationHandler.");
      }
    } else {
      logger.log(Logger.LOG_DEBUG, "Http URL Connection is empty.");
    }
  }
}
