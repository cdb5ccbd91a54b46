package com.lorvemex.core.web.servlet;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.web.siteMap.SiteMapRegistry;
import com.lorvemex.coreUI.web.urlMapping.IUrlMapping;
import com.lorvemex.coreUI.web.urlMapping.IUrlPageMapping;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;
import com.lorvemex.coreUI.web.urlMapping.IUrlRedirectMapping;

import java.io.IOException;
import java.util.NavigableSet;
import java.util.TreeSet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WebUrlMappingServlet is the front end for web urls. It takes them and
 * manages their interpretation, extracting parameters as appropriate 
 * and then dispatching to the correct servlet (ajax, page) to display 
 * the content.
 */
@Deprecated
public class WebUrlMappingServlet extends HttpServlet implements StandardServletParameters
{
    private static final long serialVersionUID = 1L;

    private static final String ROOT_PATH_PARAM = "rootPath";
    private static final String PROCESS_PREFIX_PARAM = "processPrefix";

    private static Logger logger = Logger.getLogger(WebUrlMappingServlet.class.getName());

    private String rootPath;

    private NavigableSet<String> processPrefixes = new TreeSet<String>();

    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#getServletInfo()
     */
    @Override
    public String getServletInfo()
    {
        return "WebUrlMappingServlet manages the interpretation of urls";
    }

    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#init()
     */
    @Override
    public void init() throws ServletException
    {
        ServletConfig servletConfig = getServletConfig();
        rootPath = servletConfig.getInitParameter(ROOT_PATH_PARAM);

        String processPrefixesString = servletConfig.getInitParameter(PROCESS_PREFIX_PARAM);
        if (processPrefixesString != null)
        {
            // No trimming is done, so spaces after commas stay in the prefixes and those prefixes
            // will not match.
            for (String prefix: processPrefixesString.split(","))
                processPrefixes.add(prefix);
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        IUrlMapping urlMapping = findUrlMapping(request);

        // is URL mapped to redirect
        if (urlMapping instanceof IUrlRedirectMapping)
        {
            String redirectUrl = ((IUrlRedirectMapping)urlMapping).getRedirectUrl();
            // Redirect and page mappings skip setMappingAttributesOntoRequest, so no processId or
            // prefix attributes are set for them.
            response.sendRedirect(redirectUrl);
        }
        // is URL mapped to a page
        else if (urlMapping instanceof IUrlPageMapping)
        {
            String pageUrl = ((IUrlPageMapping)urlMapping).getPageUrl();
            // include rather than forward, so the page writes into this response with the original
            // request path kept.
            getServletContext().getRequestDispatcher(pageUrl).include(request, response);
        }
        // is URL mapped to a process
        else if (urlMapping instanceof IUrlProcessMapping)
        {
            setMappingAttributesOntoRequest(urlMapping, request);

            // is it ajax?
            if (request.getParameter("lorvemex-ajax") != null)
            {
                getServletContext().getRequestDispatcher("/WebUrlAjaxProcessServlet").forward(request, response);
            }
            else
            {
                // prompt response required...
                if (request.getParameter("ref") != null)
                {
                    // Set before forwarding so the page servlet validates the request against the
                    // existing prompt.
                    request.setAttribute("lorvemex.servlet.ClientUrlValidator", new ValidateExistingPromptClientUrl());
                    getServletContext().getRequestDispatcher("/WebUrlPageServlet").forward(request, response);
                }
                // a process id was supplied... run the process
                else if (request.getParameterValues("processId") != null)
                {
                    getServletContext().getRequestDispatcher("/WebUrlProcessServlet").forward(request, response);
                }
                // something weird happened... redraw existing prompt
                else
                {
                    request.setAttribute("lorvemex.servlet.ClientUrlValidator", new ValidateExistingPromptClientUrl());
                    getServletContext().getRequestDispatcher("/WebUrlPageServlet").forward(request, response);
                }
            }
        }
        // check process prefix mappings?
        else
        {
            // Prefix matching uses the URI after the context path with rootPath still in it,
            // unlike findMappingForUrl.
            String requestURI = request.getRequestURI().substring(request.getContextPath().length());
            String floor = processPrefixes.floor(requestURI);
            while (floor != null && !requestURI.startsWith(floor))
            {
                floor = processPrefixes.lower(floor);
            }

            // The startsWith check is needed because floor() only returns the nearest smaller
            // string, which need not be a prefix.
            if (floor != null && requestURI.startsWith(floor))
            {
                request.setAttribute("lorvemex.servlet.UrlPrefix", requestURI);
                request.setAttribute("lorvemex.servlet.UrlSuffix", "");
                request.setAttribute("processId", requestURI.substring(1));

                // is it ajax?
                if (request.getParameter("lorvemex-ajax") != null)
                {
                    // Prefix matches go to a different ajax servlet from mapped processes.
                    getServletContext().getRequestDispatcher("/WebUrlAjaxServlet").forward(request, response);
                }
                else
                {
                    // prompt response required...
                    if (request.getParameter("ref") != null)
                    {
                        request.setAttribute("lorvemex.servlet.ClientUrlValidator", new ValidateExistingPromptClientUrl());
                        getServletContext().getRequestDispatcher("/WebUrlPageServlet").forward(request, response);
                    }
                    // else run the process
                    else
                    {
                        getServletContext().getRequestDispatcher("/WebUrlProcessServlet").forward(request, response);
                    }
                }
            }
            else
            {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        // POST is handled exactly like GET.
        doGet(request, response);
    }


    /**
     * Finds the URL mapping to use for the given HTTP request, using the
     * request URI relative to the context path and any rootPath.
     *
     * @param   request
     *          The HTTP request
     * @return
     *          The right IUrlMapping instance or null if not found
     */
    private IUrlMapping findUrlMapping(HttpServletRequest request)
    {
        String requestURI = findRelativeURI(request);
        return SiteMapRegistry.getInstance().getSiteMap().findMappingForUrl(requestURI);
    }

    /**
     * Extract just the path we are interested in from the request.  This takes
     * out the context path and the "rootPath" from the request URI to get a 
     * useful "relative" path form
     * 
     * @param   request
     *          The HTTP request
     * @return
     *          The path to search
     */
    private String findRelativeURI(HttpServletRequest request)
    {
        // path list always starts with the context path
        String requestURI = request.getRequestURI().substring(request.getContextPath().length());

        if (rootPath != null)
        {
            // remove the rootPath from the request URI
            int indexOf = requestURI.indexOf(rootPath);
            if (indexOf > -1)
            {
                requestURI = requestURI.substring(indexOf + rootPath.length());
            }
        }

        return requestURI;
    }

    private void setMappingAttributesOntoRequest(IUrlMapping urlMapping, HttpServletRequest request)
    {
        String processId = ((IUrlProcessMapping)urlMapping).getProcessId();
        String urlPrefix = urlMapping.getUrlPrefix();
        String urlSuffix = getUrlSuffix(request.getRequestURI(), urlPrefix);

        request.setAttribute("processId", processId);
        request.setAttribute("lorvemex.servlet.UrlSuffix", urlSuffix);

        if (rootPath == null)
            request.setAttribute("lorvemex.servlet.UrlPrefix", urlPrefix);
        else
            request.setAttribute("lorvemex.servlet.UrlPrefix", rootPath + urlPrefix);

        // the URL mapping object is made available as a request attribute
        request.setAttribute("lorvemex.servlet.UrlMapping", urlMapping);
    }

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
