package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

/**
 * Handles messages as raw strings only.
 */
public class RestRawMessageHandler extends AbstractRestResponseMessageHandler implements IRestMessageHandler
    {

    /**
     * Basic lifecycle method.
     */
    public RestRawMessageHandler()
        {
        }

    /**
     * Processes the incoming request object, converting it to the type required by the service.
     * The request object must be a string.
     * @param restEndpoint the RESTful service endpoint.
     * @param requestObject the request object to use as the request string. 
     * @return the string to write to the HTTP request.
     * @throws RestServiceInvocationException if the request object is not a string.
     */
    @Override
    public String processRequest(IRestEndpoint restEndpoint, Object requestObject) throws RestServiceInvocationException
        {
        // Null passes the cast and is returned as null; any other non-String is rejected.
        try
            {
            return (String)requestObject;
            }
        catch (ClassCastException e)
            {
            throw new RestServiceInvocationException("Request object must be a string to use the Raw message handler", e);
            }
        }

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
        return responseString;
        }

    @Override
    public boolean isResponseBodyExpected()
        {
        // Returns true, so the caller reads the response body for this handler.
        return true;
        }

    }
