/*
 * Resolves an OpenId access token for a REST endpoint, puts it on the HTTP client as a bearer
 * header and records it on the endpoint. Both public entry points pass through resolveAccessToken
 * and then setEndpointAuthenticationDetails, which replaces the endpoint's authentication
 * principal with a fresh OpenIdUserPrincipal holding the token. How the token is found depends on
 * the endpoint's user principal, and the token store comes from the base class. XMLException from
 * either step is wrapped as RestServiceInvocationException.
 */
package com.lorvemex.core.authentication;

import com.lorvemex.core.signOn.IOpenIdUserPrincipal;
import com.lorvemex.core.signOn.IUserPasswordPrincipal;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.signOn.OpenIdUserPrincipal;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.webService.epr.IRestEndpoint;
import com.lorvemex.core.webService.rest.IRestAuthenticationHandler;
import com.lorvemex.core.webService.rest.IRestHttpClient;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;

/**
 * REST authentication handler that sets an OpenId bearer access token on the
 * client and records it on the endpoint.
 */
public class OpenIdAuthenticationMessageHandler extends BaseOpenIdAuthenticationMessageHandler implements IRestAuthenticationHandler {

  /**
   * Default constructor.
   * 
   */
  public OpenIdAuthenticationMessageHandler() {
    super();
  }

  /**
   * Constructor using the given token store.
   * 
   * @param store
   */
  public OpenIdAuthenticationMessageHandler(IIdentityTokenStore store) {
    super(store);
  }

  @Override
  public IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client) throws RestServiceInvocationException {
    try {
      // A null client is returned at once, before any token lookup, so the endpoint's principal is
      // not changed in that case.
      if (client == null) {
        return client;
      }
      String accessToken = resolveAccessToken(restEndpoint);
      // The token can be null here, for example when the principal is not user/password and no
      // account credentials ID is set.
      client.setBearerAuthorizationHeader(accessToken);
      setEndpointAuthenticationDetails(restEndpoint, accessToken);
    } catch (XMLException xe) {
      throw new RestServiceInvocationException(xe);
    }
    return client;
  }

  @Override
  public IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint) throws RestServiceInvocationException {
    try {
      // Needs no client: it only resolves the token and records it, returning the same endpoint
      // instance.
      return setEndpointAuthenticationDetails(restEndpoint, resolveAccessToken(restEndpoint));
    } catch (XMLException xe) {
      throw new RestServiceInvocationException(xe);
    }
  }
  
  private String resolveAccessToken(IRestEndpoint restEndpoint) throws XMLException {
    String accountCredentialsID = restEndpoint.getAuthAccountCredentialsId();
    IUserPrincipal userAuthPrincipal = restEndpoint.getAuthUserPrincipal();
    String accessToken = null;
    // With a user/password principal, a non-empty token already on the endpoint's authentication
    // principal is reused. Otherwise the store is asked.
    if (userAuthPrincipal instanceof IUserPasswordPrincipal) {
      /*
       * This is direct, so resolve as per requirements of passed Principal
       */
      IUserPrincipal resolvedAuthenticationPrincipal = restEndpoint.getAuthenticationPrincipal();
      // Reuse happens only when the earlier principal is an OpenId principal whose token is
      // non-empty.
      if (resolvedAuthenticationPrincipal instanceof IOpenIdUserPrincipal && StringUtils.notEmpty(((IOpenIdUserPrincipal) resolvedAuthenticationPrincipal).getAccessToken())) {
        accessToken = ((IOpenIdUserPrincipal) resolvedAuthenticationPrincipal).getAccessToken();
      }
      if (StringUtils.isEmpty(accessToken)) {
        // The store lookup here uses both the credentials ID and the user/password principal.
        accessToken = getStore().getAccessToken(accountCredentialsID, (IUserPasswordPrincipal) userAuthPrincipal);
      }
    } else { 
      /*
       * This is indirect, so resolve from the account credentials ID only
       */
      if (StringUtils.notEmpty(accountCredentialsID)) {
        // A null location makes the lookup depend on the credentials ID alone. An empty ID skips
        // the lookup and leaves the token null.
        String location = null;
        accessToken = getStore().getAccessToken(accountCredentialsID, location);
      }
    }
    return accessToken;     
  }
  
  private IRestEndpoint setEndpointAuthenticationDetails(IRestEndpoint restEndpoint, String accessToken) throws XMLException {
    String accountCredentialsID = restEndpoint.getAuthAccountCredentialsId();
    // A new principal is built on each call, keyed by the credentials ID, so any earlier principal
    // on the endpoint is replaced.
    IOpenIdUserPrincipal principal = new OpenIdUserPrincipal(accountCredentialsID);
    principal.setAccessToken(accessToken);
    restEndpoint.setAuthenticationPrincipal(principal);
    return restEndpoint;
  }
}
