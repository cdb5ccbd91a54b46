/*
 * Marker subtype of the prompt response that adds no members.
 */
package com.lorvemex.core.web.response;

public interface IWebPromptRedirectResponse extends IWebPromptResponse
{
}
