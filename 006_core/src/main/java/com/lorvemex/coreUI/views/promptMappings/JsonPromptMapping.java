package com.lorvemex.coreUI.views.promptMappings;

/**
 * Mapping of a prompt shown by a JSON client: the url of its content and the kind of window it
 * opens in.
 */
public class JsonPromptMapping implements IPromptMapping
{
	private String contentUrl;

	private String windowType;

	private String managedBeanClassName;

	public String getContentUrl()
	{
		return contentUrl;
	}

	public void setContentUrl(String contentUrl)
	{
		this.contentUrl = contentUrl;
	}

	public String getWindowType()
	{
		return windowType;
	}

	public void setWindowType(String windowType)
	{
		this.windowType = windowType;
	}

	@Override
	public String getManagedBeanClassName()
	{
		return managedBeanClassName;
	}

	public void setManagedBeanClassName(String managedBeanClassName)
	{
		this.managedBeanClassName = managedBeanClassName;
	}
}
