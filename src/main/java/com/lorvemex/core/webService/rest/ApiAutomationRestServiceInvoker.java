/*
 * Turns a REST response into an AutomationResponseOutput that pairs the raw HttpResponse with
 * whatever the response message handler made of the body. Unlike the parent's version, it throws
 * no exception for an unsuccessful status: a 500 reaches the caller as an output like any other,
 * and isSuccess only reaches the handler.
 */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;

public class ApiAutomationRestServiceInvoker extends DefaultRestServiceInvoker{

    private static final Logger LOGGER = Logger.getLogger(ApiAutomationRestServiceInvoker.class);

    @Override
    protected Object processResponse(IRestEndpoint restEndpoint, HttpEntity responseEntity, HttpResponse response, boolean isSuccess, InputStream content) throws RestServiceInvocationException{
        Object result = null;
        String mimeType;
        String contentEncoding;
        // if there is no response content, wrap the response alone into the output
        if (content == null) {
            LOGGER.log(Logger.LOG_WARNING, "No response body found for the rest endpoint for " + restEndpoint.getUrl());
            // With no body the handler is never called, so the output carries only the raw
            // response.
            result =  new AutomationResponseOutput(response ,null);
        } else {
            
            final ContentType httpContentType = ContentType.get(responseEntity);
    
            mimeType = null;
            if (httpContentType != null) {
                mimeType = httpContentType.getMimeType();
            }
            contentEncoding = null;
            if (httpContentType != null && httpContentType.getCharset() != null) {
                contentEncoding = httpContentType.getCharset().name();
            } else {
                // Unlike the parent, which passes a null encoding, a missing charset falls back to
                // UTF-8; "application/json" with no charset gives "UTF-8".
                contentEncoding = StandardCharsets.UTF_8.name();
            }
    
            result = getResponseMessageHandler().processResponse(restEndpoint, content, responseEntity.getContentLength(), contentEncoding, mimeType, isSuccess);
        // An empty handler result is stored as null, so the caller still gets the response in both
        // branches.
        if(!StringUtils.isEmpty(result)){
                result =  new AutomationResponseOutput(response, result);
            }
            else{
                result =  new AutomationResponseOutput(response ,null);
            }
        }

        return result;
        
    }
}
