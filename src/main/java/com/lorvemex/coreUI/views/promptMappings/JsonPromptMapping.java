package com.lorvemex.coreUI.views.promptMappings;

/**
 * Mapping of a prompt shown by a JSON client: the url of its content and the kind of window it
 * opens in.
 */
public abstract class JsonPromptMapping implements IPromptMapping
{
	/**
	 * The client fetches the prompt's content from this url.
	 */
	public abstract String getContentUrl();

	public abstract String getWindowType();
}
