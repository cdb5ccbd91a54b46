/*
 * Turns a request object into an InputStream for the request body. A null request stays null, and
 * an existing stream is returned as is. A String is taken as a file path and opened, and any other
 * type is rejected with an exception.
 */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads an entire file and uses it as the request for this type of REST
 * service.
 * 
 */
public class RestFileRequestMessageHandler implements IRestRequestMessageHandler
    {

    @Override
    public Object processRequest(IRestEndpoint restEndpoint, Object requestObject) throws RestServiceInvocationException
        {
        if (requestObject == null)
            {
            return null;
            }
        if (requestObject instanceof InputStream)
            {
            return requestObject;
            }

        if (requestObject instanceof String)
            {
            try
                {
                // The opened stream is returned unread and is not closed here, so whoever consumes
                // the request body is left to close it.
                return new FileInputStream(requestObject.toString());
                }
            catch (FileNotFoundException e)
                {
                // A missing or unreadable path surfaces as the service exception, with the path in
                // the message.
                throw new RestServiceInvocationException("Request file could not be found in the path " + requestObject,
                        e);
                }
            }
        throw new RestServiceInvocationException("A file path or an input stream is expected");
        }
    }
