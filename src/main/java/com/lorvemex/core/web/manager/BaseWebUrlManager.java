/*
 * Shared helpers for web URL managers. It reads servlet init parameters and pulls the window,
 * response type, process and prompt ids from the request, checking request attributes before
 * parameters so values set by server-side code win over the client's query. A per-session
 * ManagedDataMap holds the JSPViewManager that getView and createView use. The current view is
 * cached on the request under "lorvemex.coreUI.web.WebView", and its id is kept in the session
 * under "_webVID" so a later getView can find it again. The response builders copy ids, URLs and
 * timeout from a prompt or process onto the matching response object.
 */
package com.lorvemex.core.web.manager;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataItem;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.data.ManagedDataMap;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.response.IWebProcessResponse;
import com.lorvemex.core.web.response.IWebPromptResponse;
import com.lorvemex.core.web.response.IWebPromptsResponse;
import com.lorvemex.core.web.response.WebProcessResponse;
import com.lorvemex.core.web.response.WebPromptRedirectResponse;
import com.lorvemex.core.web.response.WebPromptResponse;
import com.lorvemex.core.web.response.WebPromptsResponse;
import com.lorvemex.core.web.servlet.StandardServletParameters;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.views.IViewManager;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.views.promptMappings.IPromptMapping;
import com.lorvemex.coreUI.views.promptMappings.JsonPromptMapping;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.IWebView;
import com.lorvemex.coreUI.web.JSP.IJSPView;
import com.lorvemex.coreUI.web.JSP.JSPViewManager;
import com.lorvemex.coreUI.web.JSP.JSPViewUtils;
import com.lorvemex.coreUI.web.beans.IPromptManagedBean;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriBuilder;

/**
 * Much of the code relating to webUrlManagement that is common for JSP and JSF Managers exists here.
 */
public abstract class BaseWebUrlManager implements StandardServletParameters
{
    public static final String FORM_EVENT_FIELD = "_FormEvent";

    protected static final String FAILED_TO_RESTORE_VIEW_PROCESS_ID = "FailedToRestoreView";
    
    public static final String RESPONSE_TYPE_FULL = "FULL";

    @Context
    private ServletConfig servletConfig;

    private String viewClass = null;
    private String defaultProcessId = null;
    
    /**
     * Called by the container after injection; it hands the injected config to
     * init(ServletConfig), which a servlet-based caller can also call directly.
     */
    @PostConstruct
    public void init() throws ServletException 
    {
    	init(servletConfig);
    }
    
    /**
     * Must run before viewClass or defaultProcessId are read, since both stay null until this sets
     * them.
     */
    public void init(ServletConfig servletConfig) throws ServletException
    {
        viewClass = servletConfig.getInitParameter("com.lorvemex.coreUI.views.VIEW_CLASS");
        defaultProcessId = servletConfig.getInitParameter("com.lorvemex.coreUI.processes.DEFAULT_PROCESS_ID");
        
        // A missing or empty VIEW_CLASS init parameter falls back to the JSP view class name.
        if (StringUtils.isEmpty(viewClass))
        {
            viewClass = "com.lorvemex.coreUI.web.JSP.JSPView";
        }
    }
    
    /**
     * Checks the "windowId" request attribute, then the parameter, and returns "" rather than null
     * when neither exists. Only null triggers the fallback here, so an empty attribute is returned
     * as is.
     */
    protected String getRequestedWindowId(HttpServletRequest request)
    {
        String windowId = (String)request.getAttribute("windowId");
        if (windowId == null)
        {
            windowId = request.getParameter("windowId");
        }
        if (windowId == null)
        {
            windowId = "";
        }
        return windowId;
    }

    /**
     * Same lookup order as the window id. Only null is replaced, and the result is never null.
     */
    protected String getRequestedResponseType(HttpServletRequest request)
    {
        String responseType = (String) request.getAttribute("responseType");
        if (responseType == null)
        {
            responseType = request.getParameter("responseType");
        }
        if (responseType == null)
        {
            responseType = "";
        }
        return responseType;
    }
    
    /**
     * An empty attribute counts as absent here, unlike the window id. The result may still be null
     * or empty when nothing matched and the servlet path does not end in ".process".
     */
    protected String getRequestedProcessId(HttpServletRequest request)
    {
        String processId = (String) request.getAttribute("processId");
        if (StringUtils.isEmpty(processId))
        {
            processId = request.getParameter("processId");
        }
        if (StringUtils.isEmpty(processId))
        {
        	//if request path ends with .process process id is extracted in path e.g. ACESS/Search.process
        	if (request.getServletPath().endsWith(".process"))
        	{
				processId = request.getServletPath();
				// The substring drops the leading '/' and the suffix. For example,
				// "/Casting/Search.process" (23 chars) gives substring(1, 15) = "Casting/Search".
				processId = processId.substring(1, processId.length() - ".process".length());
        	}
        }
        return processId;
    }

    /**
     * Reads the prompt instance id from the "ref" attribute, then the parameter. It returns ""
     * instead of null or empty.
     */
    protected String getRequestedPromptInstanceId(HttpServletRequest request)
    {
        String instanceId = (String) request.getAttribute("ref");
        if (StringUtils.isEmpty(instanceId))
        {
            instanceId = request.getParameter("ref");
        }
        if (StringUtils.isEmpty(instanceId))
        {
            instanceId = "";
        }
        return instanceId;
    }

	/**
	 * Builds prefix + suffix + "?" + optional query + "&" + ref. For example, prefix "/app/",
	 * suffix "Search.page", query "a=1" and instance 4 give "/app/Search.page?a=1&ref=4". If both
	 * prefix and suffix are null, the result is "" with no ref, even when a query is set.
	 */
	protected String getClientUrl(IWebPrompt prompt)
	{
		StringBuilder clientUrl = new StringBuilder();
		String clientUrlPrefix = prompt.getClientUrlPrefix();
		if(clientUrlPrefix != null)
		{
			clientUrl.append(clientUrlPrefix);
		}
		String clientUrlSuffix = prompt.getClientUrlSuffix();
		if(clientUrlSuffix != null)
		{
			clientUrl.append(clientUrlSuffix);
		}
		
		if(clientUrlPrefix != null || clientUrlSuffix != null)
		{
			clientUrl.append("?");
			
			//append the client url query if there is one - the client url query parameters always preceed the mandatory ref parameter
			String clientUrlQuery = prompt.getClientUrlQuery();
			if(StringUtils.notEmpty(clientUrlQuery))
			{
				clientUrl.append(clientUrlQuery).append("&");
			}

			clientUrl.append("ref").append("=").append(prompt.getInstanceId());
		}
		
		return clientUrl.toString();
	}
    
    /**
     * Joins prefix and suffix as path segments on the given builder, which is modified by the
     * call. Unlike the String variant, the prompt's client URL query is not added. With neither
     * prefix nor suffix, the builder is built as passed with no ref.
     */
    protected URI getClientUrl(IWebPrompt prompt, UriBuilder builder)
	{
		String clientUrlPrefix = prompt.getClientUrlPrefix();
		if(clientUrlPrefix != null)
		{
			builder.path(clientUrlPrefix);
		}
		String clientUrlSuffix = prompt.getClientUrlSuffix();
		if(clientUrlSuffix != null)
		{
			builder.path(clientUrlSuffix);
		}

		if(clientUrlPrefix != null || clientUrlSuffix != null)
		{
			//add the mandatory ref parameter only
			builder.queryParam("ref", prompt.getInstanceId());
		}
		return builder.build();
	}

	/**
	 * Finds the current view without creating one. It looks for the view manager in the session
	 * data map, then checks the request attribute, then the "_webVID" parameter, then the
	 * session's "_webVID". It returns null when no view is found.
	 */
	protected IJSPView getView(HttpServletRequest request, HttpServletResponse response)
    {
    	//get from session
        ManagedDataMap sessionDataMap = getManagedDataMap(request);
        IViewManager viewManager = (IViewManager)sessionDataMap.getData("com.lorvemex.coreUI.web.JSPViewManager");
        // The first call in a session creates the JSPViewManager and stores it, so later getView
        // and createView calls share it.
        if(viewManager == null)
        {
            viewManager = new JSPViewManager();
            sessionDataMap.setData("com.lorvemex.coreUI.web.JSPViewManager", viewManager);
        }

        //see if there is an existing view instance already added to the request
        IJSPView view = (IJSPView) request.getAttribute("lorvemex.coreUI.web.WebView");

        if (view == null)
        {
            //try and retrieve a view
            String viewId = request.getParameter("_webVID");
            if(StringUtils.isEmpty(viewId))
            {
                //if viewId not specified as a parameter then try and retrieve it from the session
                viewId = (String)request.getSession().getAttribute("_webVID");
            }
            // viewId may still be null here when neither the parameter nor the session holds one.
            // What comes back then depends on the view manager.
            view = (IJSPView)viewManager.getView(viewId);
        }

        // Only a found view is cached on the request, so a null result does not stop a later
        // lookup in the same request.
        if (view != null)
        {
            request.setAttribute("lorvemex.coreUI.web.WebView", view);
        }
        return view;
    }
    
    /**
     * Always creates a new view, replacing any view already cached on the request. It shares
     * getView's lazy view manager setup, and view manager failures propagate to the caller.
     */
    protected IJSPView createView(HttpServletRequest request, HttpServletResponse response) throws InstantiationException, IllegalAccessException, ClassNotFoundException, UIProcessException, ViewException
    {
        ManagedDataMap sessionDataMap = getManagedDataMap(request);
        
        IViewManager viewManager = (IViewManager)sessionDataMap.getData("com.lorvemex.coreUI.web.JSPViewManager");
        if(viewManager == null)
        {
            viewManager = new JSPViewManager();
            sessionDataMap.setData("com.lorvemex.coreUI.web.JSPViewManager", viewManager);
        }

        IJSPView view = createView(request, viewManager);
        request.setAttribute("lorvemex.coreUI.web.WebView", view);
        return view;
    }
    
    private IJSPView createView(HttpServletRequest request, IViewManager viewManager) throws ViewException, UIProcessException
    {
        IJSPView view = (IJSPView)viewManager.createView(null);
        // Storing the new id in the session lets a later getView find this view even when the
        // request carries no "_webVID" parameter.
        request.getSession().setAttribute("_webVID", view.getInstanceId());
        return view;
    }

    /**
     * Process request data - i.e. data uploads, and among other things repopulate the application model.
     * 
     * @param prompt
     * @param request
     * @return
     */
    protected boolean processRequestData(IWebPrompt prompt, HttpServletRequest request)
    {
        // Only an IPromptManagedBean decides the outcome through processRequest. A null bean or
        // any other type counts as success and returns true.
        Object bean = JSPViewUtils.createManagementBean(prompt, request);
        if (bean != null && bean instanceof IPromptManagedBean)
        {
            return ((IPromptManagedBean)bean).processRequest(request);
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Lazily creates the session-wide map under "lorvemex.core.SessionDataMap".
     * request.getSession() creates a session if none exists, so every caller ends up with a
     * session.
     */
    private ManagedDataMap getManagedDataMap(HttpServletRequest request)
    {
        ManagedDataMap dataMap = (ManagedDataMap)request.getSession().getAttribute("lorvemex.core.SessionDataMap");
        if(dataMap == null)
        {
            dataMap = new ManagedDataMap();
            request.getSession().setAttribute("lorvemex.core.SessionDataMap", dataMap);
        }
        return dataMap;
    }

	/**
	 * Get process response
	 * @param processOutcome
	 * @param process
	 * @param data
	 * @return
	 * @throws ApplicationProcessException
	 */
	protected IWebProcessResponse getProcessResponse(IApplicationProcessOutcome processOutcome, IUIProcess process, IApplicationProcessData data)
			throws ApplicationProcessException
	{
		// Unlike getProcessResponse(IUIProcess), every data item is copied here, transient ones
		// included. process.getView() must be non-null.
		IWebProcessResponse response = new WebProcessResponse(processOutcome);
        
		//add in all the data present - regardless of whether it has changed
		response.getProcessData().addAll(data);

        response.setWindowId(process.getWindowId());
        response.setViewInstanceId(process.getView().getInstanceId());
		
		return response;
	}
	
	/**
	 * Builds the client URL only from the "lorvemex.servlet.Url*" request attributes; the prompt's
	 * own client URL fields are ignored. Empty parts are skipped, and no ref is added. For
	 * example, "/app/", "Main.page" and "ref=4" give "/app/Main.page?ref=4". The prompt timeout is
	 * in seconds, e.g. 30 becomes 30000.
	 */
	protected IWebPromptResponse getPromptRedirectResponse(HttpServletRequest request, IWebPrompt prompt, IApplicationProcessData data)
	{
		String clientUrlPrefix = (String) request.getAttribute("lorvemex.servlet.UrlPrefix");
		String clientUrlSuffix = (String) request.getAttribute("lorvemex.servlet.UrlSuffix");
		String clientUrlQuery = (String) request.getAttribute("lorvemex.servlet.UrlQuery");
		
		StringBuilder clientUrl = new StringBuilder();
		
		if(StringUtils.notEmpty(clientUrlPrefix))
		{
			clientUrl.append(clientUrlPrefix);
		}
		
		if(StringUtils.notEmpty(clientUrlSuffix))
		{
			clientUrl.append(clientUrlSuffix);
		}
		
		if(StringUtils.notEmpty(clientUrlQuery))
		{
			clientUrl.append("?").append(clientUrlQuery);
		}

		IWebPromptResponse response = new WebPromptRedirectResponse();
		
       	response.setClientUrl(clientUrl.toString());
       	response.setPromptUrl(prompt.getUrl());
        response.setPageUrl(prompt.getPageUrl());
        response.setPromptInstanceId(prompt.getInstanceId());
        response.setWindowId(prompt.getWindowId());
        response.setViewInstanceId(prompt.getView().getInstanceId());
        
    	//timeout is delivered in milliseconds
        response.setPromptTimeout(TimeUnit.SECONDS.toMillis(prompt.getTimeout()));

        // Only non-transient data items reach the client; a null data argument adds nothing.
        addAllNonTransientData(data, response.getPromptData());

        return response;
	}
	
	/**
	 * Builds a non-redirect prompt response from the prompt's own client URL prefix, suffix and
	 * query. No ref is appended, unlike getClientUrl. prompt.getState().getProcess() and
	 * prompt.getView() must both be non-null.
	 */
	protected IWebPromptResponse getPromptResponse(HttpServletRequest request, IWebPrompt prompt, IApplicationProcessData data)
	{
        String clientUrlPrefix = prompt.getClientUrlPrefix();
        // Only a null prefix triggers the fallback; an empty prefix on the prompt is kept and then
        // skipped below.
        if(clientUrlPrefix == null)
        {
        	clientUrlPrefix = (String) request.getAttribute("lorvemex.servlet.UrlPrefix");
        	// Writing the servlet prefix back onto the prompt means later calls, such as
        	// getClientUrl, see it without the request.
        	prompt.setClientUrlPrefix(clientUrlPrefix);
        }
        String clientUrlSuffix = prompt.getClientUrlSuffix();
        String clientUrlQuery = prompt.getClientUrlQuery();
        
        StringBuilder clientUrl = new StringBuilder();
        
        if(StringUtils.notEmpty(clientUrlPrefix))
        {
			clientUrl.append(clientUrlPrefix);
        }
        
        if(StringUtils.notEmpty(clientUrlSuffix))
        {
        	clientUrl.append(clientUrlSuffix);
        }
        
        if(StringUtils.notEmpty(clientUrlQuery))
        {
        	clientUrl.append("?").append(clientUrlQuery);
        }

        //for full refresh, we need access to the page url & prompt in more cases than just redirection
        IWebPromptResponse response = new WebPromptResponse();
        
       	response.setClientUrl(clientUrl.toString());
       	response.setPromptUrl(prompt.getUrl());
        //get the process id for inclusion in the response object - it may be required on client side to map the prompt to the correct view
       	response.setProcessId(prompt.getState().getProcess().getProcessID());
       	//the mappings for the prompt - in the case of the json mappings - we can get the window type
       	IPromptMapping promptMapping = prompt.getPromptMapping();
       	// The content URL replaces the prompt URL only when it is non-empty. The window type is
       	// copied even when null, and other mapping types leave the window type unset.
       	if (promptMapping instanceof JsonPromptMapping)
       	{
       		//get the contentUrl from the mapping - overriding the promptUrl - the promptUrl may be anything
       		String promptUrl = ((JsonPromptMapping)promptMapping).getContentUrl();
       		if(StringUtils.notEmpty(promptUrl))
       		{
       			response.setPromptUrl(promptUrl);
       		}
       		//get the windowType from the mapping
       		response.setWindowType(((JsonPromptMapping)promptMapping).getWindowType());
       	}
        response.setPageUrl(prompt.getPageUrl());
        response.setPromptInstanceId(prompt.getInstanceId());
        response.setWindowId(prompt.getWindowId());
        response.setViewInstanceId(prompt.getView().getInstanceId());
        
    	//timeout is delivered in milliseconds
        response.setPromptTimeout(TimeUnit.SECONDS.toMillis(prompt.getTimeout()));

        // As in the redirect response, transient items are dropped.
        addAllNonTransientData(data, response.getPromptData());

        return response;
	}
	
	/**
     * If full responses are requested, then the response will contain information about all the prompts in the view and the instance id of the controller prompt.
     * This causes all the associated prompts to be reloaded appropriately so state is correct.
     * 
	 * @param request
	 * @param prompt
	 * @param view
	 * @param controllerPromptInstanceId
	 * @return
	 */
	protected IWebPromptsResponse getPromptsFullResponse(HttpServletRequest request, IWebPrompt prompt, IWebView view, String controllerPromptInstanceId)
	{
		// Builds one full prompt response for each active prompt that is an IWebPrompt, using its
		// resolved data. Non-web prompts are left out, and a prompt whose response throws is
		// skipped after its stack trace is printed, so the other pages still appear.
		IWebPromptsResponse promptsResponse = new WebPromptsResponse();

		IPrompt[] activePrompts = view.getActivePrompts();
        for (IPrompt activePrompt: activePrompts)
        {
        	if(activePrompt instanceof IWebPrompt)
        	{
	        	IWebPrompt activeWebPrompt = (IWebPrompt)activePrompt;
	        	
	        	//for incorporating prompt data into the response
	        	try
	        	{
		        	// This call may set a client URL prefix on each active prompt as a side
		        	// effect.
		        	IWebPromptResponse promptResponse = getPromptResponse(request, activeWebPrompt, activeWebPrompt.getResolvedPromptData());
		
		        	//add the prompt response to the list of pages in the prompts response
		        	promptsResponse.getPages().add(promptResponse);
	    		}
	        	catch (Exception e)
	        	{
	        		e.printStackTrace();
	        	}
        	}
        }
        
        // The controller id is passed through unchanged, so the client can tell which page drove
        // the refresh.
        promptsResponse.setControllerInstanceId(controllerPromptInstanceId);
        
        return promptsResponse;
	}
	
	/**
	 * The outcome comes from the process itself, and only its non-transient output data is copied.
	 */
	protected IWebProcessResponse getProcessResponse(IUIProcess process)
	{
		IWebProcessResponse response = new WebProcessResponse(process.getProcessOutcome());
        
        response.setViewInstanceId(process.getView().getInstanceId());
        response.setWindowId(process.getWindowId());
		addAllNonTransientData(process.getOutputData(), response.getProcessData());
		
        return response;
	}
	
	/**
	 * Each type name yielded by data is looked up with getDataItem. That lookup must return an
	 * item for every name, since its type is read without a null check.
	 */
	private void addAllNonTransientData(IApplicationProcessData data, IApplicationProcessData responseData)
	{
		if (data != null)
		{
	        for (IApplicationProcessDataType type: data)
	        {
	            IApplicationProcessDataItem item = data.getDataItem(type.getName());
	
	            if (!item.getType().isTransient())
	            {
					responseData.addDataItem(item);
	            }
	        }
		}	
	}
}
