/*
 * Process response that also exposes a client URL, with no setter.
 */
package com.lorvemex.core.web.response;

public interface IWebProcessPromptResponse extends IWebProcessResponse
{
    String getClientUrl();
}
