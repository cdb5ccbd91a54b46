/*
 * Pre-matching JAX-RS filter that transforms request content types only for clients on version 1
 * of the JavaScript bridge. It reads the Bridge-Version header, filling in and writing back a
 * configured default when the header is absent. It then delegates to the parent filter with
 * application/json as the source type and application/class+json as the target. The response side
 * is inherited unchanged from the parent, so it runs for every bridge version.
 */
package com.lorvemex.core.web.rest;

import com.lorvemex.core.json.rest.LorvemexJavascriptBridgeVersions;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.util.Arrays;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.WriterInterceptor;

/**
 * Runs before resource matching, so the rewritten Accept and Content-Type headers affect which
 * resource method is chosen.
 */
@Provider
@PreMatching
public class RestBridgeVersionFilter extends RestContentTypeTransformFilter implements ContainerRequestFilter, WriterInterceptor
{
    private static final Logger logger = Logger.getLogger(RestBridgeVersionFilter.class.getName());

    public static final String BRIDGE_VERSION_HEADER = "Bridge-Version";
    
    public RestBridgeVersionFilter()
    {
        super("application/class+json", "application/json");
    }

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException
    {
        String bridgeVersion = getBridgeVersion(requestContext);

        // only version 1.0 bridges get their content types transformed
        if(LorvemexJavascriptBridgeVersions.VERSION_1.equals(bridgeVersion))
        {
            try
            {
                // Failures during the transform are printed and ignored, so the request continues
                // regardless.
                super.filter(requestContext);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
    }
    
    public String getBridgeVersion(ContainerRequestContext requestContext)
    {
        // check for Bridge-Version header if this does not exist then get the default value for version held in client specific config 
        MultivaluedMap<String, String> headers = requestContext.getHeaders();
        String bridgeVersion = headers.getFirst(BRIDGE_VERSION_HEADER);
        if(StringUtils.isEmpty(bridgeVersion))
        {
            bridgeVersion =  getDefaultBridgeVersionHeader();
            // The default is stored back into the request headers so later filters and resources
            // see the same version.
            headers.put(BRIDGE_VERSION_HEADER, Arrays.asList(bridgeVersion));
        }
        return bridgeVersion;
    }
    
    public String getDefaultBridgeVersionHeader()
    {
        logger.log(Logger.LOG_DEBUG, "Bridge-Version not present on header. Attempting to find default from lorvemex config."); 
        return LorvemexJavascriptBridgeVersions.getDefaultVersion();
    }
}
