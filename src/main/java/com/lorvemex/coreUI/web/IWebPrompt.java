package com.lorvemex.coreUI.web;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.coreUI.prompts.IPrompt;
import com.lorvemex.coreUI.views.promptMappings.IPromptMapping;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;

/**
 * A prompt shown in a browser. Its client url is prefix + suffix + "?" + query, the form the
 * browser is kept on while the prompt shows.
 */
public interface IWebPrompt extends IPrompt
{
	@Override
	public IWebView getView();

	/**
	 * The url of the prompt's page within the application.
	 */
	public String getPageUrl();

	/**
	 * The url the prompt's content is fetched from.
	 */
	public String getUrl();

	/**
	 * @return seconds the prompt waits for the user
	 */
	public int getTimeout();

	public IPromptMapping getPromptMapping();

	/**
	 * The prompt's data with its expressions resolved.
	 */
	public IApplicationProcessData getResolvedPromptData();

	/**
	 * Prefix "/app/p", suffix "/42" and query "a=1" give the client url "/app/p/42?a=1".
	 */
	public String getClientUrlPrefix();

	/**
	 * Only the prefix can be set here; the suffix and query come from the prompt.
	 */
	public void setClientUrlPrefix(String clientUrlPrefix);

	public String getClientUrlSuffix();

	public String getClientUrlQuery();

	/**
	 * @return the template of the client url query, or null when the prompt has none
	 */
	public IClientUrlTemplate getClientUrlTemplate();

	/**
	 * Whether a user interface event has been raised on the prompt since it was shown.
	 */
	public boolean getUIEventFired();

	public void setUIEventFired(boolean uiEventFired);
}
