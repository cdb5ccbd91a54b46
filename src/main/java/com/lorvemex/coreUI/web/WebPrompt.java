package com.lorvemex.coreUI.web;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ELContext;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.processes.IUIProcessState;
import com.lorvemex.coreUI.processes.UIProcess;
import com.lorvemex.coreUI.prompts.IPromptListener;
import com.lorvemex.coreUI.prompts.IUIEvent;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.views.promptMappings.IPromptMapping;
import com.lorvemex.coreUI.web.urlMapping.ClientUrlBuilder;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlParameter;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The prompt a UI process shows in a window of its web view for one of its states. Its data is
 * the state's data; its client url query is built from that data by its client url template.
 */
public class WebPrompt implements IWebPrompt
{
	private static final Logger log = Logger.getLogger(WebPrompt.class.getName());

	/**
	 * Shared by every prompt, so each gets a distinct id: "1", "2" and so on.
	 */
	private static final AtomicLong lastInstanceId = new AtomicLong();

	private final String instanceId = String.valueOf(lastInstanceId.incrementAndGet());

	private final IUIProcessState state;

	private final String windowId;

	private final String pageUrl;

	private String url;

	private int timeout;

	private IPromptMapping promptMapping;

	private String clientUrlPrefix;

	private String clientUrlSuffix;

	private IClientUrlTemplate clientUrlTemplate;

	private volatile boolean uiEventFired;

	private final List<IPromptListener> listeners = new CopyOnWriteArrayList<IPromptListener>();

	/**
	 * @param pageUrl the prompt's page, also the url its content is fetched from until setUrl
	 */
	public WebPrompt(IUIProcessState state, String windowId, String pageUrl)
	{
		this.state = state;
		this.windowId = windowId;
		this.pageUrl = pageUrl;
		this.url = pageUrl;
	}

	@Override
	public String getInstanceId()
	{
		return instanceId;
	}

	@Override
	public String getWindowId()
	{
		return windowId;
	}

	@Override
	public IWebView getView()
	{
		return (IWebView) state.getProcess().getView();
	}

	@Override
	public IUIProcessState getState()
	{
		return state;
	}

	@Override
	public IApplicationProcessData getInputData()
	{
		return state.getStateData();
	}

	/**
	 * Hands the event to the prompt's process, telling the prompt's listeners before and after;
	 * the listeners told before are told after, though the process removed the prompt.
	 */
	@Override
	public void processEvent(IUIEvent event) throws ViewException
	{
		// Set first, so the listeners and the process already see the event as fired.
		uiEventFired = true;
		// A snapshot: listeners added during the event are not told it was processed, and
		// listeners removed during it still are.
		IPromptListener[] told = listeners.toArray(new IPromptListener[0]);
		for (IPromptListener listener : told)
		{
			listener.event(this, event);
		}
		try
		{
			((UIProcess) state.getProcess()).processEvent(this, event);
		}
		catch (ApplicationProcessException e)
		{
			// After a failure the listeners are not told the event was processed.
			throw new ViewException(e, "ErrorProcessingEvent", "Prompt " + instanceId + " could not process event " + event.getEventName());
		}
		for (IPromptListener listener : told)
		{
			listener.eventProcessed(this, event);
		}
	}

	@Override
	public void addPromptListener(IPromptListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removePromptListener(IPromptListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public String getPageUrl()
	{
		return pageUrl;
	}

	@Override
	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	@Override
	public IPromptMapping getPromptMapping()
	{
		return promptMapping;
	}

	public void setPromptMapping(IPromptMapping promptMapping)
	{
		this.promptMapping = promptMapping;
	}

	/**
	 * The prompt's data with each string value that holds an expression replaced by its value in
	 * the state; a value that fails to resolve is left out.
	 */
	@Override
	public IApplicationProcessData getResolvedPromptData()
	{
		IApplicationProcessData data = getInputData();
		IApplicationProcessData resolved = new ApplicationProcessData();
		ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
		// Expressions are evaluated against the prompt's own input data.
		evaluator.addInputData(data);
		for (IApplicationProcessDataType type : data)
		{
			try
			{
				Object value = data.getData(type);
				// Non-string values and strings without an expression are copied unchanged.
				if (value instanceof String && ELUtils.isExpression((String) value))
				{
					value = evaluator.evaluateVariableOrExpression((String) value, type.getJavaInterfaceName());
				}
				resolved.setData(type, value);
			}
			catch (Exception e)
			{
				// Only the failed value is left out; the remaining values are still resolved.
				log.log(Logger.LOG_ERROR, "Unable to resolve " + type.getName() + " of prompt " + instanceId, e);
			}
		}
		return resolved;
	}

	@Override
	public String getClientUrlPrefix()
	{
		return clientUrlPrefix;
	}

	@Override
	public void setClientUrlPrefix(String clientUrlPrefix)
	{
		this.clientUrlPrefix = clientUrlPrefix;
	}

	@Override
	public String getClientUrlSuffix()
	{
		return clientUrlSuffix;
	}

	public void setClientUrlSuffix(String clientUrlSuffix)
	{
		this.clientUrlSuffix = clientUrlSuffix;
	}

	/**
	 * Each template parameter with the prompt's value of that name, or its default, for example
	 * "page=2&size=10"; null without a template.
	 */
	@Override
	public String getClientUrlQuery()
	{
		if (clientUrlTemplate == null)
		{
			return null;
		}
		ClientUrlBuilder builder = new ClientUrlBuilder();
		StringBuilder query = new StringBuilder();
		for (IClientUrlParameter parameter : clientUrlTemplate.getUrlParameters().values())
		{
			Object value = getInputData().get(parameter.getName());
			// A parameter with neither a value nor a default adds nothing to the query.
			query.append(value == null ? builder.buildDefaultParameterString(parameter)
					: builder.buildParameterString(parameter, Collections.singletonList(value.toString())));
		}
		// Each part starts with "&", so dropping the first character turns "&page=2&size=10" into
		// "page=2&size=10".
		return query.length() == 0 ? "" : query.substring(1);
	}

	@Override
	public IClientUrlTemplate getClientUrlTemplate()
	{
		return clientUrlTemplate;
	}

	public void setClientUrlTemplate(IClientUrlTemplate clientUrlTemplate)
	{
		this.clientUrlTemplate = clientUrlTemplate;
	}

	@Override
	public boolean getUIEventFired()
	{
		return uiEventFired;
	}

	@Override
	public void setUIEventFired(boolean uiEventFired)
	{
		this.uiEventFired = uiEventFired;
	}
}
