/*
 * Checks a request URL against a prompt that already exists and returns VALID, FORWARD, REDIRECT
 * or INVALID. A "ref" parameter alone decides the outcome when present. Otherwise the inherited
 * prefix, suffix and query checks run and call back into the two query hooks here. For an empty
 * client query, request parameters are partitioned, and any page or process parameter forwards
 * with the partition saved on the request. For a templated query, the request's template values
 * are rebuilt into a query and compared, and a mismatch forwards with the rebuilt query stored for
 * the caller.
 */
package com.lorvemex.core.web.servlet;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.urlMapping.ClientUrlBuilder;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlParameter;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

class ValidateExistingPromptClientUrl extends ValidatePromptClientUrl {	
	public ValidateExistingPromptClientUrl() {
		
	}
	
	@Override
	public ValidatedUrl isClientUrlValid(final IWebPrompt prompt, final HttpServletRequest request) {
		// A missing prompt forwards before the request is read at all.
		if (prompt == null) {
			return ValidatedUrl.FORWARD;
		}
		
		// When "ref" is present it settles the result and skips the prefix, suffix and query
		// checks entirely.
		final String promptInstanceId = request.getParameter(StandardServletParameters.PROMPT_INST_REQUEST_PARAM);
	
		if (promptInstanceId != null) {		
			if (promptInstanceId.equals(prompt.getInstanceId())) {
				return ValidatedUrl.VALID;				
			}
			else {
				return ValidatedUrl.FORWARD;
			}
		}
		else {				
			// Leads through prefix, then suffix, then query checks, ending in one of the hooks
			// below.
			return isClientUrlPrefixValid(prompt, request);
		}
	}
	
	@Override
	protected ValidatedUrl isEmptyClientUrlQueryValid(final IWebPrompt prompt, final HttpServletRequest request) {
		final String queryString = request.getQueryString();
		
		// a null query string is always a valid query
		if (StringUtils.isEmpty(queryString)) {
			return ValidatedUrl.VALID;
		}
		else {
			// Any non-empty query reaches here, even one holding only standard or unknown names,
			// which stay valid.
			final PartitionedParameters partitionedParameters = partitionParameters(request, prompt.getClientUrlTemplate());
			
			// the client can provide process parameters in their url as well as page parameters
			// therefore if after partitioning the parameters we determine they are either page OR process parameters
			// we forward the request so the client can re-direct
			if (partitionedParameters.hasPageParameters() || partitionedParameters.hasProcessParameters()) {			
				// ValidateNewPromptClientUrl reads this attribute in its empty-query check, so the
				// partition is reused rather than rebuilt.
				request.setAttribute(PARTITIONED_PARAMS_ATTR, partitionedParameters);						
				return ValidatedUrl.FORWARD;
			}
			else {
				return ValidatedUrl.VALID;
			}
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
			if (queryString != null) {
				// The raw query length is only a capacity hint for the rebuilt string.
				final String requestClientUrlQuery = buildClientUrlQueryFromRequest(request, clientUrlTemplate, queryString.length());
				
				// Equal values alone are not enough: the raw query must also start with them, or a
				// REDIRECT with reordered parameters follows.
				if (clientUrlQuery.equals(requestClientUrlQuery)) {
					return isClientUrlQueryFormatted(request, clientUrlTemplate, queryString, requestClientUrlQuery);
				}
				
				request.setAttribute(URL_QUERY_ATTR, requestClientUrlQuery);
				return ValidatedUrl.FORWARD;
			}
			else {
				// With no query string at all, an empty query is stored so the forward carries
				// one.
				request.setAttribute(URL_QUERY_ATTR, "");
				return ValidatedUrl.FORWARD;
			}
		}
		
		// Reached only when the prompt has a client query but no template to rebuild it from.
		return ValidatedUrl.INVALID;		
	}
	
	/**
	 * Order matters: page parameters go first, then process, then defaults, then the rest, because
	 * each add skips names held by a higher set; for example "windowId" in the template stays a
	 * page parameter.
	 */
	private PartitionedParameters partitionParameters(final HttpServletRequest request, final IClientUrlTemplate clientUrlTemplate) {
		final PartitionedParameters.Builder builder = new PartitionedParameters.Builder();
		
		if (clientUrlTemplate != null) {
			builder.withClientUrlTemplate(request, clientUrlTemplate);
		}
		
		// The attribute may be absent or of another type; only an IUrlProcessMapping contributes
		// process parameters.
		Object webUrlMapping = request.getAttribute(URL_MAPPING_ATTR);
		
		if (webUrlMapping instanceof IUrlProcessMapping) {
			builder.withUrlProcessMapping(request, (IUrlProcessMapping) webUrlMapping);
		}	
		
		builder.withDefaults();
		// Runs last so only names not already placed become other parameters.
		builder.withRequestParameters(request);
		
		return builder.build();
	}
	
	/**
	 * Walks the template's parameters, not the request's, so the result follows template order.
	 */
	private String buildClientUrlQueryFromRequest(final HttpServletRequest request, final IClientUrlTemplate clientUrlTemplate, final int capacity) {
		final ClientUrlBuilder clientUrlBuilder = new ClientUrlBuilder();		
		final StringBuilder requestQuery = new StringBuilder(capacity);
		
		for (IClientUrlParameter urlParameter: clientUrlTemplate.getUrlParameters().values()) {
			final String parameterName = urlParameter.getName();
			// A null result means the request lacks this name, so the template default is used
			// instead.
			final String[] parameterValues = request.getParameterValues(parameterName);
		
			if (parameterValues != null) {
				requestQuery.append(clientUrlBuilder.buildParameterString(urlParameter, Arrays.asList(parameterValues)));
			}
			else {
				requestQuery.append(clientUrlBuilder.buildDefaultParameterString(urlParameter));
			}
		}
		
		// cut off the leading ampersand
		return requestQuery.substring(1);
	}
}
