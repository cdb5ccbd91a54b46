package com.lorvemex.core.web.servlet;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * Validates a request against a newly created prompt; an instance id set as a request attribute
 * takes precedence over the "ref" parameter.
 */
class ValidateNewPromptClientUrl extends ValidatePromptClientUrl {	
	public ValidateNewPromptClientUrl() {
		
	}
	
	@Override
	public ValidatedUrl isClientUrlValid(final IWebPrompt prompt, final HttpServletRequest request) {
		if (prompt == null) {
			return ValidatedUrl.FORWARD;
		}
		
		// the prompt instance id may be set as a request attribute
		String promptInstanceId = (String) request.getAttribute(StandardServletParameters.PROMPT_INST_REQUEST_PARAM);

		if (promptInstanceId != null) {
			return isPromptInstanceValid(prompt, request, promptInstanceId);
		}
		
		// this may be a parameter, put there by the client
		promptInstanceId = request.getParameter(StandardServletParameters.PROMPT_INST_REQUEST_PARAM);
		
		if (promptInstanceId != null) {
			if (promptInstanceId.equals(prompt.getInstanceId())) {
				return ValidatedUrl.VALID;				
			}
			else {
				return ValidatedUrl.FORWARD;
			}
		}
		
		return isClientUrlPrefixValid(prompt, request);
	}
	
	/**
	 * The attribute id must match the prompt, otherwise INVALID. A different "ref" on the request
	 * leads to a redirect with the query rebuilt to carry the prompt's id.
	 */
	private ValidatedUrl isPromptInstanceValid(final IWebPrompt prompt, final HttpServletRequest request, final String promptInstanceId) {		
		if (promptInstanceId.equals(prompt.getInstanceId())) {
			final String requestedInstanceId = request.getParameter(StandardServletParameters.PROMPT_INST_REQUEST_PARAM);
			
			if ((requestedInstanceId != null) && !requestedInstanceId.equals(prompt.getInstanceId())) {
				// the requested instance differs from the prompt's instance
				// rebuild the url query with the prompt's instance id and redirect
				
				final IClientUrlTemplate clientUrlTemplate = prompt.getClientUrlTemplate();
				
				if (clientUrlTemplate == null) {
					// Only reached when "ref" is a parameter, which may come from the query string
					// or a posted body. Parameter order is kept and only the "ref" value is replaced.
					final StringBuilder queryString = new StringBuilder();

					for (Enumeration<String> parameterNames = request.getParameterNames(); parameterNames.hasMoreElements();) {
						final String parameterName = parameterNames.nextElement();

						if (StandardServletParameters.PROMPT_INST_REQUEST_PARAM.equals(parameterName)) {
							queryString.append("&").append(StandardServletParameters.PROMPT_INST_REQUEST_PARAM).append("=").append(promptInstanceId);
						}
						else {
							final String[] parameterValues = request.getParameterValues(parameterName);

							for (String parameterValue: parameterValues) {
								queryString.append("&").append(encodeQueryPart(parameterName)).append("=").append(encodeQueryPart(parameterValue));
							}
						}
					}
					
					request.setAttribute(URL_QUERY_ATTR, queryString.substring(1));
				}
				else {
					String clientUrlQuery = prompt.getClientUrlQuery();
					String remainingQuery = rebuildRemainingRequestQuery(request, clientUrlTemplate.getUrlParameters().keySet(), (request.getQueryString() != null) ? request.getQueryString().length() : 0);
					// index of the prompt instance parameter name, located by its full "&name=" form
					final int startIndex = remainingQuery.indexOf("&" + StandardServletParameters.PROMPT_INST_REQUEST_PARAM + "=") + 1;
					
					if (startIndex <= 0) {
						remainingQuery += "&" + StandardServletParameters.PROMPT_INST_REQUEST_PARAM +"=" +promptInstanceId;
					}
					else {						
						final int endIndex = remainingQuery.indexOf("&", startIndex);

						if (endIndex < 0) {
							// Keeps the text up to and including "ref=" (start + 3 + 1) and puts
							// the prompt's id after it.
							remainingQuery = remainingQuery.substring(0, startIndex+StandardServletParameters.PROMPT_INST_REQUEST_PARAM.length()+1) +promptInstanceId;
						}
						else {
							remainingQuery = remainingQuery.substring(0, startIndex+StandardServletParameters.PROMPT_INST_REQUEST_PARAM.length()+1) +promptInstanceId
									+remainingQuery.substring(endIndex);
						}
					}
					
					if (StringUtils.notEmpty(clientUrlQuery)) {
						request.setAttribute(URL_QUERY_ATTR, clientUrlQuery +remainingQuery);
					}
					else {
						// With no template query, the leading "&" of the remaining parameters is
						// dropped.
						request.setAttribute(URL_QUERY_ATTR, remainingQuery.substring(1));
					}
				}
				
				// The prompt is reset to the current prefix with no UI event fired, so the
				// redirected request passes the prefix check.
				prompt.setClientUrlPrefix((String)request.getAttribute(URL_PREFIX_ATTR));
				prompt.setUIEventFired(false);
				
				return ValidatedUrl.REDIRECT;
			}
			else {
				return ValidatedUrl.VALID;
			}
		}
		else {
			return ValidatedUrl.INVALID;
		}
	}
	
	
	@Override
	protected ValidatedUrl defaultClientUrlSuffixValidation(final IWebPrompt prompt, final HttpServletRequest request) {
		// A suffix mismatch on a new prompt redirects to the prompt's own suffix and query.
		request.setAttribute(URL_SUFFIX_ATTR, prompt.getClientUrlSuffix());
		request.setAttribute(URL_QUERY_ATTR, prompt.getClientUrlQuery());
		
		return ValidatedUrl.REDIRECT;
	}
	
	@Override
	protected ValidatedUrl isEmptyClientUrlQueryValid(final IWebPrompt prompt, final HttpServletRequest request) {
		final String queryString = request.getQueryString();
		
		// a null query string is always a valid query
		if (StringUtils.isEmpty(queryString)) {
			return ValidatedUrl.VALID;
		}
		else {
			// use the partitioned parameters if they were already set on the request
			final PartitionedParameters pp = (PartitionedParameters)request.getAttribute(PARTITIONED_PARAMS_ATTR);

			// A stored partition with page parameters means the client supplied template values
			// that this prompt has no query for.
			if (pp != null) {
				if (pp.hasPageParameters()) {
					return ValidatedUrl.INVALID;
				}

				if (pp.hasProcessParameters()) {
					return ValidatedUrl.VALID;
				}
			}
			
			return ValidatedUrl.VALID;
		}
	}
	
	@Override
	protected ValidatedUrl isTemplatedClientUrlQueryValid(final IWebPrompt prompt, final HttpServletRequest request) {
		final String clientUrlQuery = prompt.getClientUrlQuery();
		
		// query string may contain url parameters which DO NOT match the template
		// in some cases url parameters may be missing
		final String queryString = request.getQueryString();
		
		// a templated url query must provide a client url template
		final IClientUrlTemplate clientUrlTemplate = prompt.getClientUrlTemplate();
		
		if (clientUrlTemplate != null) {
			final String requestClientUrlQuery = (String) request.getAttribute(URL_QUERY_ATTR);
			
			// Here the query is compared with the raw query string, and the value passed as the
			// request query comes from the URL_QUERY_ATTR attribute, which may be null.
			if (clientUrlQuery.equals(queryString)) {
				return isClientUrlQueryFormatted(request, clientUrlTemplate, queryString, requestClientUrlQuery);
			}
			else {
				// if the request has no query string but the client url requires one
				// then update the request attribute so the redirect has the correct client URL query
				if (StringUtils.isEmpty(queryString)) {
					// Query is empty, so the template query is used and any other request
					// parameters follow it.
					final String remainingUrlQuery = rebuildRemainingRequestQuery(request, clientUrlTemplate.getUrlParameters().keySet(), clientUrlQuery.length());
					
					request.setAttribute(URL_QUERY_ATTR, clientUrlQuery +remainingUrlQuery);
					return ValidatedUrl.REDIRECT;
				}
			}
		}
		
		return ValidatedUrl.INVALID;
	}
}
