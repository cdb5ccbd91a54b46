package com.lorvemex.coreUI.views.promptMappings;

/**
 * How a prompt is presented: the managed bean class that handles its requests, if any.
 */
public interface IPromptMapping
{
	/**
	 * @return the class name of the prompt's managed bean, or null when it has none
	 */
	public String getManagedBeanClassName();
}
