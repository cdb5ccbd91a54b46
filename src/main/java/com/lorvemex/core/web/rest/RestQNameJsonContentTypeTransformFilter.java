/*
 * Variant of the content type filter, carrying the QNameJsonContentType annotation, that rewrites
 * application/json requests to application/entity+json. Unlike its parent, its response side sets
 * Content-Type to plain application/json unconditionally, whatever the resource produced.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.rest.annotations.QNameJsonContentType;

import java.io.IOException;
import java.util.Arrays;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.WriterInterceptorContext;

@Provider
@QNameJsonContentType
public class RestQNameJsonContentTypeTransformFilter extends RestContentTypeTransformFilter
{
    public RestQNameJsonContentTypeTransformFilter()
    {
     super("application/entity+json", MediaType.APPLICATION_JSON);
    }

    @Override
    public void aroundWriteTo(WriterInterceptorContext context) throws IOException, WebApplicationException {
        MultivaluedMap<String, Object> headers = context.getHeaders();
        // always write the response with the plain json content type
        headers.getFirst(CONTENT_TYPE_HEADER_KEY);
        // Replaces the header even when it was absent or not a JSON type.
        headers.put(CONTENT_TYPE_HEADER_KEY, Arrays.asList(MediaType.APPLICATION_JSON_TYPE));                    
        context.proceed();
    }
}
