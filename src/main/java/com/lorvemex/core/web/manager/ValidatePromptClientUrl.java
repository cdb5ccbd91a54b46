package com.lorvemex.core.web.manager;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.web.servlet.StandardServletParameters;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.urlMapping.ClientUrlBuilder;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlParameter;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Runs the shared prefix, then suffix, then query check; subclasses decide how empty and templated
 * queries resolve.
 */
abstract class ValidatePromptClientUrl implements StandardServletParameters, IValidatePromptClientUrl
{
	@Override
	public ValidatedUrl isClientUrlValid(IWebPrompt prompt, HttpServletRequest request)
	{
		if (prompt == null)
		{
			return ValidatedUrl.FORWARD;
		}
		return isClientUrlPrefixValid(prompt, request);
	}

	protected ValidatedUrl isClientUrlPrefixValid(IWebPrompt prompt, HttpServletRequest request)
	{
		String urlPrefix = (String)request.getAttribute("lorvemex.servlet.UrlPrefix");
		String clientUrlPrefix = prompt.getClientUrlPrefix();
		// the prefix test is for when we have created a prompt and then redirect to the client
		// with either a url-prefix eg n.jsp we would have a null clientUrlPrefix and no children to determine the prefix.
		if (!prompt.getUIEventFired())
		{
			if (clientUrlPrefix == null)
			{
				// The prompt does not have a clientUrlPrefix - adopt the request's prefix
				prompt.setClientUrlPrefix(urlPrefix);
				return isClientUrlSuffixValid(prompt, request);
			}
			if (clientUrlPrefix.equals(urlPrefix))
			{
				return isClientUrlSuffixValid(prompt, request);
			}
		}
		return ValidatedUrl.FORWARD;
	}

	protected ValidatedUrl isClientUrlSuffixValid(IWebPrompt prompt, HttpServletRequest request)
	{
		// This prompt was given the request to process but the request's suffix doesn't match the prompt's suffix
		// The prompt maybe have been transferred.
		String urlSuffix = (String)request.getAttribute("lorvemex.servlet.UrlSuffix");
		String clientUrlSuffix = prompt.getClientUrlSuffix();
		// An empty prompt suffix accepts any request suffix, because a transferred prompt may be
		// reached under a new suffix.
		if (StringUtils.isEmpty(clientUrlSuffix))
		{
			// The prompt does not have a clientUrlSuffix
			if (StringUtils.isEmpty(urlSuffix))
			{
				return isClientUrlQueryValid(prompt, request);
				// both prompt and servlet suffixes are empty
			}
			else
			{
				return isClientUrlQueryValid(prompt, request);
				// prompt does not have a suffix but the servlet now has one - assume this is because the prompt has been transferred
			}
		}
		if (clientUrlSuffix.equals(urlSuffix))
		{
			return isClientUrlQueryValid(prompt, request);
		}
		else
		{
			return defaultClientUrlSuffixValidation(prompt, request);
		}
	}

	protected ValidatedUrl defaultClientUrlSuffixValidation(IWebPrompt prompt, HttpServletRequest request)
	{
		return ValidatedUrl.FORWARD;
	}

	private ValidatedUrl isClientUrlQueryValid(IWebPrompt prompt, HttpServletRequest request)
	{
		String clientUrlQuery = prompt.getClientUrlQuery();
		String queryString = request.getQueryString();

		if (StringUtils.isEmpty(clientUrlQuery))
		{
			return isEmptyClientUrlQueryValid(prompt, request);
		}
		// An exact match needs no template work; an empty or null request query only reaches this
		// line when the prompt query is non-empty.
		if (clientUrlQuery.equals(queryString))
		{
			return ValidatedUrl.VALID;
		}
		return isTemplatedClientUrlQueryValid(prompt, request);
	}

	protected abstract ValidatedUrl isEmptyClientUrlQueryValid(IWebPrompt prompt, HttpServletRequest request);

	protected abstract ValidatedUrl isTemplatedClientUrlQueryValid(IWebPrompt prompt, HttpServletRequest request);

	protected ValidatedUrl isClientUrlQueryFormatted(HttpServletRequest request, IClientUrlTemplate clientUrlTemplate, String queryString,
													 String requestClientUrlQuery)
	{
		// A prefix match is enough: extra parameters after the template part are allowed and
		// processed as normal.
		if (queryString.startsWith(requestClientUrlQuery))
		{
			// the template parameter values have not changed - the url has been well formed
			return ValidatedUrl.VALID;
		}
		// the template parameter values have changed so we can't convert the redirect url into
		// the correct form.  We can redirect to the correct url - any additional request parameters would be
		// processed as normal
		String remainingUrlQuery = rebuildRemainingRequestQuery(request, clientUrlTemplate.getUrlParameters().keySet(),
																queryString.length());
		request.setAttribute("lorvemex.servlet.UrlQuery", requestClientUrlQuery + remainingUrlQuery);
		return ValidatedUrl.REDIRECT;
	}

	/**
	 * Each value of a non-template parameter is written as "&name=value", URL-encoded as UTF-8; the
	 * result is empty or starts with "&".
	 */
	protected String rebuildRemainingRequestQuery(HttpServletRequest request, Set<String> templateParameters, int capacity)
	{
		StringBuilder requestQuery = new StringBuilder(capacity);
		for (Enumeration<String> parameterNames = request.getParameterNames(); parameterNames.hasMoreElements(); )
		{
			String parameter = parameterNames.nextElement();
			if (!templateParameters.contains(parameter))
			{
				String[] parameterValues = request.getParameterValues(parameter);
				for (String value : parameterValues)
				{
					requestQuery.append("&").append(encodeQueryComponent(parameter)).append("=").append(encodeQueryComponent(value));
				}
			}
		}
		return requestQuery.toString();
	}

	protected static String encodeQueryComponent(String component)
	{
		try
		{
			return URLEncoder.encode(component, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	protected String buildClientUrlQueryFromRequest(HttpServletRequest request, IClientUrlTemplate clientUrlTemplate, int capacity)
	{
		ClientUrlBuilder clientUrlBuilder = new ClientUrlBuilder();

		StringBuilder requestQuery = new StringBuilder(capacity);
		// Parameters missing from the request fall back to the template default, so the query
		// always covers the whole template.
		for (IClientUrlParameter urlParameter : clientUrlTemplate.getUrlParameters().values())
		{
			String parameterName = urlParameter.getName();
			String[] parameterValues = request.getParameterValues(parameterName);
			if (parameterValues != null)
			{
				requestQuery.append(clientUrlBuilder.buildParameterString(urlParameter, Arrays.asList(parameterValues)));
			}
			else
			{
				requestQuery.append(clientUrlBuilder.buildDefaultParameterString(urlParameter));
			}
		}
		// Drops the leading separator, which assumes the template yields at least one non-empty
		// parameter string; an empty result would throw.
		return requestQuery.substring(1);
	}
}
