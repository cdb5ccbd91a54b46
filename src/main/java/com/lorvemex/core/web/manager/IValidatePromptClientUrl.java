/*
 * Package-private contract that checks a prompt's client URL against a request and returns a
 * ValidatedUrl.
 */
package com.lorvemex.core.web.manager;

import com.lorvemex.coreUI.web.IWebPrompt;

import javax.servlet.http.HttpServletRequest;

interface IValidatePromptClientUrl
{
    ValidatedUrl isClientUrlValid(IWebPrompt prompt, HttpServletRequest httpRequest);
}
