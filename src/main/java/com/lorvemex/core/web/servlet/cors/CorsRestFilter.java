/*
 * Applies CORS rules to JAX-RS requests in two phases that share settings loaded once after
 * injection. The pre-matching request phase rejects disallowed origins with 403 and answers an
 * allowed OPTIONS preflight itself by aborting with a 200 that carries the allow headers. The
 * response phase adds origin, credential and expose headers to ordinary cross-origin responses.
 * The phases pass state through request properties: "cors.failure" marks a rejected origin, and
 * "cors.redirect" tells PromptRedirectFilter whether to turn a prompt redirect into a 303. When no
 * origins are configured, CORS handling is off.
 */
package com.lorvemex.core.web.servlet.cors;

import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.SetUtils;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.response.IWebPromptRedirectResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.annotation.Priority;
import javax.servlet.ServletConfig;
import javax.ws.rs.ForbiddenException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

/**
 * Filter to allow Cross-Origin Request Support (CORS).
 */
@Provider
@PreMatching
@Priority(3000)
public class CorsRestFilter implements ContainerRequestFilter, ContainerResponseFilter
{
    public static final String PARAM_CORS_ALLOWED_ORIGINS = "cors.allowed.origins";
    public static final String PARAM_EXPOSE_HEADERS = "expose.headers";

    /**
     * Core config property keys; a non-empty value here wins over the matching servlet init
     * parameter.
     */
    private static final String SERVER_CROSS_DOMAIN_ORIGIN = "Server.CrossDomainOrigin";
    private static final String SERVER_ACCESS_CONTROL_EXPOSE_HEADERS = "Server.AccessControlExposeHeaders";

    private static final Set<String> DEFAULT_EXPOSED_HEADERS = SetUtils.newLinkedHashSet(Arrays.asList("Access-Control-Allow-Origin",
            "Access-Control-Allow-Credentials"));

    /**
     * These allowed headers, and the allowed methods below, are sent only in preflight answers,
     * and initialise leaves both at their defaults.
     */
    private static final Set<String> DEFAULT_ALLOWED_HEADERS = SetUtils.newLinkedHashSet(Arrays.asList("Origin",
            "Access-Control-Request-Headers", "Access-Control-Request-Method", "Content-Type", "X-Requested-With",
            "Accept", "Authorization", "lorvemex-ajax", "subject", "Bridge-Version"));

    private static final Set<String> DEFAULT_ALLOWED_METHODS = SetUtils.newLinkedHashSet(Arrays.asList("GET", "PUT",
            "POST", "OPTIONS", "HEAD", "DELETE", "PATCH"));

    @Context
    private ServletConfig config;

    /**
     * Stays empty when nothing is configured, which switches CORS off: checkOrigin then returns
     * false and neither filter adds headers. A "*" entry accepts any origin.
     */
    private Set<String> allowedOrigins = SetUtils.emptySet();
    private Set<String> exposedHeaders = SetUtils.newLinkedHashSet(DEFAULT_EXPOSED_HEADERS);
    private Set<String> allowedHeaders = SetUtils.newLinkedHashSet(DEFAULT_ALLOWED_HEADERS);
    private Set<String> allowedMethods = SetUtils.newLinkedHashSet(DEFAULT_ALLOWED_METHODS);
    private long preflightMaxAge = 10; // seconds to cache preflight req

    /**
     * Runs once after injection, so config is available here. Each set takes the first non-empty
     * source in this order: core config property, then init parameter, then default. For example,
     * a blank property and an init parameter of "a, b" give origins {a, b}.
     */
    @PostConstruct
    private void initialise()
    {
        // Vars from server properties file take priority over web.xml
        allowedOrigins = SetUtils.newLinkedHashSet(firstNonEmpty(
                SetUtils.emptySet(String.class),
                PropertyRegistry.getCoreConfigs()
                        .getProperty(SERVER_CROSS_DOMAIN_ORIGIN, ""),
                config
                        .getInitParameter(PARAM_CORS_ALLOWED_ORIGINS)));

        exposedHeaders = SetUtils.newLinkedHashSet(firstNonEmpty(
                DEFAULT_EXPOSED_HEADERS,
                PropertyRegistry.getCoreConfigs()
                        .getProperty(SERVER_ACCESS_CONTROL_EXPOSE_HEADERS, ""),
                config
                        .getInitParameter(PARAM_EXPOSE_HEADERS)));
    }

    /**
     * Returns the first string that parses to a non-empty set, or defaultSet when none does; null
     * entries count as empty.
     */
    private Set<String> firstNonEmpty(Set<String> defaultSet, String... data)
    {
        for (String string : data)
        {
            Set<String> set = parseStringToSet(string);
            if (!set.isEmpty())
            {
                return set;
            }
        }
        return defaultSet;
    }

    /**
     * Splits on commas and trims each part, so " x , y" gives {"x", "y"}; null or empty input
     * gives an empty set.
     */
    private Set<String> parseStringToSet(String data)
    {
        String[] splits;
        if (data != null && data.length() > 0)
        {
            splits = data.split(",");
        }
        else
        {
            splits = new String[0];
        }
        if (splits.length > 0)
        {
            Set<String> set = SetUtils.newHashSet();
            for (String split : splits)
            {
                set.add(split.trim());
            }
            return set;
        }
        return SetUtils.emptySet();
    }

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException
    {
        // If there is no Origin header, just return to chain processing
        final String origin = requestContext.getHeaderString("Origin");
        // Requests without an Origin header skip all CORS handling.
        if (origin == null)
        {
            return;
        }

        // Throws ForbiddenException for a disallowed origin, ending the request with 403 before
        // resource matching; returns false when no origins are configured.
        boolean corsAllowed = checkOrigin(requestContext, origin);

        // If the request is an OPTIONS request, we should handle it as a
        // pre-flight request and return any cors-specific headers and not
        // process any further chain processing
        if (corsAllowed && requestContext.getMethod().equalsIgnoreCase("OPTIONS"))
        {
            // Aborts the chain with the preflight answer, so no resource method runs; with CORS
            // off, the OPTIONS request continues to normal matching.
            preflight(origin, requestContext);
        }
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException
    {
        final String origin = requestContext.getHeaderString("Origin");
        // Not a CORS request, a preflight, or the origin check already failed
        if (StringUtils.isEmpty(origin)
                || requestContext.getMethod().equalsIgnoreCase("OPTIONS")
                || requestContext.getProperty("cors.failure") != null)
        {
            return;
        }

        // Repeats the request-phase check against the same unchanged set; when CORS is off it
        // returns false and the response gets no CORS headers.
        if (checkOrigin(requestContext, origin))
        {
            // Echo back the origin rather than specifying a wildcard - a prior
            // check of the allowed origins has already been made.
            responseContext.getHeaders().putSingle("Access-Control-Allow-Origin", origin);
            // Credentials are allowed only for an origin listed literally; an origin accepted only
            // through "*" gets the origin header without this one.
            if (allowedOrigins.contains(origin))
            {
                responseContext.getHeaders().putSingle("Access-Control-Allow-Credentials", Boolean.TRUE.toString());
            }

            if (!exposedHeaders.isEmpty())
            {
                responseContext.getHeaders().putSingle("Access-Control-Expose-Headers", join(exposedHeaders));
            }

            // For prompt redirect responses, records whether PromptRedirectFilter should turn this
            // response into a 303.
            if (responseContext.getEntity() instanceof IWebPromptRedirectResponse)
            {
                requestContext.setProperty("cors.redirect", isRedirectSupported(requestContext));
            }
        }
    }

    /**
     * True only when the User-Agent contains "firefox" in any letter case.
     */
    private boolean isRedirectSupported(ContainerRequestContext requestContext)
    {
        // If Firefox we can rely on Access-Control-Expose-Header to get redirect
        // from response header, for all other browsers we have to fall back to 200
        String userAgent = requestContext.getHeaderString("User-Agent");
        if (userAgent.toLowerCase().contains("firefox"))
        {
            return true;
        }
        return false;
    }

    /**
     * Joins with commas and then drops the trailing one, so {a, b} gives "a,b". It needs a
     * non-empty set, and every caller checks isEmpty first.
     */
    private String join(Set<String> values)
    {
        StringBuilder string = new StringBuilder();
        for (String value : values)
        {
            string.append(value).append(",");
        }
        return string.substring(0, string.length() - 1);
    }

    /**
     * Answers with 200, echoes the origin, and adds credentials only for a literally listed
     * origin. It also adds the exposed headers, allowed headers, allowed methods and the
     * preflightMaxAge cache time, then aborts so the chain stops.
     */
    protected void preflight(String origin, ContainerRequestContext requestContext) throws IOException
    {
        Response.ResponseBuilder builder = Response.ok();
        builder.header("Access-Control-Allow-Origin", origin);
        if (allowedOrigins.contains(origin))
        {
            builder.header("Access-Control-Allow-Credentials", Boolean.TRUE.toString());
        }
        if (!exposedHeaders.isEmpty())
        {
            builder.header("Access-Control-Expose-Headers", join(exposedHeaders));
        }
        if (!allowedHeaders.isEmpty())
        {
            builder.header("Access-Control-Allow-Headers", join(allowedHeaders));
        }
        if (!allowedMethods.isEmpty())
        {
            builder.header("Access-Control-Allow-Methods", join(allowedMethods));
        }
        builder.header("Access-Control-Max-Age", preflightMaxAge);
        requestContext.abortWith(builder.build());
    }

    /**
     * Returns false with no side effect when no origins are configured, and true when "*" or the
     * exact origin is listed. Otherwise it throws.
     */
    protected boolean checkOrigin(ContainerRequestContext requestContext, String origin)
    {
        boolean corsAllowed = !allowedOrigins.isEmpty();
        if (corsAllowed
                && (!allowedOrigins.contains("*")
                && !allowedOrigins.contains(origin)))
        {
            // Set before throwing, so the response filter, if it runs for the 403, leaves that
            // response without CORS headers.
            requestContext.setProperty("cors.failure", true);
            throw new ForbiddenException("Origin " + origin + " is not allowed");
        }
        return corsAllowed;
    }
}
