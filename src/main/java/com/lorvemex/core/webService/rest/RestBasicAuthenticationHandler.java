/*
 * Builds an HTTP Basic authorization value from the endpoint's user name and password properties
 * and records it on the endpoint as a BasicAuthUserPrincipal. Both public methods go through
 * getEncodedString and then setEndpointAuthenticationDetails. A principal is stored even when
 * credentials are missing and the encoded string is null. Only performAuthentication also puts the
 * value on the client, and only for a non-null client.
 */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.signOn.BasicAuthUserPrincipal;
import com.lorvemex.core.signOn.IBasicAuthUserPrincipal;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;

/**
 * Handler for simple basic authorization which requires the user name and
 * password to be supplied.
 * 
 */
public class RestBasicAuthenticationHandler implements IRestAuthenticationHandler
    {
    /**
     * Endpoint property names read by getEncodedString; both must be non-empty for any header to
     * be produced.
     */
    public static final String AUTHENTICATION_USERNAME = "lorvemex.auth.Username";
    public static final String AUTHENTICATION_PASSWORD = "lorvemex.auth.Password";

    public static final String KEYSTORE_TYPE = "lorvemex.auth.keystoreType";
    public static final String KEYSTORE = "lorvemex.auth.keystore";
    public static final String KEYSTORE_PASSWORD = "lorvemex.auth.keystorePassword";

    @Override
    public IRestHttpClient performAuthentication(IRestEndpoint restEndpoint, IRestHttpClient client) throws RestServiceInvocationException
        {
        //endpoints authentication configuration may need to be resolved
        if (client != null)
            {
            // The principal is replaced before the null check, so an endpoint without credentials
            // still ends up holding a principal with a null encoded string, while the client gets
            // no header.
            String encodedString = getEncodedString(restEndpoint);
            setEndpointAuthenticationDetails(restEndpoint, encodedString);
            if (encodedString != null)
                {
                client.setBasicAuthorizationHeader(encodedString);
                }
            
            }
        // A null client comes back unchanged and the endpoint is left untouched.
        return client;
        }

    /**
     * Same principal update as performAuthentication, without touching any HTTP client.
     */
    public IRestEndpoint resolveEndpointAuthentication(IRestEndpoint restEndpoint) throws RestServiceInvocationException
        {
        String encodedString = getEncodedString(restEndpoint);
        return setEndpointAuthenticationDetails(restEndpoint, encodedString);
        }

    private String getEncodedString(IRestEndpoint restEndpoint)
        {
     // Retrieve user name and password from endpoint
        String username = restEndpoint.getProperty(AUTHENTICATION_USERNAME);
        String password = restEndpoint.getProperty(AUTHENTICATION_PASSWORD);
        // Treating a lone user name or lone password as absent keeps a half-filled pair from
        // producing a header.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password))
            {
            //If either is missing, behave as though neither is set
            return null;
            }

        // Encode user name and password
        String authString = username + ":" + password;
        // The pair is joined with a colon before encoding, so user "a" and password "b" become
        // "a:b"; getBytes uses the platform default charset.
        byte[] encodedBytes = Base64.encodeBytesToBytes(authString.getBytes());
        return new String(encodedBytes);
        }

    private IRestEndpoint setEndpointAuthenticationDetails(IRestEndpoint restEndpoint, String encodedString)
        {

        // A new principal is built on each call, keyed by the endpoint's credentials id, and
        // replaces any earlier one.
        IBasicAuthUserPrincipal principal = new BasicAuthUserPrincipal(restEndpoint.getAuthAccountCredentialsId());
        principal.setEncodedString(encodedString);
        restEndpoint.setAuthenticationPrincipal(principal);

        return restEndpoint;
        }

    }
