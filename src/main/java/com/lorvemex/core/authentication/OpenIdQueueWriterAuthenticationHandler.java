/*
 * Resolves a queue writer's access token from the token store held by the base class. The lookup
 * is keyed by the writer's account credentials ID and location ID.
 */
package com.lorvemex.core.authentication;

import com.lorvemex.core.queues.IHTTPAuthenticatedQueueWriter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLException;

/**
 * Resolves OpenId access tokens for authenticated queue writers.
 */
public class OpenIdQueueWriterAuthenticationHandler extends BaseOpenIdAuthenticationMessageHandler {
  
  private static Logger logger = Logger.getLogger(OpenIdQueueWriterAuthenticationHandler.class.getName());

  public OpenIdQueueWriterAuthenticationHandler() {
    super();
  }

  public String getJwt(IHTTPAuthenticatedQueueWriter queueWriter) throws XMLException {
    String jwt = getStore().getAccessToken(queueWriter.getAuthAccountCredentialsId(),
        queueWriter.getLocationId());
    // Only the fact of resolution is logged, not the token value.
    logger.log(Logger.LOG_DEBUG, "Resolved access token for queue writer");
    return jwt;
  }

}
