/*
 * Base for JAX-RS filters that swap one media type for another in both directions. On requests,
 * filter rewrites a Content-Type equal to from into to, rewrites from into to inside each Accept
 * value, and makes sure to is accepted. On responses, aroundWriteTo turns any JSON-compatible
 * Content-Type back into plain application/json before the body is written. Subclasses only choose
 * the to and from strings through the constructor.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.json.rest.LorvemexRestMediaTypes;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.WriterInterceptor;
import javax.ws.rs.ext.WriterInterceptorContext;

import org.glassfish.jersey.message.internal.AcceptableMediaType;

public abstract class RestContentTypeTransformFilter implements ContainerRequestFilter, WriterInterceptor
{
    public static final String CONTENT_TYPE_HEADER_KEY = "Content-Type";
    public static final String ACCEPT_HEADER_KEY = "Accept";

    /**
     * Target media type written into requests, e.g. application/class+json.
     */
    private String to;

    /**
     * Source media type matched in requests; replaceJsonContentType uses it as a regular
     * expression.
     */
    private String from;

    public RestContentTypeTransformFilter(String to, String from)
    {
        this.to = to;
        this.from = from;
    }

    public void aroundWriteTo(WriterInterceptorContext context) throws IOException, WebApplicationException
    {
        MultivaluedMap<String, Object> headers = context.getHeaders();
        // replace any json content types
        Object headerString = headers.getFirst(CONTENT_TYPE_HEADER_KEY);
        // Only a header held as Jersey's AcceptableMediaType is examined; other header objects are
        // written as they are.
        if(headerString instanceof AcceptableMediaType)
        {
            AcceptableMediaType headerType = (AcceptableMediaType)headerString;
            if(headerType.isCompatible(MediaType.APPLICATION_JSON_TYPE)
                    || headerType.isCompatible(LorvemexRestMediaTypes.APPLICATION_CLASS_JSON_TYPE) 
                    || headerType.isCompatible(LorvemexRestMediaTypes.APPLICATION_ENTITY_JSON_TYPE) 
                    || headerType.isCompatible(LorvemexRestMediaTypes.APPLICATION_TYPED_JSON_TYPE))
            {
                headers.put(CONTENT_TYPE_HEADER_KEY, Arrays.asList(MediaType.APPLICATION_JSON_TYPE)); 
            }
        }
        // proceed with next process in chain
        context.proceed();
    }

    public void filter(ContainerRequestContext requestContext) throws IOException
    {
        MultivaluedMap<String, String> headers = requestContext.getHeaders();
        
        // replace any json content types
        String contentType =   headers.getFirst(CONTENT_TYPE_HEADER_KEY);
        // Exact string match: a Content-Type of application/json;charset=UTF-8 is left unchanged
        // when from is application/json.
        if(this.from.equals(contentType)){
            headers.put(CONTENT_TYPE_HEADER_KEY, Arrays.asList(transformContentTypeHeaders(contentType)));
        }

        // add custom type to accepted media types
        List<String> acceptHeaders = headers.get(ACCEPT_HEADER_KEY);
        List<String> transformedAcceptHeaders = new ArrayList<String>();
        if(acceptHeaders != null)
        {
            for(String header : acceptHeaders)
            {
                String newHeader = replaceJsonContentType(header);
                transformedAcceptHeaders.add(newHeader);
            }
        }

        // With from application/json and to application/class+json, Accept [application/json]
        // becomes [application/class+json], [text/html] becomes [text/html,
        // application/class+json], and a missing Accept header becomes [application/class+json].
        if(!transformedAcceptHeaders.contains(to))
        {
            transformedAcceptHeaders.add(to);
        }
           
        headers.remove(ACCEPT_HEADER_KEY);
        headers.put(ACCEPT_HEADER_KEY, transformedAcceptHeaders);
    }

    private String transformContentTypeHeaders(String contentType)
    {
        String entityContentType;
        // A Content-Type of exactly application/json has from replaced inside it; any other value
        // becomes to outright.
        if(StringUtils.notEmpty(contentType) && contentType.equals(MediaType.APPLICATION_JSON)){
            entityContentType = replaceJsonContentType(contentType);
        }
        else
        {
            entityContentType = to;
        }
        return entityContentType;
    }

    /**
     * replaceAll treats from as a regex and to as a replacement string, so a dot in from matches
     * any character and $ or \ in to are special.
     */
    private String replaceJsonContentType(String type)
    {
        // replace the source content type with the target content type
        return type.replaceAll(from, to);
    }

}
