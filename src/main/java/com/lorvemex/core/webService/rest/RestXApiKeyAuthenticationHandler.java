package com.lorvemex.core.webService.rest;

import com.lorvemex.core.signOn.IXApiKeyUserPrincipal;
import com.lorvemex.core.signOn.XApiKeyUserPrincipal;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;

/**
 * Authentication handler for a simple REST authentication implementation. 
 * 
 * The Api key is taken from the endpoint and sent in the "x-api-key"
 * request header.
 *
 */
public class RestXApiKeyAuthenticationHandler implements IRestAuthenticationHandler
    {
    // property names that should appear in a completed endpoint
    private static final String X_API_KEY = "lorvemex.auth.XApiKey";
    

    /**
     * Only DefaultRestHttpClient is supported. The client is checked before the key, so other
     * clients throw even when no key is configured.
     */
    @Override
    public IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client)
            throws RestServiceInvocationException
        {
        if (!(client instanceof DefaultRestHttpClient))
            {
            throw new RestServiceInvocationException("Unsupported client implementation: " + client.getClass().getName());
            }
        DefaultRestHttpClient defaultClient = (DefaultRestHttpClient) client;

        //Retrieve key from entity
        String xApiKey = restEndpoint.getProperty(X_API_KEY);
        // When there is no key, neither the header nor the principal is set.
        if (StringUtils.isEmpty(xApiKey))
            {
            //no key could be retrieved, so do nothing
            return client;
            }

        //perform endpoint authentication tasks if needed
        resolveEndpointAuthentication(restEndpoint);

        //Add the x-api-key header
        defaultClient.getRequest().addHeader("x-api-key",xApiKey);

        return client;
        }


    @Override
    public IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint)
            throws RestServiceInvocationException
        {
        //Retrieve key from entity
        String xApiKey = restEndpoint.getProperty(X_API_KEY);
        if (StringUtils.isEmpty(xApiKey))
            {
            //no key could be retrieved, so do nothing
            return restEndpoint;
            }

        //place the key into the endpoint's principal
        IXApiKeyUserPrincipal principal = new XApiKeyUserPrincipal(restEndpoint.getAuthAccountCredentialsId());
        principal.setXApiKey(xApiKey);
        // This replaces any existing principal on the endpoint.
        restEndpoint.setAuthenticationPrincipal(principal);
        return restEndpoint;
        }
    }
