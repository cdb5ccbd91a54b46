/*
 * Serves an ajax request by running a requested UI process against the session's view and packing
 * the result into an AjaxDataResponse, which is returned as a JAX-RS Response. createProcess picks
 * the branch. With a process id it calls runProcess, which resets or creates the view, opens a
 * request and process context, starts the process and maps its outcome. Without a process id it
 * records an error for a missing or closed view. Each branch writes the instance field
 * responseMessage, and the finally block of createProcess reads that field to build the reply, so
 * the field is state shared between the helpers and their caller. Prompt replies carry a client
 * URL and only the non-transient prompt data.
 */
package com.lorvemex.core.web.manager;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataItem;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.ajax.AjaxDataResponse;
import com.lorvemex.core.web.response.IWebProcessResponse;
import com.lorvemex.core.web.response.IWebPromptResponse;
import com.lorvemex.core.web.response.WebProcessResponse;
import com.lorvemex.core.web.response.WebPromptResponse;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.FormErrors;
import com.lorvemex.coreUI.processes.IFormErrors;
import com.lorvemex.coreUI.processes.IUIProcess;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.processes.UIProcessResolverContextFactory;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.JSP.IJSPView;
import com.lorvemex.coreUI.web.ajax.AjaxResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;

/**
 * Handles ajax type url calls.
 */
@Deprecated
public class WebUrlAjaxProcessManager extends BaseWebUrlManager {

	private static final long serialVersionUID = 1L;
	public static final String FORM_EVENT_FIELD = "_FormEvent";
	private static Logger log = Logger.getLogger(WebUrlAjaxProcessManager.class.getName());
	/**
	 * A single JSON input-data builder is held statically, so all instances and requests share it;
	 * it turns request parameters into process input for a given process definition.
	 */
	private final static WebUrlProcessInputDataBuilder dataBuilder = new WebUrlProcessJsonInputDataBuilder();
	/**
	 * Holds the response built by whichever branch of createProcess ran, and is read in its
	 * finally block; runProcess builds its own local value, which is then stored here.
	 */
	private AjaxDataResponse responseMessage = null;

	public Response createProcess(HttpServletRequest request,
                                  HttpServletResponse response) throws Exception {
		// The view is fetched before the try, so a failure in getView reaches the caller instead
		// of being printed and swallowed.
		IJSPView view = getView(request, response);
		// Any failure, including an Error, is printed and swallowed, so the caller only ever gets
		// a 200 with data or with an error status and message, or a bare server error.
		try {
			String processId = getRequestedProcessId(request);
			// A non-empty process id selects the run path; an empty or null id falls through to
			// the view checks.
			if (StringUtils.notEmpty(processId)) {
				responseMessage = runProcess(request, response, processId, view);
			}
			else {
				// When no view exists or it is closed, the message is stored with no data, so the
				// response body built below holds the error status and message.
				if (view == null)
					closedView(request, response);

				else if (view.isViewClosed())
					invalidView(request, response);

				else {
					// Development testing code for re-rendering a set of form
					// errors coming back to the client
					if (PropertyRegistry.getDevelopmentMode()) {
						// With an open view, no process id and development mode on, a fixed set of
						// two form-level errors and two field errors is sent back, wrapped as the
						// output of an outcome named Test.
						IFormErrors formErrors = new FormErrors();
						formErrors.addErrorMessage("error1");
						formErrors.addErrorMessage("error2");
						formErrors.addFieldError("field1", "error3");
						formErrors.addFieldError("field2", "error4");
						// create the data holding object
						IApplicationProcessData outputData = new ApplicationProcessData();
						// add the formErrors object into the 'outputData' to be returned to the client
						outputData.setData(new ApplicationProcessDataType("formErrors", IFormErrors.class.getName()),
								formErrors);
						// create the WebProcessResponse object around our outcome to be returned
						IWebProcessResponse applicationResponse = new WebProcessResponse(new ApplicationProcessOutcome("Test"));
						// add the populated parameters data to the application response
						applicationResponse.getProcessData().addAll(outputData);
						// and finally build the response object, give it a status and populate with the app response
						responseMessage = new AjaxDataResponse();
						responseMessage.setStatus(AjaxResponse.Status.SUCCESS);
						responseMessage.setData(applicationResponse);
					}
				}
			}
		}
		catch (Throwable t) {
			// Printing is the only trace of the failure; the finally block still decides the reply
			// from whatever responseMessage holds.
			t.printStackTrace();
		} finally {
			// Only the data part of the stored response is sent; a response without data (a
			// missing or closed view, or a failed run) is sent whole, so its status and message
			// reach the client.
			if (responseMessage != null)
				return Response.ok(responseMessage.getData() != null ? responseMessage.getData() : responseMessage).build();
		}
		// Reached only when the finally block did not return, which means responseMessage was
		// null, for example when nothing set it.
		return Response.serverError().build();
	}

	/**
	 * Records an error response with a message and no data. It is called when no view exists, and
	 * it sets the same message as invalidView.
	 */
	private void closedView(HttpServletRequest request,
                            HttpServletResponse response) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, UIProcessException, ViewException {
		responseMessage = new AjaxDataResponse();
		responseMessage.setStatus(AjaxResponse.Status.ERROR);
		responseMessage.setMessage("No existing view found");
	}

	/**
	 * Records the same error response as closedView, here used when the existing view reports
	 * itself closed.
	 */
	private void invalidView(HttpServletRequest request,
                             HttpServletResponse response) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, UIProcessException, ViewException {
		responseMessage = new AjaxDataResponse();
		responseMessage.setStatus(AjaxResponse.Status.ERROR);
		responseMessage.setMessage("No existing view found");
	}

	/**
	 * Runs the named process in the requested window and returns a response whose status follows
	 * the outcome. A started process with a pending prompt gives SUCCESS with prompt data. A
	 * started process without a prompt, or an error outcome, gives ERROR with process data. Any
	 * other outcome gives SUCCESS. Any Exception is logged and turned into an ERROR response with
	 * a generic message and no data.
	 */
	private AjaxDataResponse runProcess(HttpServletRequest request,
                                        HttpServletResponse response,
                                        String processId,
                                        IJSPView view) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, UIProcessException, ViewException {

		String windowId = getRequestedWindowId(request);
		// Aborts whatever the view is running in this window before the new process starts; this
		// is skipped when there is no view yet.
		if (view != null) view.abortProcessesInWindow(windowId);
		// Only the presence of a resetView parameter matters, not its value.
		boolean resetView = request.getParameterMap().containsKey("resetView");
		try {
			// get or create the view
			if (view == null)
				view = createView(request, response);
			else if (resetView || view.isViewClosed()) {
				// A reset or closed view discards the whole session and opens a new one before a
				// fresh view is created.
				request.getSession(false).invalidate();
				request.getSession(true);
				view = createView(request, response);
			}
			// beginRequest is paired with clearContext and endRequest in the finally block, which
			// run on success and after any exception.
			view.beginRequest();
			// The process context is set up with the view's runner and privilege manager before
			// the definition is resolved and the process created.
			UIProcessContext.makeContext(view.getProcessRunner(), view.getPrivilegeManager());

			IUIProcessDef processDef =
					view.getProcessManager().getProcessDef(UIProcessResolverContextFactory.getInstance().getContext(),
							processId);
			// make the process to run it
			IUIProcess process = view.getProcessManager().createProcess(processDef);
			// A null process becomes a UIProcessException, which the catch below turns into the
			// generic error response.
			if (process == null)
				throw new UIProcessException("CouldNotMakeProcess", "Could not create process " + processId);
			process.initialise();
			process.setView(view);
			process.setWindowId(windowId);
			process.setCallType(IUIProcess.CallType.EXECUTE_PROCESS);

			// This local shadows the field of the same name; createProcess stores the returned
			// value in the field.
			AjaxDataResponse responseMessage ;
			// Input is built from the request for this particular process definition before start
			// is called.
			IApplicationProcessData inputData = dataBuilder.buildInputData(request, processDef);

			IApplicationProcessOutcome processOutcome = process.start(inputData);
			if (CoreUIOutcomes.STARTED_OUTCOME.equals(processOutcome)) {
				// Can either be a process throwing a prompt or an erroring
				// process that is being aborted
				IPrompt prompt = view.getLatestPromptForWindow(windowId);
				// A pending prompt is sent as prompt data. A prompt that is not an IWebPrompt
				// fails the cast below and ends in the generic error response.
				if (prompt != null) {
					responseMessage = new AjaxDataResponse();

					responseMessage.setStatus(AjaxResponse.Status.SUCCESS);

					IWebPrompt webPrompt = (IWebPrompt)prompt;
					responseMessage.setData(getJsonPromptResponseData(request, webPrompt, prompt
					 .getInputData()));

				}
				else {
					// With no prompt pending, the process's own final outcome is reported instead
					// of the STARTED outcome, with status ERROR.
					processOutcome = process.getProcessOutcome();
					responseMessage = new AjaxDataResponse();
					responseMessage.setStatus(AjaxResponse.Status.ERROR);
					responseMessage.setData(getJsonProcessResponseData(processOutcome, process, process.getOutputData()));
				}

			}
			else if (CoreUIOutcomes.ERROR_OUTCOME.equals(processOutcome)) {
				// something has gone wrong
				responseMessage = new AjaxDataResponse();
				responseMessage.setStatus(AjaxResponse.Status.ERROR);
				responseMessage.setData(getJsonProcessResponseData(processOutcome, process, process.getOutputData()));
			}
			else {
				// Any outcome other than STARTED or ERROR counts as success and returns the
				// process output data.
				responseMessage = new AjaxDataResponse();
				responseMessage.setStatus(AjaxResponse.Status.SUCCESS);
				responseMessage.setData(getJsonProcessResponseData(processOutcome, process, process.getOutputData()));
			}

			return responseMessage;
		}
		catch (Exception e) {
			// The exception is logged here rather than passed on, so the caller always gets a
			// response object back from this method.
			log.log(Logger.LOG_ERROR, "Unable to process request", e);
			AjaxDataResponse responseMessage = new AjaxDataResponse();
			responseMessage.setStatus(AjaxResponse.Status.ERROR);
			responseMessage.setMessage("Unexpected error while handling request");
			return responseMessage;
		}
		finally {
			UIProcessContext.clearContext();
			view.endRequest();
		}
	}

	/**
	 * Wraps the outcome and all of the given output data, tagged with the process's window id and
	 * its view's instance id.
	 */
	private IWebProcessResponse getJsonProcessResponseData(IApplicationProcessOutcome processOutcome,
                                                    IUIProcess process,
                                                    IApplicationProcessData data) throws Exception {
		IWebProcessResponse response = new WebProcessResponse(processOutcome);
		response.getProcessData().addAll(data);
		response.setWindowId(process.getWindowId());
		response.setViewInstanceId(process.getView().getInstanceId());
		return response;
	}

	private IWebPromptResponse getJsonPromptResponseData(HttpServletRequest request,
                                             IWebPrompt prompt,
                                             IApplicationProcessData data) throws Exception {
		// When the prompt has no client URL prefix, the prefix the servlet stored on the request
		// is used and written back onto the prompt, so later calls for this prompt reuse it.
		String clientUrlPrefix = prompt.getClientUrlPrefix();
		if (clientUrlPrefix == null) {
			clientUrlPrefix = (String)request.getAttribute("lorvemex.servlet.UrlPrefix");
			prompt.setClientUrlPrefix(clientUrlPrefix);
		}
		String clientUrlSuffix = prompt.getClientUrlSuffix();
		String clientUrlQuery = prompt.getClientUrlQuery();
		// Builds prefix + suffix + "?" + query, skipping empty parts. For example, prefix /app,
		// suffix /orders and query id=7 give /app/orders?id=7, and with no query the result is
		// just /app/orders.
		StringBuilder clientUrl = new StringBuilder();
		if (StringUtils.notEmpty(clientUrlPrefix))
			clientUrl.append(clientUrlPrefix);
		if (StringUtils.notEmpty(clientUrlSuffix))
			clientUrl.append(clientUrlSuffix);
		if (StringUtils.notEmpty(clientUrlQuery))
			clientUrl.append("?").append(clientUrlQuery);

		IWebPromptResponse response = new WebPromptResponse();
		response.setClientUrl(clientUrl.toString());
		response.setPromptUrl(prompt.getPageUrl());
		response.setPromptInstanceId(prompt.getInstanceId());
		response.setWindowId(prompt.getWindowId());
		response.setViewInstanceId(prompt.getView().getInstanceId());
		// Prompt data is copied last, after the identifiers are set, and transient items are left
		// out.
		addAllNonTransientData(data, response);

		return response;
	}

	private void addAllNonTransientData(IApplicationProcessData data, IWebPromptResponse response)
																								  throws ApplicationProcessException {
		IApplicationProcessData responseData = response.getPromptData();

		// Each data type in the set is looked up by its name, and only items whose type is not
		// transient are added to the response's prompt data.
		for (IApplicationProcessDataType type : data) {
			@SuppressWarnings("unchecked")
			IApplicationProcessDataItem<Object> item = data.getDataItem(type.getName());
			if (!item.getType().isTransient()) responseData.addDataItem(item);
		}
	}
}
