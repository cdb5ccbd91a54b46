/*
 * Answers URL-based UI requests for a session's view with JAX-RS Responses: fetching an existing
 * prompt, starting a process, or applying an update event. getPrompt and displayPrompt locate a
 * prompt by the requested instance id or by the window's latest prompt, then validate its client
 * URL. Depending on the result they redirect, forward to createProcess, or render the prompt data.
 * createProcess and updateProcess share runProcess, which starts the process in the view and hands
 * off to displayPrompt when the process stops on a prompt; otherwise it returns the process
 * response. Missing or closed views yield a 200 carrying an error message, and a closed view also
 * replaces the session.
 */
package com.lorvemex.core.web.manager;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.response.IWebErrorResponse;
import com.lorvemex.core.web.response.IWebProcessResponse;
import com.lorvemex.core.web.response.WebErrorResponse;
import com.lorvemex.core.web.servlet.StandardServletParameters;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.UIProcessResolverContextFactory;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.JSP.IJSPView;
import com.lorvemex.coreUI.web.JSP.JSPViewUtils;
import com.lorvemex.coreUI.web.beans.IPromptManagedBean;

import java.io.IOException;
import java.net.URI;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

public class WebUrlManager extends BaseWebUrlManager implements StandardServletParameters,  IWebUrlManager
{

    private static Logger logger = Logger.getLogger(WebUrlManager.class.getName());

    /**
     * Raises client update events against the view; used by updateProcess when no process id is
     * given.
     */
    private IWebUrlProcessManager urlProcessManager = new WebUrlProcessManager();
    /**
     * Each instance has its own builder, which turns request parameters into process input for
     * runProcess.
     */
    private final WebUrlProcessJsonInputDataBuilder dataBuilder = new WebUrlProcessJsonInputDataBuilder();

    @Override
    public Response getPrompt(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, ViewException, InstantiationException, IllegalAccessException, ClassNotFoundException, ApplicationProcessException
    {
        // get the prompt using supplied instance id, can't just use the latest in window
        String windowId = getRequestedWindowId(request);
        IJSPView view = getView(request, response);
        IWebPrompt prompt = findPrompt(request, response, windowId, view);

        // ValidateExistingPromptClientUrl checks the prompt against the request, and the case it
        // returns decides which kind of reply is sent.
        ValidatedUrl clientUrlValid = new ValidateExistingPromptClientUrl().isClientUrlValid(prompt, request);
        switch (clientUrlValid)
        {
            case FORWARD:
            {
                // FORWARD starts a process from the same request instead of showing the prompt.
                return createProcess(request, response);
            }
            case REDIRECT:
            {
                // do the standard paths
                String urlPrefix = (String) request.getAttribute("lorvemex.servlet.UrlPrefix");
                String urlSuffix = (String) request.getAttribute("lorvemex.servlet.UrlSuffix");
                String urlQuery = (String) request.getAttribute("lorvemex.servlet.UrlQuery");

                URI location;
                if (StringUtils.notEmpty(urlQuery))
                {
                    // fromUri parses the query part of the string, while fromPath treats the
                    // string as a path only.
                    location = UriBuilder.fromUri(request.getContextPath() + urlPrefix + urlSuffix + "?" + urlQuery).build();
                } else
                {
                    location = UriBuilder.fromPath(request.getContextPath() + urlPrefix + urlSuffix).build();

                }

                // A redirect is still sent with status 200, plus a Location header and the
                // prompt's redirect body, not as a 3xx status.
                return Response.ok(getPromptRedirectResponse(request, prompt, prompt.getInputData())).location(location).build();
            }
            case VALID:
            {
                // Marks the request as being in the render phase before the managed bean prepares
                // the response data.
                request.setAttribute("lorvemex.coreUI.web.Phase", "lorvemex.coreUI.web.Render");
                prepareResponseData(prompt, request);
                return Response.ok(getPromptResponse(request, prompt, prompt.getInputData())).build();
            }
            // Any other validation result gives a bare server error.
            default:
            {
                // TODO: this is really serious, user has accessed invalid URL
                return Response.serverError().build();
            }
        }

    }

    /**
     * Works like getPrompt but validates the prompt as a newly shown one and has no forward case.
     * The requested response type chooses between the full view response and the prompt alone.
     */
    private Response displayPrompt(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, ViewException
    {
        String windowId = getRequestedWindowId(request);
        String responseType = getRequestedResponseType(request);
        IJSPView view = getView(request, response);
        IWebPrompt prompt = findPrompt(request, response, windowId, view);
        ValidatedUrl clientUrlValid = new ValidateNewPromptClientUrl().isClientUrlValid(prompt, request);

        switch (clientUrlValid)
        {
            case REDIRECT:
            {
                // do the standard paths
                String urlPrefix = (String) request.getAttribute("lorvemex.servlet.UrlPrefix");
                String urlSuffix = (String) request.getAttribute("lorvemex.servlet.UrlSuffix");
                String urlQuery = (String) request.getAttribute("lorvemex.servlet.UrlQuery");

                URI location;
                if (StringUtils.notEmpty(urlQuery))
                {
                    location = UriBuilder.fromUri(request.getContextPath() + urlPrefix + urlSuffix + "?" + urlQuery).build();
                } else
                {
                    location = UriBuilder.fromPath(request.getContextPath() + urlPrefix + urlSuffix).build();

                }

                return Response.ok(getPromptRedirectResponse(request, prompt, prompt.getInputData())).location(location).build();
            }
            case VALID:
            {
                request.setAttribute("lorvemex.coreUI.web.Phase", "lorvemex.coreUI.web.Render");
                prepareResponseData(prompt, request);
                // Only the exact value FULL sends the full response for the view; any other value,
                // including null, sends prompt data only.
                if ("FULL".equals(responseType))
                {
                    return Response.ok(getPromptsFullResponse(request, prompt, view, prompt.getInstanceId())).build();
                } else
                {
                    return Response.ok(getPromptResponse(request, prompt, prompt.getInputData())).build();
                }
            }
            default:
            {
                // TODO: this is really serious, user has accessed invalid URL
                return Response.serverError().build();
            }
        }
    }

    /**
     * Returns the prompt named by the requested instance id when it exists and is a web prompt.
     * Otherwise it falls back to the window's latest prompt, cast to IWebPrompt. Returns null when
     * the view is missing or closed.
     */
    private IWebPrompt findPrompt(HttpServletRequest request, HttpServletResponse response, String windowId, IJSPView view)
        throws ServletException, IOException, ViewException
    {
        if ((view != null) && (!view.isViewClosed()))
        {
            String instanceId = getRequestedPromptInstanceId(request);
            if (StringUtils.notEmpty(instanceId))
            {
                // get the prompt using supplied instance id
                IPrompt prompt = view.getPrompt(instanceId);
                if (prompt instanceof IWebPrompt)
                {
                    return (IWebPrompt) prompt;
                }
            }
            return (IWebPrompt) view.getLatestPromptForWindow(windowId);
        }
        return null;
    }

    private void prepareResponseData(IWebPrompt prompt, HttpServletRequest request)
    {
        // get management bean and pass this information over...
        Object bean = JSPViewUtils.createManagementBean(prompt, request);
        // Only beans implementing IPromptManagedBean take part; other beans and null are ignored.
        if ((bean != null) && (bean instanceof IPromptManagedBean))
        {
            ((IPromptManagedBean) bean).initialiseResponse(request);
        }

    }

    @Override
    public Response createProcess(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException, ViewException, ApplicationProcessException
    {
        String processId = getRequestedProcessId(request);
        IJSPView view = getView(request, response);
        // With a process id, the process is run. Without one, a missing view and a closed view
        // each get the error reply, and an open view gets 204 No Content.
        if (StringUtils.notEmpty(processId))
        {
            return runProcess(request, response, processId, view);
        } else
        {
            // A missing view gets the error reply alone, while a closed view first has its session
            // replaced.
            if (view == null)
            {
                return invalidView(request, response);
            } else if (view.isViewClosed())
            {
                return closedView(request, response);
            }
        }
        return Response.noContent().build();
    }

    @Override
    public Response updateProcess(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException, ViewException, InstantiationException, IllegalAccessException, ClassNotFoundException, ApplicationProcessException
    {
        String processId = getRequestedProcessId(request);
        IJSPView view = getView(request, response);
        if (StringUtils.notEmpty(processId))
        {
            // client side event, but haven't pulled out the prompt instance id and window ID yet need to do that here
            return runProcess(request, response, processId, view);
        } else
        {
            if (view == null)
            {
                return invalidView(request, response);
            } else if (view.isViewClosed())
            {
                return closedView(request, response);
            }

            // do commitUpdate of possible server side prompts(response)
            IWebPrompt prompt = urlProcessManager.raiseEvent(request, view);
            if (prompt != null)
            {
                // A non-empty client URL is sent as a 200 with a Location under the context path;
                // otherwise the prompt is rendered through displayPrompt.
                String clientUrl = getClientUrl(prompt);
                if (StringUtils.notEmpty(clientUrl))
                {
                    return Response.ok(getPromptRedirectResponse(request, prompt, prompt.getInputData()))
                                   .location(UriBuilder.fromUri(request.getContextPath()+ clientUrl).build()).build();
                } else
                {
                    return displayPrompt(request, response);
                }
            } else
            {
                // The processId should be in the Form
                // Run the original form process
                String originalProcessId = request.getParameter("_processId");
                // When no prompt was raised, the form's _processId parameter reruns the form's
                // process; if that parameter is absent, the reply is 304 Not Modified.
                if (StringUtils.notEmpty(originalProcessId))
                {
                    return runProcess(request, response, originalProcessId, view);
                } else
                {
                    return Response.notModified().build();
                }
            }
        }
    }

    /**
     * Replaces the session with a new one, then sends the same error reply as for a missing view.
     */
    private Response closedView(HttpServletRequest request, HttpServletResponse response)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException, UIProcessException, ViewException, ServletException, IOException
    {
        // TODO: need to unset all the cookies so we don't get into a redirect loop
        request.getSession(false).invalidate();
        request.getSession(true); // this will force the session to return a cookie to server

        // just return a invalid view response
        return invalidView(request, response);
    }

    private Response invalidView(HttpServletRequest request, HttpServletResponse response)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException, UIProcessException, ViewException, ServletException, IOException
    {
        // The error is sent with status 200, so a client must read the body to see that the
        // request failed.
        IWebErrorResponse error = new WebErrorResponse();
        error.setMessage("No existing view found");

        return Response.ok(error)
                       .build();
    }

    /**
     * Unlike the ajax manager's version, this method catches no exceptions: they reach the caller
     * after the finally block has cleared the context and ended the view's request.
     */
    private Response runProcess(HttpServletRequest request, HttpServletResponse response, String processId, IJSPView view)
        throws InstantiationException, IllegalAccessException, ClassNotFoundException, ViewException, ApplicationProcessException, ServletException, IOException
    {

        String windowId = getRequestedWindowId(request);
        if (view != null)
        {
            view.abortProcessesInWindow(windowId);
        }
        // Only the presence of a resetView parameter matters, not its value.
        boolean resetView = request.getParameterMap().containsKey("resetView");
        try
        {

            // get or create the view
            if (view == null)
            {
                view = createView(request, response);
            } else if (resetView || view.isViewClosed())
            {
                // A reset or closed view discards the whole session and opens a new one before a
                // fresh view is created.
                request.getSession(false).invalidate();
                request.getSession(true); // this will force the session to return a cookie to server

                view = createView(request, response);
            }
            // beginRequest is paired with clearContext and endRequest in the finally block, which
            // run whether the process returns or throws.
            view.beginRequest();
            UIProcessContext.makeContext(view.getProcessRunner(), view.getPrivilegeManager());

            IUIProcessDef processDef = view.getProcessManager().getProcessDef(UIProcessResolverContextFactory.getInstance().getContext(), processId);
            // make the process to run it
            IUIProcess process = view.getProcessManager().createProcess(processDef);
            if (process == null)
            {
                // A null process is reported to the caller as a UIProcessException.
                throw new UIProcessException("CouldNotMakeProcess", "Could not create process " + processId);
            }
            process.initialise();
            process.setView(view);
            process.setWindowId(windowId);
            process.setCallType(IUIProcess.CallType.EXECUTE_PROCESS);
            IApplicationProcessData inputData = dataBuilder.buildInputData(request, processDef);

            IApplicationProcessOutcome processOutcome = process.start(inputData);
            if (CoreUIOutcomes.STARTED_OUTCOME.equals(processOutcome))
            {
                // Can either be a process throwing a prompt or an erroring
                // process that is being aborted
                IPrompt prompt = view.getLatestPromptForWindow(windowId);
                // A pending prompt is rendered through displayPrompt, which looks up the view and
                // the prompt again from the request.
                if (prompt != null)
                {
                    return displayPrompt(request, response);
                } else
                {
                    // A started process that left no prompt is reported as an error outcome.
                    processOutcome = CoreUIOutcomes.ERROR_OUTCOME;
                }
            }

            // Every remaining outcome, including the error case above, is returned as a 200
            // carrying the process response.
            IWebProcessResponse processResponse = getProcessResponse(processOutcome, process, process.getOutputData());
            return Response.ok(processResponse).build();

        } finally
        {
            UIProcessContext.clearContext();
            view.endRequest();
        }
    }

}
