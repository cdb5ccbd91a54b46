/*
 * Answers every request path through JAX-RS by looking the path up in the site map and returning a
 * redirect, a rendered JSP page, or a prompt or process response from the URL manager. GET and
 * POST each have entry points chosen by content type, and these delegate to one private dispatcher
 * per method. Each dispatch puts a JSP context on the current thread and clears it in a finally
 * block. Paths with no site-map mapping fall back to process prefixes read from servlet init
 * parameters, and anything else yields 404.
 */
package com.lorvemex.core.web.servlet;

import com.lorvemex.core.rest.annotations.QNameJsonContentType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.manager.BaseWebUrlManager;
import com.lorvemex.core.web.manager.IWebUrlManager;
import com.lorvemex.core.web.manager.WebUrlManager;
import com.lorvemex.coreUI.web.JSP.DefaultJSPContext;
import com.lorvemex.coreUI.web.JSP.JSPContext;
import com.lorvemex.coreUI.web.siteMap.SiteMapRegistry;
import com.lorvemex.coreUI.web.urlMapping.IUrlMapping;
import com.lorvemex.coreUI.web.urlMapping.IUrlPageMapping;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;
import com.lorvemex.coreUI.web.urlMapping.IUrlPromptMapping;
import com.lorvemex.coreUI.web.urlMapping.IUrlRedirectMapping;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.NavigableSet;
import java.util.TreeSet;

import javax.annotation.PostConstruct;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

/**
 * The regex template matches any path, including the empty one, and delivers it without a leading
 * slash as pathParam.
 */
@Path("{pathParam: .*}")
public class WebUrlMappingResource implements StandardServletParameters
{
    private static Logger log = Logger.getLogger(WebUrlMappingResource.class.getName());

    private static final String ROOT_PATH_PARAM = "rootPath";
    private static final String PROCESS_PREFIX_PARAM = "processPrefix";

    @Context
    private ServletContext servletContext;
    @Context
    private ServletConfig servletConfig;
    @Context
    private UriInfo uriInfo;

    /**
     * Null when the rootPath init parameter is absent; otherwise prepended to the URL prefix
     * attribute for mapped prompts and processes.
     */
    private String rootPath;

    /**
     * Kept sorted so that the prefix search in get and post can use floor and lower to walk down
     * from the request URI.
     */
    private NavigableSet<String> processPrefixes = new TreeSet<String>();

    /**
     * Must stay a BaseWebUrlManager subclass, because initialise casts it to call init.
     */
    private IWebUrlManager manager = new WebUrlManager();

    @PostConstruct
    private void initialise() throws ServletException
    {
        rootPath = servletConfig.getInitParameter(ROOT_PATH_PARAM);

        String processPrefixesString = servletConfig.getInitParameter(PROCESS_PREFIX_PARAM);
        if (processPrefixesString != null)
        {
            // Entries are taken exactly as split, with no trimming, so "/a, /b" stores " /b" with
            // its leading space.
            for (String prefix: processPrefixesString.split(","))
            {
                processPrefixes.add(prefix);
            }
        }

        ((BaseWebUrlManager)manager).init(servletConfig);
    }

    @POST
    @Consumes({MediaType.APPLICATION_JSON, "application/entity+json"})
    @Produces({MediaType.APPLICATION_JSON, "application/entity+json"})
    @Ajax
    public Response jsonForJsonRequest(@PathParam("pathParam") String pathParam, JsonNode jsonNode, @Context HttpServletRequest request,
        @Context HttpServletResponse response) throws Exception
    {
        // Exposes the parsed JSON body to the manager through a request attribute, since the
        // manager only receives the request and response.
        request.setAttribute("lorvemex.json.JsonNode", jsonNode);

        return post(pathParam, request, response);
    }

    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces({MediaType.APPLICATION_JSON, "application/entity+json", "application/class+json"})
    @Ajax
    public Response jsonForFormRequest(@PathParam("pathParam") String pathParam, MultivaluedMap<String, String> formParams, @Context HttpServletRequest request,
        @Context HttpServletResponse response) throws Exception
    {
        // Form fields are copied onto request attributes because the body is already consumed; ref
        // in particular must be an attribute for the prefix branch of post to see it.
        request.setAttribute("lorvemex.web.FormParams", formParams);

        String windowId = formParams.getFirst("windowId");

        if (StringUtils.notEmpty(windowId))
        {
            request.setAttribute("windowId", windowId);
        }
        
        String ref = formParams.getFirst("ref");
        if (StringUtils.notEmpty(ref))
        {
            request.setAttribute("ref", ref);
        }
        
        // Only this JSON form variant forwards responseType; the HTML form variant copies windowId
        // alone.
        String responseType = formParams.getFirst("responseType");
        if (StringUtils.notEmpty(responseType))
        {
            request.setAttribute("responseType", responseType);
        }
        
        return post(pathParam, request, response);
    }

    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces(MediaType.TEXT_HTML)
    @HTML
    public Response htmlForFormRequest(@PathParam("pathParam") String pathParam, MultivaluedMap<String, String> formParams, @Context HttpServletRequest request,
        @Context HttpServletResponse response) throws Exception
    {
        request.setAttribute("lorvemex.web.FormParams", formParams);

        String windowId = formParams.getFirst("windowId");

        if (StringUtils.notEmpty(windowId))
        {
            request.setAttribute("windowId", windowId);
        }

        return post(pathParam, request, response);
    }

    /**
     * Shared POST dispatcher; unlike get, a process mapping always creates a process and a prefix
     * match updates one unless a ref is present.
     */
    private Response post(@PathParam("pathParam") String pathParam, @Context HttpServletRequest request, @Context HttpServletResponse response)
    {
        try
        {
            // make JSP Context available in this thread
            JSPContext.setCurrentInstance(new DefaultJSPContext(request, response, servletContext));

            // The leading slash is restored before lookup, so "orders/list" is searched as
            // "/orders/list" and an empty path as "/".
            IUrlMapping urlMapping = SiteMapRegistry.getInstance().getSiteMap().findMappingForUrl("/" + pathParam);

            // is URL mapped to redirect
            if (urlMapping instanceof IUrlRedirectMapping)
            {
                String redirectUrl = ((IUrlRedirectMapping)urlMapping).getRedirectUrl();
                // Answers with 303 See Other, so the client follows the redirect with a GET.
                return Response.seeOther(UriBuilder.fromPath(redirectUrl).build()).build();
            }
            // is URL mapped to a page
            else if (urlMapping instanceof IUrlPageMapping)
            {
                String pageUrl = ((IUrlPageMapping)urlMapping).getPageUrl();
                // The page is forwarded into the wrapper so that its output can be returned as the
                // HTML entity instead of going straight to the servlet response.
                CharArrayWriterResponse customResponse = new CharArrayWriterResponse(response);
                request.getRequestDispatcher(pageUrl).forward(request, customResponse);
                return Response.ok(customResponse.getOutput(), MediaType.TEXT_HTML).build();
            }
            // is URL mapped to a prompt
            else if (urlMapping instanceof IUrlPromptMapping)
            {
                // setMappingAttributesOntoRequest casts to IUrlProcessMapping, so a prompt mapping
                // that does not also implement it throws here and becomes a 500.
                setMappingAttributesOntoRequest(urlMapping, request);
                return manager.getPrompt(request, response);
            }
            // is URL mapped to a process
            else if (urlMapping instanceof IUrlProcessMapping)
            {
                setMappingAttributesOntoRequest(urlMapping, request);
                return manager.createProcess(request, response);
            }
            // check process prefix mappings?
            else
            {
                // Strips only the context path, not rootPath; with context "/app" and URI
                // "/app/proc/7" this gives "/proc/7".
                String requestURI = request.getRequestURI().substring(request.getContextPath().length());
                // floor gives the greatest prefix not above the URI, and the loop steps lower
                // until one is a real prefix. With prefixes {"/ord", "/proc"}, "/proc/7" matches
                // "/proc" at once, while "/pz" tries "/proc", then "/ord", then ends at null.
                String floor = processPrefixes.floor(requestURI);
                while (floor != null && !requestURI.startsWith(floor))
                {
                    floor = processPrefixes.lower(floor);
                }

                if (floor != null && requestURI.startsWith(floor))
                {
                    // For prefix matches the whole relative URI is the prefix, the suffix is empty
                    // and the process id is the URI without its slash, e.g. "proc/7".
                    request.setAttribute("lorvemex.servlet.UrlPrefix", requestURI);
                    request.setAttribute("lorvemex.servlet.UrlSuffix", "");
                    request.setAttribute("processId", requestURI.substring(1));

                    // do we have a prompt response to return?
                    if (request.getParameter("ref") != null || request.getAttribute("ref") != null)
                    {
                        return manager.getPrompt(request, response);
                    }

                    // else update the process
                    else
                    {
                        return manager.updateProcess(request, response);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including those from the manager or the page forward, becomes a 500
            // carrying the cause; the finally block still clears the JSP context.
            throw new InternalServerErrorException(e);
        }
        finally
        {
            // remove the JSPContext from the thread
            JSPContext.setCurrentInstance(null);
        }

        // Reached when the lookup found no mapping of a known type and no configured prefix starts
        // the URI.
        throw new NotFoundException();
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Ajax
    public Response getJSON(@PathParam("pathParam") String pathParam, @Context HttpServletRequest request, @Context HttpServletResponse response)
    {
        return get(pathParam, request, response);
    }

    /**
     * Differs from getJSON only in its media types and the QName content-type annotation; both
     * share get.
     */
    @GET
    @Consumes("application/entity+json")
    @Produces("application/entity+json")
    @QNameJsonContentType
    @Ajax
    public Response getEntityJSON(@PathParam("pathParam") String pathParam, @Context HttpServletRequest request, @Context HttpServletResponse response)
    {
        return get(pathParam, request, response);
    }

    @GET
    @Produces(MediaType.TEXT_HTML)
    @HTML
    public Response getHTML(@PathParam("pathParam") String pathParam, @Context HttpServletRequest request, @Context HttpServletResponse response)
    {
        return get(pathParam, request, response);
    }

    /**
     * Shared GET dispatcher; on a mapped process or a prefix match it returns a prompt when a ref
     * is present and otherwise creates a process.
     */
    private Response get(@PathParam("pathParam") String pathParam, @Context HttpServletRequest request, @Context HttpServletResponse response)
    {
        try
        {
            // make JSP Context available in this thread
            JSPContext.setCurrentInstance(new DefaultJSPContext(request, response, servletContext));

            IUrlMapping urlMapping = SiteMapRegistry.getInstance().getSiteMap().findMappingForUrl("/" + pathParam);

            // is URL mapped to redirect
            if (urlMapping instanceof IUrlRedirectMapping)
            {
                String redirectUrl = ((IUrlRedirectMapping)urlMapping).getRedirectUrl();
                return Response.seeOther(UriBuilder.fromPath(redirectUrl).build()).build();
            }
            // is URL mapped to a page
            else if (urlMapping instanceof IUrlPageMapping)
            {
                String pageUrl = ((IUrlPageMapping)urlMapping).getPageUrl();
                CharArrayWriterResponse customResponse = new CharArrayWriterResponse(response);
                request.getRequestDispatcher(pageUrl).forward(request, customResponse);
                return Response.ok(customResponse.getOutput(), MediaType.TEXT_HTML).build();
            }
            // is URL mapped to a prompt
            else if (urlMapping instanceof IUrlPromptMapping)
            {
                setMappingAttributesOntoRequest(urlMapping, request);
                return manager.getPrompt(request, response);
            }
            // is URL mapped to a process
            else if (urlMapping instanceof IUrlProcessMapping)
            {
                setMappingAttributesOntoRequest(urlMapping, request);

                // do we have a prompt response to return?
                // we use the ref existence to decide (if it is blank that's OK)
                if (request.getParameter("ref") != null || request.getAttribute("ref") != null)
                {
                    return manager.getPrompt(request, response);
                }

                // else create a process
                else
                {
                    return manager.createProcess(request, response);
                }
            }
            // check process prefix mappings?
            else
            {
                String requestURI = request.getRequestURI().substring(request.getContextPath().length());
                String floor = processPrefixes.floor(requestURI);
                while (floor != null && !requestURI.startsWith(floor))
                {
                    floor = processPrefixes.lower(floor);
                }

                if (floor != null && requestURI.startsWith(floor))
                {
                    request.setAttribute("lorvemex.servlet.UrlPrefix", requestURI);
                    request.setAttribute("lorvemex.servlet.UrlSuffix", "");
                    request.setAttribute("processId", requestURI.substring(1));

                    // do we have a prompt response to return?
                    if (request.getParameter("ref") != null)
                    {
                        return manager.getPrompt(request, response);
                    }

                    // else create a process
                    else
                    {
                        return manager.createProcess(request, response);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The trace is printed before wrapping, whereas post only wraps.
            e.printStackTrace();
            throw new InternalServerErrorException(e);
        }
        finally
        {
            // remove the JSPContext from the thread
            JSPContext.setCurrentInstance(null);
        }

        // The unmatched path is passed as the exception message.
        throw new NotFoundException(pathParam);
    }

    /**
     * Publishes process id, URL prefix, suffix and the mapping itself as request attributes for
     * the manager to read; the mapping must implement IUrlProcessMapping or the cast throws.
     */
    private void setMappingAttributesOntoRequest(IUrlMapping urlMapping, HttpServletRequest request)
    {
        String processId = ((IUrlProcessMapping)urlMapping).getProcessId();
        String urlPrefix = urlMapping.getUrlPrefix();
        // The suffix is taken from the full request URI, context path included, not from the
        // relative path.
        String urlSuffix = getUrlSuffix(request.getRequestURI(), urlPrefix);

        request.setAttribute("processId", processId);
        request.setAttribute("lorvemex.servlet.UrlSuffix", urlSuffix);

        if (rootPath == null)
        {
            request.setAttribute("lorvemex.servlet.UrlPrefix", urlPrefix);
        }
        else
        {
            // With rootPath "/web" and prefix "/orders" the attribute becomes "/web/orders".
            request.setAttribute("lorvemex.servlet.UrlPrefix", rootPath + urlPrefix);
        }

        // the URL mapping object is made available as a request attribute
        request.setAttribute("lorvemex.servlet.UrlMapping", urlMapping);
    }

    /**
     * Returns what follows the first occurrence of browserUrl anywhere in requestURI, or an empty
     * string when it does not occur; "/app/orders/42" with "/orders" gives "/42". The search is
     * not anchored, so an earlier segment containing the same text matches first.
     */
    private String getUrlSuffix(String requestURI, String browserUrl)
    {
        String urlSuffix = "";

        int indexOf = requestURI.indexOf(browserUrl);

        if (indexOf > -1)
        {
            urlSuffix = requestURI.substring(indexOf + browserUrl.length());
        }

        return urlSuffix;
    }
}
