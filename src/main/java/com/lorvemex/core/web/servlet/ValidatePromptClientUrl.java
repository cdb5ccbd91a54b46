package com.lorvemex.core.web.servlet;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Checks the prefix, then the suffix, then the query; subclasses decide the empty and templated
 * query cases.
 */
abstract class ValidatePromptClientUrl implements StandardServletParameters, IValidatePromptClientUrl {
	
	public ValidatePromptClientUrl() {
		
	}
	
	@Override
	public ValidatedUrl isClientUrlValid(final IWebPrompt prompt, final HttpServletRequest request) {
		if (prompt == null) {
			return ValidatedUrl.FORWARD;
		}
		
		return isClientUrlPrefixValid(prompt, request);
	}
	
	protected ValidatedUrl isClientUrlPrefixValid(final IWebPrompt prompt, final HttpServletRequest request) {
		final String urlPrefix = (String) request.getAttribute(URL_PREFIX_ATTR);		
		final String clientUrlPrefix = prompt.getClientUrlPrefix();
		
		// ui has not fired event and prefix is not set so it has not been set yet, we initialise the client prefix
		if (!prompt.getUIEventFired()) {
			if (clientUrlPrefix == null) {
				// The first request for a prompt records its prefix, so later requests must match
				// it.
				prompt.setClientUrlPrefix(urlPrefix);
				return isClientUrlSuffixValid(prompt, request);
			}
			else {
				if (clientUrlPrefix.equals(urlPrefix)) {
					return isClientUrlSuffixValid(prompt, request);
				}	
			}
		}
		
		return ValidatedUrl.FORWARD;
	}
	
	protected ValidatedUrl isClientUrlSuffixValid(final IWebPrompt prompt, final HttpServletRequest request) {
		final String urlSuffix = (String) request.getAttribute(URL_SUFFIX_ATTR);		
		final String clientUrlSuffix = prompt.getClientUrlSuffix();
		
		// When the prompt has no suffix, the request suffix is ignored; both branches go on to
		// check the query.
		if (StringUtils.isEmpty(clientUrlSuffix)) {
			if (StringUtils.isEmpty(urlSuffix)) {
				return isClientUrlQueryValid(prompt, request);
			}
			
			return isClientUrlQueryValid(prompt, request);
		}
		else {
			if (clientUrlSuffix.equals(urlSuffix)) {
				return isClientUrlQueryValid(prompt, request);
			}
			else {
				return defaultClientUrlSuffixValidation(prompt, request);
			}
		}
	}
	
	protected ValidatedUrl defaultClientUrlSuffixValidation(final IWebPrompt prompt, final HttpServletRequest request) {
		return ValidatedUrl.FORWARD;
	}
	
	private ValidatedUrl isClientUrlQueryValid(final IWebPrompt prompt, final HttpServletRequest request) {
		final String clientUrlQuery = prompt.getClientUrlQuery();
		final String queryString = request.getQueryString();
		
		if (StringUtils.isEmpty(clientUrlQuery)) {
			return isEmptyClientUrlQueryValid(prompt, request);
		}
		else {
			// if we have a client url query the simplest case is where the query string
			// is EXACTLY the same as the client url query
			if (clientUrlQuery.equals(queryString)) {	
				// if the strings match exactly then we can return (a valid result)
				return ValidatedUrl.VALID;
			}
			
			return isTemplatedClientUrlQueryValid(prompt, request);
		}
	}
	
	protected abstract ValidatedUrl isEmptyClientUrlQueryValid(final IWebPrompt prompt, final HttpServletRequest request);
	
	protected abstract ValidatedUrl isTemplatedClientUrlQueryValid(final IWebPrompt prompt, final HttpServletRequest request);
	
	protected ValidatedUrl isClientUrlQueryFormatted(final HttpServletRequest request, final IClientUrlTemplate clientUrlTemplate, final String queryString, final String requestClientUrlQuery) {
		// The templated part comes first and any extra parameters follow it, which is the accepted
		// layout.
		if (queryString.startsWith(requestClientUrlQuery)) {
			// if the strings begin the same then only the remaining parameters follow the templated query
			return ValidatedUrl.VALID;
		}	
		else {
			// Otherwise the request is redirected with the template part first and the remaining
			// parameters after it.
			final String remainingUrlQuery = rebuildRemainingRequestQuery(request, clientUrlTemplate.getUrlParameters().keySet(), queryString.length());
			request.setAttribute(URL_QUERY_ATTR, requestClientUrlQuery+remainingUrlQuery);
			
			return ValidatedUrl.REDIRECT;
		}
	}
	
	// builds a query string from every request parameter that is not a template parameter
	// the remaining request query string should be appended after building the url query
	protected String rebuildRemainingRequestQuery(final HttpServletRequest request, final Set<String> templateParameters, final int capacity) {
		final StringBuilder requestQuery = new StringBuilder(capacity);

		for(Enumeration<String> en = request.getParameterNames(); en.hasMoreElements();) {
			final String parameter = en.nextElement();
			
			if (!templateParameters.contains(parameter)) {
				final String[] parameterValues = request.getParameterValues(parameter);
				
				for (String value: parameterValues) {
					requestQuery.append("&").append(encodeQueryPart(parameter)).append("=").append(encodeQueryPart(value));
				}
			}
		}

		return requestQuery.toString();
	}
	
	protected static String encodeQueryPart(final String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
