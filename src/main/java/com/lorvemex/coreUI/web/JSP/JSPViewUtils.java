package com.lorvemex.coreUI.web.JSP;

import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.views.promptMappings.IPromptMapping;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.beans.IPromptManagedBean;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers for drawing web prompts.
 */
public class JSPViewUtils
{
	private static final Logger log = Logger.getLogger(JSPViewUtils.class.getName());

	/**
	 * Request attribute prefix under which a prompt's managed bean is kept for the rest of the
	 * request.
	 */
	private static final String BEAN_ATTR_PREFIX = "lorvemex.coreUI.web.ManagedBean.";

	/**
	 * Gives the managed bean named by the prompt's mapping, bound to the prompt. The bean is
	 * created once per request.
	 *
	 * @return the bean, or null when the prompt maps no bean or it cannot be created
	 */
	public static Object createManagementBean(IWebPrompt prompt, HttpServletRequest request)
	{
		IPromptMapping mapping = prompt.getPromptMapping();
		if (mapping == null || StringUtils.isEmpty(mapping.getManagedBeanClassName()))
		{
			return null;
		}
		// Keyed by the prompt's instance id, so each prompt in a request has its own bean and
		// repeated calls in that request get the same one.
		String attribute = BEAN_ATTR_PREFIX + prompt.getInstanceId();
		Object bean = request.getAttribute(attribute);
		if (bean == null)
		{
			try
			{
				bean = ClassFactory.createInstance(mapping.getManagedBeanClassName());
			}
			catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
			{
				log.log(Logger.LOG_ERROR, "Unable to create the managed bean " + mapping.getManagedBeanClassName(), e);
				// Nothing is stored on failure, so a later call in the same request tries again.
				return null;
			}
			// A bean of another type is still stored and returned, only not bound to the prompt.
			if (bean instanceof IPromptManagedBean)
			{
				((IPromptManagedBean) bean).setPrompt(prompt);
			}
			request.setAttribute(attribute, bean);
		}
		return bean;
	}
}
