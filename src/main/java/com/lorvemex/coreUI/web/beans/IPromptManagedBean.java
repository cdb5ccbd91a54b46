package com.lorvemex.coreUI.web.beans;

import com.lorvemex.coreUI.web.IWebPrompt;

import javax.servlet.http.HttpServletRequest;

/**
 * A bean that handles the requests of one web prompt: it reads the submitted request into the
 * prompt's data and prepares the request the prompt's page is drawn from.
 */
public interface IPromptManagedBean
{
	/**
	 * JSPViewUtils.createManagementBean calls this once, right after creating the bean and before
	 * storing it.
	 */
	public void setPrompt(IWebPrompt prompt);

	/**
	 * @return false when the submitted data is not valid, so that the prompt is shown again
	 */
	public boolean processRequest(HttpServletRequest request);

	public void initialiseResponse(HttpServletRequest request);
}
