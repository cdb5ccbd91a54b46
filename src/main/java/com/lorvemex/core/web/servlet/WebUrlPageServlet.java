package com.lorvemex.core.web.servlet;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.web.manager.WebUrlManager;
import com.lorvemex.core.web.response.WebPromptResponse;
import com.lorvemex.coreUI.web.JSP.DefaultJSPContext;
import com.lorvemex.coreUI.web.JSP.JSPContext;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;

/**
 * WebUrlPageServlet is the final post processing stage on the URL request
 * path. It is responsible for writing the web page to the reply for all
 * ajax and non ajax browser responses.
 */
@Deprecated
public class WebUrlPageServlet extends HttpServlet implements StandardServletParameters
{
    private static final long serialVersionUID = 1L;

    public static final String FORM_EVENT_FIELD = "_FormEvent";

    private static final Logger logger = Logger.getLogger(WebUrlPageServlet.class.getName());

    private final WebUrlManager urlManager = new WebUrlManager();


    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#getServletInfo()
     */
    @Override
    public String getServletInfo()
    {
        return "WebUrlPageServlet manages the displaying of web pages.";
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        try
        {
            // make JSP Context available in this thread
            JSPContext.setCurrentInstance(new DefaultJSPContext(request, response, getServletContext()));

            // The manager builds a JAX-RS Response, which is translated here into the servlet
            // response.
            Response restResponse = urlManager.getPrompt(request, response);
            Object entity = restResponse.getEntity();

            if (entity instanceof String)
            {
                 // String entities are written as UTF-8 bytes directly, bypassing the status and
                 // any redirect in the Response.
                 response.getOutputStream().write(((String)entity).getBytes(Charset.forName("UTF-8")));
            }
            else
            {
                switch (restResponse.getStatus())
                {
                    // 303 See Other is turned into a servlet redirect to the Location header.
                    case HttpServletResponse.SC_SEE_OTHER:
                        response.sendRedirect(restResponse.getLocation().toString());
                        break;
                    default:
                        // are we using page with WebPromptResponse?
                        if (entity instanceof WebPromptResponse)
                        {
                            String pageUrl = ((WebPromptResponse)entity).getPageUrl();
                            // The prompt page is rendered by forwarding, so nothing may have been
                            // committed to the response before this.
                            request.getRequestDispatcher(pageUrl).forward(request, response);
                        }

                        // else we are using direct request so assume something was
                        // written to the response by the getPrompt(...) method
                        break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
            return;
        }
        finally
        {
            // remove the JSPContext from the thread
            JSPContext.setCurrentInstance(null);
        }
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
        IOException
    {
        // POST is handled exactly like GET.
        doGet(req, resp);
    }

}
