/*
 * Package-private check of a request's client URL for a given prompt.
 */
package com.lorvemex.core.web.servlet;

import com.lorvemex.coreUI.web.IWebPrompt;

import javax.servlet.http.HttpServletRequest;

interface IValidatePromptClientUrl {

	ValidatedUrl isClientUrlValid(IWebPrompt prompt, HttpServletRequest request);
	
}
