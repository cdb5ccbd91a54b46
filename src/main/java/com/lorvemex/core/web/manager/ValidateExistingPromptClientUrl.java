package com.lorvemex.core.web.manager;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;

import javax.servlet.http.HttpServletRequest;

/**
 * Validation for a prompt that already exists; unlike the new-prompt variant it never redirects
 * the client itself, and a mismatch is settled by forwarding to the page.
 */
class ValidateExistingPromptClientUrl extends ValidatePromptClientUrl
{
	@Override
	public ValidatedUrl isClientUrlValid(IWebPrompt prompt, HttpServletRequest request)
	{
		if (prompt == null)
		{
			return ValidatedUrl.FORWARD;
		}

		// A request "ref" parameter pins the request to one prompt instance, so it overrides every
		// prefix, suffix and query check.
		String promptInstanceId = request.getParameter("ref");
		if (promptInstanceId != null)
		{
			// has a prompt reference.  check we are processing the correct prompt
			if (promptInstanceId.equals(prompt.getInstanceId()))
			{
				return ValidatedUrl.VALID;
			}
			return ValidatedUrl.FORWARD;
		}
		return isClientUrlPrefixValid(prompt, request);
	}

	@Override
	protected ValidatedUrl isEmptyClientUrlQueryValid(IWebPrompt prompt, HttpServletRequest request)
	{
		// check if the request now has parameters
		String queryString = request.getQueryString();
		if (StringUtils.isEmpty(queryString))
		{
			// Does the client url have a template - we can't have any parameters as we have no template
			return ValidatedUrl.VALID;
		}

		// The partition is saved as a request attribute on forward so later processing need not
		// split the parameters again.
		PartitionedParameters partitionedParameters = partitionParameters(request, prompt.getClientUrlTemplate());
		if (partitionedParameters.hasPageParameters() || partitionedParameters.hasProcessParameters())
		{
			// now has page or process parameters - we need to process the request
			request.setAttribute("lorvemex.servlet.PartitionedParameters", partitionedParameters);
			return ValidatedUrl.FORWARD;
		}
		// only standard servlet parameters - so still valid
		return ValidatedUrl.VALID;
	}

	@Override
	protected ValidatedUrl isTemplatedClientUrlQueryValid(IWebPrompt prompt, HttpServletRequest request)
	{
		// Reached only when the prompt has a non-empty client url query, so clientUrlQuery is not
		// null here.
		String clientUrlQuery = prompt.getClientUrlQuery();
		String queryString = request.getQueryString();
		IClientUrlTemplate clientUrlTemplate = prompt.getClientUrlTemplate();
		if (clientUrlTemplate != null)
		{
			if (queryString != null)
			{
				// The rebuilt query holds template parameters only, so it can be compared directly
				// against the prompt's stored query.
				String requestClientUrlQuery = buildClientUrlQueryFromRequest(request, clientUrlTemplate, queryString.length());
				if (clientUrlQuery.equals(requestClientUrlQuery))
				{
					return isClientUrlQueryFormatted(request, clientUrlTemplate, queryString, requestClientUrlQuery);
				}
				// the template parameter values have changed so we can't convert the redirect url into
				// the correct form.  We require to forward the request to the page
				request.setAttribute("lorvemex.servlet.UrlQuery", requestClientUrlQuery);
				return ValidatedUrl.FORWARD;
			}
			// An empty UrlQuery tells the forwarded request that the client sent no query at all.
			request.setAttribute("lorvemex.servlet.UrlQuery", "");
			return ValidatedUrl.FORWARD;
		}
		return ValidatedUrl.INVALID;
	}

	private PartitionedParameters partitionParameters(HttpServletRequest request, IClientUrlTemplate clientUrlTemplate)
	{
		PartitionedParameters.Builder builder = new PartitionedParameters.Builder();

		if (clientUrlTemplate != null)
		{
			builder.withClientUrlTemplate(request, clientUrlTemplate);
		}
		Object webUrlMapping = request.getAttribute("lorvemex.servlet.UrlMapping");
		if (webUrlMapping instanceof IUrlProcessMapping)
		{
			builder.withUrlProcessMapping(request, (IUrlProcessMapping)webUrlMapping);
		}
		// Defaults are added after the template and process mapping and before the request
		// parameters.
		builder.withDefaults();
		builder.withRequestParameters(request);

		return builder.build();
	}
}
