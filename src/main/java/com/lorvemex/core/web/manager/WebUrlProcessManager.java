package com.lorvemex.core.web.manager;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.SetUtils;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.ExtractNavigationExceptionDataAction;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.UIProcessResolverContextFactory;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.prompts.IUIEvent;
import com.lorvemex.coreUI.prompts.UIActionEvent;
import com.lorvemex.coreUI.prompts.UIDataActionEvent;
import com.lorvemex.coreUI.prompts.UIExceptionEvent;
import com.lorvemex.coreUI.views.UINavigationEventException;
import com.lorvemex.coreUI.views.UINavigationException;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.JSP.IJSPView;

import java.util.Enumeration;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>WebUrlProcessManager</code> extends {@link BaseWebUrlManager} to manage the process based
 * artifacts making up a coreUI based web application 
 * 
 *
 */
public class WebUrlProcessManager extends BaseWebUrlManager implements IWebUrlProcessManager
{
	/**
	 * Request parameter naming the UI event the submitted form raises; a prompt only handles a new
	 * event when this parameter is present.
	 */
	public final static String FORM_EVENT_FIELD = "_FormEvent";
	
	/** Holds the standard parameter names kept apart from the request data when creating the invalid prompt event data */
	private Set<String> standardParameters = SetUtils.newHashSet();
	
    private static Logger log = Logger.getLogger(WebUrlProcessManager.class.getName());

	/**
	 * Shared by all instances, so it must hold no per-request state.
	 */
	private static final WebUrlProcessInputDataBuilder dataBuilder = new WebUrlProcessInputDataBuilder();

	/**
	 * Overridden to initialise parameter names list
	 */
	@Override
	public void init() throws ServletException {
		// Called first so the base manager is set up before the parameter names are added.
		super.init();
		
		// These names go to the top level of the invalid prompt event data; every other request
		// parameter is nested under the event request data entry.
		standardParameters.add("_FormEvent");
		standardParameters.add("_webPID");
		standardParameters.add("processId");
		standardParameters.add("ref");
		standardParameters.add("lorvemex.servlet.PartitionedParameters");
		standardParameters.add("stateId");
		standardParameters.add("lorvemex.servlet.RedirectUrl");
		standardParameters.add("resetView");
		standardParameters.add("lorvemex.servlet.UrlMapping");
		standardParameters.add("lorvemex.servlet.UrlPrefix");
		standardParameters.add("lorvemex.servlet.UrlQuery");
		standardParameters.add("lorvemex.servlet.UrlSuffix");
		standardParameters.add("urlSuffix");
		standardParameters.add("lorvemex-ajax");
		standardParameters.add("clearCache");
	}	

	@Override
	public IWebPrompt raiseEvent(HttpServletRequest request, IJSPView view) throws ViewException {
		String windowId = getRequestedWindowId(request);
		// Null for a fresh submission; already set when the request is being handled again after
		// an error, which stops the event being raised a second time.
		String phase = (String)request.getAttribute("lorvemex.coreUI.web.Phase");
    	try {
	    	// signal the start of the request
	    	view.beginRequest();
	    	
	    	// Create process context so navigation and the like marshalling are OK
	    	UIProcessContext.makeContext(view.getProcessRunner(), view.getPrivilegeManager());
		    // Instance id of the prompt the form was submitted from; it may be missing or refer to
		    // a prompt the view no longer holds.
		    String promptId = request.getParameter("_webPID");
		    
		    IWebPrompt instancePrompt = null;
			if (promptId != null) {
				instancePrompt = (IWebPrompt)view.getPrompt(promptId);
			}
			// The submitted prompt is unknown, so the event is re-raised as an exception on the
			// latest prompt of the window, if there is one.
			if (instancePrompt == null) {				
				instancePrompt =  (IWebPrompt)view.getLatestPromptForWindow(windowId);
				if (instancePrompt != null) {
					instancePrompt = raiseExceptionEventOnActivePrompt(request,	view, windowId, instancePrompt);
				}
	        } else {    
	        	String instanceWindowId = instancePrompt.getWindowId();
				// A blank requested window id matches a prompt with no window id.
				boolean validWindow = windowId.equals(instanceWindowId) || (
						StringUtils.isEmpty(windowId.trim()) &&	(instanceWindowId == null));
	        	if (validWindow) {
	        		// If we have a current instance that doesn't necessarily mean it's the latest for the window
	        		// as an event handler might have just opened another full screen page in the same window, in which case
	        		// we're not raising an event on the latest. Note if we have an event the phase will be null, if an error
	        		// processing the event then the phase will already have been set to HandlingExeption and we don't want
	        		// to flag the code to do it again when the view.getLatestPromptForWindow sees the exception.
	        		IWebPrompt windowPrompt = null;
					// Always true here, since the variable was just set to null.
					if (windowPrompt == null) {
						windowPrompt =  (IWebPrompt)view.getLatestPromptForWindow(windowId);
					}
					// The event is handled only when the submitted prompt is still the latest in
					// its window, no phase is set yet, and a form event was sent.
					if (instancePrompt == windowPrompt && phase == null && request.getParameter(FORM_EVENT_FIELD) != null) {
						instancePrompt = raiseEventOnActivePrompt(request, view, windowId, instancePrompt);
					} else {
						// A different latest prompt is logged and the submitted prompt is returned
						// without raising the event.
						if (windowPrompt != null) {
							// get prompt has returned a different prompt to the latest one for the window,
							// log this in the unlikely event we ever find ourselves doing something bizarre
							log.log(Logger.LOG_WARNING, "Prompt " + instancePrompt.getPageUrl() + " (Prompt instance " +
									promptId + ") should be latest for window " + windowId + " but another prompt was found");
						} else {
							raiseNavigationException();
						}
					}
	        	} else {
					// The submitted prompt belongs to another window than the one requested.
					IWebPrompt windowPrompt =  (IWebPrompt)view.getLatestPromptForWindow(windowId);
					if (windowPrompt == null) {
						raiseNavigationException();
					} else {
						// Unable to find oustanding prompt for the specified window
						if (instancePrompt == windowPrompt) {
							// Found as latest for the window yet its window id did not match, so
							// the prompt cannot be trusted for this window.
							throw new ViewException("CouldNotGetPrompt", "Unable to find a valid prompt for the window; windowId:" + windowId);
						} else {
							raiseNavigationException();
						}
					}
	        	}
	        }
	    	// May be null when no prompt exists for the window and none was requested.
	    	return instancePrompt;
    	} finally {
    		// Runs on every exit, including exceptions, so the thread context and the view request
    		// are always closed; this pairs with beginRequest and makeContext above.
    		UIProcessContext.clearContext();
            view.endRequest();
    	}
    }

	/**
	 * Returns the next prompt to show, or null if the window has no latest prompt after the event.
	 */
	private IWebPrompt raiseEventOnActivePrompt(HttpServletRequest request, IJSPView view, String windowId,
			IWebPrompt instancePrompt) throws ViewException {
		// Populate the Prompt
		boolean schemaOk = processRequestData(instancePrompt, request);
		IWebPrompt nextPrompt;
		if (schemaOk) {
			request.setAttribute("lorvemex.coreUI.web.Phase", "lorvemex.coreUI.web.HandleRequest");
			// Process the Prompt Event
			instancePrompt.processEvent(new UIActionEvent(request.getParameter(FORM_EVENT_FIELD)));
			nextPrompt = getNextPrompt(view, windowId, instancePrompt);
		} else {
			// By returning the same prompt the client will be allowed to attempt to correct the local schema errors
			nextPrompt = instancePrompt;
		}
		return nextPrompt;
	}    
    
	/**
	 * Used when the submitted prompt is stale: the form event and its data are wrapped in a
	 * navigation exception and raised on the window's current prompt instead.
	 */
	private IWebPrompt raiseExceptionEventOnActivePrompt(HttpServletRequest request, IJSPView view, String windowId,
			IWebPrompt instancePrompt) throws ViewException {
		// The submitted prompt is not valid any more.
		// Wrap the form event back up as an action event within a navigation exception
		IApplicationProcessData data = createExceptionEventData(request);
		IUIEvent event = new UIDataActionEvent(request.getParameter(FORM_EVENT_FIELD), data);
		UINavigationException navigationException = new UINavigationEventException(
				instancePrompt.getState().getProcess().getProcessID(), 
				instancePrompt.getState().getStateID(),"", event);
		// A failure to set the error code is ignored so the exception event is still raised.
		try {
			navigationException.setErrorCode("InvalidPromptEvent");
		} catch (PropertyValidationException e) {
			// ignored
		}
		instancePrompt.processEvent(new UIExceptionEvent(navigationException));			
		
		return getNextPrompt(view, windowId, instancePrompt);
	}

	/**
	 * Never returns null; if storing fails, the data holds whatever was stored before the failure.
	 * Example: parameters stateId and qty give data with stateId at top level and qty inside the
	 * nested request data.
	 */
	private IApplicationProcessData createExceptionEventData(HttpServletRequest request) {
		IApplicationProcessData data = new ApplicationProcessData();
		try {
			IApplicationProcessData requestData = new ApplicationProcessData();
			for (Enumeration<String> parameterNames = request.getParameterNames(); parameterNames.hasMoreElements();) {
				String parameterName = parameterNames.nextElement();
				// Only the first value of a multi-valued parameter is kept.
				String parameter = request.getParameter(parameterName);
				if (standardParameters.contains(parameterName)) {
					data.setData(new ApplicationProcessDataType(parameterName, String.class.getName()), parameter);
				} else {
					requestData.setData(new ApplicationProcessDataType(parameterName, String.class.getName()), parameter);
				}
			}
			
			try {
				data.setData(ExtractNavigationExceptionDataAction.EVENT_REQUEST_DATA, requestData);
			} catch (ApplicationProcessException e) {
				log.log(Logger.LOG_ERROR, "Unable to store the event data", e);					
			}
		} catch (ApplicationProcessException e) {
			log.log(Logger.LOG_ERROR, "Unable to store request data", e);				
		}
		return data;
	}
	
	/**
	 * Moves the client URL prefix from the handled prompt to the latest one and clears its fired
	 * flag, so the new prompt can take its own event.
	 */
	private IWebPrompt getNextPrompt(IJSPView view, String windowId, IWebPrompt instancePrompt) throws ViewException {
		// retrieve the previous clientUrlPrefix
		String clientUrlPrefix = instancePrompt.getClientUrlPrefix();
		
		// The event may have opened another prompt in this window, so the latest one is looked up
		// again.
		IWebPrompt latestPromptForWindow = (IWebPrompt) view.getLatestPromptForWindow(windowId);
		if (latestPromptForWindow == null) {
			return null;
		}
		
		// copy the clientUrlPrefix over as has same context 
		latestPromptForWindow.setClientUrlPrefix(clientUrlPrefix);
		
		// ensure that web event now reset for new prompt
		latestPromptForWindow.setUIEventFired(false);
		return latestPromptForWindow;
	}

	private void raiseNavigationException() throws ViewException {
		// Always throws; callers rely on this to leave the branch.
		throw new ViewException(new UINavigationException(), "ErrorProcessingEvent", "Unable to directly raise a navigation execption");
	}

	/**
	 * Returns true only when the process started and a prompt is showing for the window; false
	 * when it failed to start or ended without showing a prompt.
	 */
	@Override
	public boolean startProcess(HttpServletRequest request,
			HttpServletResponse response, String processId, IJSPView view)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, ViewException,
			ApplicationProcessException {
		String windowId = getRequestedWindowId(request);
        if (view != null) {
        	// Processes still running in the window are aborted before a new one starts there.
        	view.abortProcessesInWindow(windowId);
        }
        boolean resetView = request.getParameterMap().containsKey("resetView");
        try {
	        if (view == null) {
	            // no view yet
	            view = createView(request, response);
	        } else if (resetView || view.isViewClosed()) {
	            // session info will be invalid
		        request.getSession(false).invalidate();
	            request.getSession(true);
	        	view = createView(request, response);
	        }
	        // Begins the request only after the final view is chosen, so endRequest in finally
	        // matches that same view.
	        view.beginRequest();
	        UIProcessContext.makeContext(view.getProcessRunner(), view.getPrivilegeManager());
			IUIProcessDef processDef = view.getProcessManager().getProcessDef(UIProcessResolverContextFactory.getInstance().getContext(), processId);
	        IUIProcess process = view.getProcessManager().createProcess(processDef);
	        if (process == null) {
	            throw new UIProcessException("CouldNotMakeProcess", "Could not create process " + processId);
	        } else {
	            process.initialise();
	            process.setView(view);
	            process.setWindowId(windowId);
	            process.setCallType(IUIProcess.CallType.EXECUTE_PROCESS);
	        }
	        // Input data is built from the request against the process definition.
	        IApplicationProcessData inputData = dataBuilder.buildInputData(request, processDef);
	        IApplicationProcessOutcome processOutcome = process.start(inputData);
	        if (CoreUIOutcomes.STARTED_OUTCOME.equals(processOutcome)) {
				IPrompt prompt = view.getLatestPromptForWindow(windowId);
	        	if(prompt!=null){
	        		String promptInstanceId = request.getParameter("ref");
		    		String instanceId = prompt.getInstanceId();
		    		// When the client asked for another prompt instance, the id of the prompt
		    		// actually shown is stored as a request attribute.
		    		if(promptInstanceId!=null && !promptInstanceId.equals(instanceId)) {
		    			// expose the instance id of the prompt actually displayed
		    			request.setAttribute("ref", instanceId);
		    		}
					return true;
				} else {
					// The outcome is read again, but the method then returns false whatever it
					// holds.
					processOutcome = process.getProcessOutcome();
				}
			} else if (CoreUIOutcomes.ERROR_OUTCOME.equals(processOutcome)) {
			}
	        return false;
        } finally {
        	UIProcessContext.clearContext();
            view.endRequest();
        }
	}
}
