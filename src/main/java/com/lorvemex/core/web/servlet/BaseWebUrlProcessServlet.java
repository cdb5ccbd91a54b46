/*
 * Gives URL-driven process servlets shared helpers that read the window and process ids from a
 * request and find or create the JSP view for the caller's session. Views are kept through a view
 * manager held in a per-session data map. The current view is also pinned in the session and in
 * the request, so getView finds one made earlier by createView. processRequestData lets a prompt's
 * managed bean, when it has one, consume the request's data.
 */
package com.lorvemex.core.web.servlet;

import com.lorvemex.core.data.ManagedDataMap;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.IViewManager;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.JSP.IJSPView;
import com.lorvemex.coreUI.web.JSP.JSPViewManager;
import com.lorvemex.coreUI.web.JSP.JSPViewUtils;
import com.lorvemex.coreUI.web.beans.IPromptManagedBean;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class acts as a base for servlets which uses URL's to access processes
 */
@SuppressWarnings("deprecation")
public abstract class BaseWebUrlProcessServlet extends HttpServlet implements StandardServletParameters {
	public static final String FORM_EVENT_FIELD = "_FormEvent";

	private String viewClass = null;
	private String defaultProcessId = null;

	/**
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
		ServletConfig config = getServletConfig();
		// Context-wide init parameters, read once per servlet instance; a missing or empty view
		// class falls back to the JSP view class.
		viewClass = config.getServletContext().getInitParameter("com.lorvemex.coreUI.views.VIEW_CLASS");
		defaultProcessId = config.getServletContext().getInitParameter("com.lorvemex.coreUI.processes.DEFAULT_PROCESS_ID");
													
		if (StringUtils.isEmpty(viewClass)) {
			viewClass = "com.lorvemex.coreUI.web.JSP.JSPView";
		}
	}

	/**
	 * @param request The request
	 * @return the requested window id, or an empty string if none was given
	 */
	protected String getRequestedWindow(HttpServletRequest request) {
		// A request attribute takes precedence over the request parameter; when neither is present
		// an empty string, never null, is returned.
		String windowId = (String) request.getAttribute("windowId");

		if (windowId == null) {
			windowId = request.getParameter("windowId");
		}
		if (windowId == null) {
			windowId = "";
		}

		return windowId;
	}

	/**
	 * @return the current process
	 */
	protected String getRequestedProcess(HttpServletRequest request) {
		String processId = (String) request.getAttribute("processId");

		if (StringUtils.isEmpty(processId)) {
			processId = request.getParameter("processId");
		}

		// The last fallback derives the id from the servlet path: "/orders/list.process" drops the
		// leading slash and the 8-character suffix to give "orders/list". With no source at all
		// the result stays null or empty.
		if (StringUtils.isEmpty(processId) && request.getServletPath().endsWith(".process")) {
			processId = request.getServletPath();
			processId = processId.substring(1, processId.length() - ".process".length());
		}

		return processId;
	}


	/**
	 * @return returns the current view
	 */
	protected IJSPView getView(HttpServletRequest request, HttpServletResponse response) {
		IJSPView view;

		ManagedDataMap sessionDataMap = getManagedDataMap(request);

		// The view manager is created lazily and kept in the session data map, so later requests
		// of the same session reuse it.
		IViewManager viewManager = (IViewManager) sessionDataMap.getData("com.lorvemex.coreUI.web.JSPViewManager");
		
		if (viewManager == null) {
			viewManager = new JSPViewManager();			
			sessionDataMap.setData("com.lorvemex.coreUI.web.JSPViewManager", viewManager);
		}


		// Lookup order is the view already cached on this request, then the one the manager holds
		// under the _webVID parameter, then the session's current view.
		view = (IJSPView) request.getAttribute("lorvemex.coreUI.web.WebView");

		if (view == null) {
			String viewId = request.getParameter("_webVID");
			view = (IJSPView) viewManager.getView(viewId);
		}

		if (view == null) {
			view = (IJSPView) request.getSession().getAttribute("lorvemex.coreUI.web.WebView");
		}

		if (view != null) {
			// Caching the found view on the request lets later calls in the same request skip the
			// lookups.
			request.setAttribute("lorvemex.coreUI.web.WebView", view);
		}

		return view;
	}

	/**
	 * @return creates returns the current view for this session, creates one if
	 *         it doesnt exist.
	 */
	protected IJSPView createView(HttpServletRequest request, HttpServletResponse response)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException, UIProcessException,
			ViewException {
		IJSPView view;

		ManagedDataMap sessionDataMap = getManagedDataMap(request);

		IViewManager viewManager = (IViewManager) sessionDataMap.getData("com.lorvemex.coreUI.web.JSPViewManager");

		if (viewManager == null) {
			viewManager = new JSPViewManager();

			sessionDataMap.setData("com.lorvemex.coreUI.web.JSPViewManager", viewManager);
			
		}

		view = createView(request, viewManager);

		request.setAttribute("lorvemex.coreUI.web.WebView", view);
		
		return view;
	}

	private IJSPView createView(HttpServletRequest request, IViewManager viewManager)
			throws ViewException, UIProcessException {
		// Create new view

		IJSPView aView = (IJSPView) viewManager.createView(null);

		// Storing the new view in the session makes it the fallback getView returns when a later
		// request carries no _webVID.
		request.getSession().setAttribute("lorvemex.coreUI.web.WebView", aView);

		return aView;
	}

	protected boolean processRequestData(IWebPrompt prompt, HttpServletRequest request) {
		boolean success = true;

		Object managementBean = JSPViewUtils.createManagementBean(prompt, request);

		// A prompt whose bean is missing, or is not a prompt managed bean, counts as successfully
		// processed.
		if (( managementBean != null ) && ( managementBean instanceof IPromptManagedBean )) {
			success = ( (IPromptManagedBean) managementBean ).processRequest(request);
		}

		return success;
	}

	private ManagedDataMap getManagedDataMap(HttpServletRequest request) {
		// getSession() creates a session when none exists; the map is created on first use and
		// then shared by every helper here.
		ManagedDataMap dataMap = (ManagedDataMap)request.getSession().getAttribute("lorvemex.core.SessionDataMap");

		if (dataMap == null) {
			dataMap = new ManagedDataMap();
			request.getSession().setAttribute("lorvemex.core.SessionDataMap", dataMap);
		}
		return dataMap;
	}
	
}
