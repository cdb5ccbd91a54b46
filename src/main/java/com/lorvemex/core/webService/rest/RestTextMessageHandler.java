package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

/**
 * Handles response messages as text only, returning the body as a simple string.
 */
public class RestTextMessageHandler extends AbstractRestResponseMessageHandler implements IRestResponseMessageHandler
    {

    /**
     * Processes the response string into the appropriate response object.
     * In this case, the string itself IS the response body, so no real parsing is necessary
     * @param restEndpoint the RESTful service endpoint.
     * @param responseString the full response body from the service call. 
     * @param isSuccess whether the call succeeded.
     * @return the string itself.
     */
    @Override
    public Object processResponse(IRestEndpoint restEndpoint, String responseString, boolean isSuccess) throws RestServiceInvocationException
        {
        // The body is returned the same way whether or not the call succeeded.
        return responseString;
        }

    }
