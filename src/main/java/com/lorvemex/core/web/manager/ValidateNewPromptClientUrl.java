package com.lorvemex.core.web.manager;

import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * Validation for a newly created prompt; a mismatch here usually redirects the client to the
 * prompt's canonical url instead of forwarding.
 */
class ValidateNewPromptClientUrl extends ValidatePromptClientUrl
{
	@Override
	public ValidatedUrl isClientUrlValid(IWebPrompt prompt, HttpServletRequest request)
	{
		if (prompt == null)
		{
			return ValidatedUrl.FORWARD;
		}

		// A "ref" request attribute, as distinct from the parameter, marks a redirected request
		// handled by a new prompt, and it is checked first.
		String promptInstanceId = (String)request.getAttribute("ref");
		if (promptInstanceId != null)
		{
			// if we are a newly created prompt processing a redirected request, add an overwrite url ref parameter
			return isPromptInstanceValid(prompt, request, promptInstanceId);
		}
		promptInstanceId = request.getParameter("ref");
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

	private ValidatedUrl isPromptInstanceValid(IWebPrompt prompt, HttpServletRequest request, String promptInstanceId)
	{
		if (promptInstanceId.equals(prompt.getInstanceId()))
		{
			// The attribute matched this prompt, so a differing "ref" parameter means the client
			// asked for another instance and must be redirected with this prompt's reference.
			String requestedInstanceId = request.getParameter("ref");
			if (requestedInstanceId == null || requestedInstanceId.equals(prompt.getInstanceId()))
			{
				return ValidatedUrl.VALID;
			}
			// we need to redirect from the new client url to the url for the existing prompt
			// by examining the request we can create a url query for the existing prompt
			// any additional parameters not required will then redirect the page to the
			// existing prompt

			IClientUrlTemplate clientUrlTemplate = prompt.getClientUrlTemplate();
			if (clientUrlTemplate == null)
			{
				// no template - therefore no additional parameters
				// create an url query from request data replacing the current ref parameter with the existing prompts reference
				StringBuilder queryString = new StringBuilder();
				for (Enumeration<String> parameterNames = request.getParameterNames(); parameterNames.hasMoreElements(); )
				{
					String parameterName = parameterNames.nextElement();
					if ("ref".equals(parameterName))
					{
						queryString.append("&").append("ref").append("=").append(promptInstanceId);
					}
					else
					{
						String[] parameterValues = request.getParameterValues(parameterName);
						for (String parameterValue : parameterValues)
						{
							queryString.append("&").append(encodeQueryComponent(parameterName)).append("=")
									.append(encodeQueryComponent(parameterValue));
						}
					}
				}
				// Every part begins with "&", so the first character is dropped; for example
				// "&a=1&ref=7" becomes "a=1&ref=7".
				request.setAttribute("lorvemex.servlet.UrlQuery", queryString.substring(1));
			}
			else
			{
				String clientUrlQuery = prompt.getClientUrlQuery();  // create a clientUrlQuery as near to the request url query as possible
				String remainingQuery = rebuildRemainingRequestQuery(request, clientUrlTemplate.getUrlParameters().keySet(),
																	 (request.getQueryString() != null) ? request.getQueryString().length() : 0);

				// Matching "&ref=" finds the ref parameter itself rather than "ref" text inside another
				// parameter's name or value; the index points just past the "&", or is zero when absent.
				int startIndex = remainingQuery.indexOf("&ref=") + 1;
				if (startIndex <= 0)
				{
					remainingQuery = remainingQuery + "&" + "ref" + "=" + promptInstanceId;
				}
				else
				{
					int endIndex = remainingQuery.indexOf("&", startIndex);
					if (endIndex < 0)
					{
						// Keeps everything up to and including "ref=" and then replaces the value;
						// for "&x=1&ref=old" with id 9 the result is "&x=1&ref=9".
						remainingQuery = remainingQuery.substring(0, startIndex + "ref".length() + 1) + promptInstanceId;
					}
					else
					{
						remainingQuery = remainingQuery.substring(0, startIndex + "ref".length() + 1) + promptInstanceId
								+ remainingQuery.substring(endIndex);
					}
				}

				if (StringUtils.notEmpty(clientUrlQuery))
				{
					// create a UrlQuery by concatenating the "new" clientUrlQuery with the additional request parameters
					request.setAttribute("lorvemex.servlet.UrlQuery", clientUrlQuery + remainingQuery);
				}
				else
				{
					// only the additional request parameters needed
					request.setAttribute("lorvemex.servlet.UrlQuery", remainingQuery.substring(1));
				}
			}
			// Adopts the request's prefix and clears the UI-event flag so the prefix check accepts
			// the redirected url on the next request.
			prompt.setClientUrlPrefix((String)request.getAttribute("lorvemex.servlet.UrlPrefix"));
			// we from a clientUrl to another clientUrl - clientUrls are immutable and we don't want the new clientUrl to be processed
			// as though it is an auto-refresh
			prompt.setUIEventFired(false);
			return ValidatedUrl.REDIRECT;
		}
		return ValidatedUrl.INVALID;
	}


	@Override
	protected ValidatedUrl defaultClientUrlSuffixValidation(IWebPrompt prompt, HttpServletRequest request)
	{
		// if we are a newly created prompt processing a redirected request, overwrite the suffix
		request.setAttribute("lorvemex.servlet.UrlSuffix", prompt.getClientUrlSuffix());
		request.setAttribute("lorvemex.servlet.UrlQuery", prompt.getClientUrlQuery());
		return ValidatedUrl.REDIRECT;
	}

	@Override
	protected ValidatedUrl isEmptyClientUrlQueryValid(IWebPrompt prompt, HttpServletRequest request)
	{
		// If the request now has parameters - if we have page parameters (not standard servlet parms)
		// then reschedule this request
		String queryString = request.getQueryString();
		if (StringUtils.isEmpty(queryString))
		{
			// Does the client url have a template - we can't have any parameters as we have no template
			return ValidatedUrl.VALID;
		}

		// now has page or process parameters - we need to process the request
		PartitionedParameters partitionedParameters = (PartitionedParameters)request.getAttribute(
				"lorvemex.servlet.PartitionedParameters");

		if (partitionedParameters != null)
		{
			if (partitionedParameters.hasPageParameters())
			{
				// has page parameters - the page was given the parameters before it was built so it was not properly initialised
				return ValidatedUrl.INVALID;
			}
			else if (partitionedParameters.hasProcessParameters())
			{
				// processing shouldn't affect the page
				// do we need to initialise the process?
				return ValidatedUrl.VALID;
			}
		}
		// only standard servlet parameters
		return ValidatedUrl.VALID;
	}

	@Override
	protected ValidatedUrl isTemplatedClientUrlQueryValid(IWebPrompt prompt, HttpServletRequest request)
	{
		String clientUrlQuery = prompt.getClientUrlQuery();
		String queryString = request.getQueryString();
		IClientUrlTemplate clientUrlTemplate = prompt.getClientUrlTemplate();
		if (clientUrlTemplate != null)
		{
			// the request may have been redirected so we are processing a temporary request
			// The temporary UrlQuery can override the prompt are constructed clientUrlQuery.
			// the temporary UrlQuery will contain the replaced template parameters from its construction
			// and could therefore be different from the clientUrlQuery

			String requestClientUrlQuery = (String)request.getAttribute("lorvemex.servlet.UrlQuery");
			// With no request query the client is redirected to the template query plus any
			// non-template parameters.
			if (StringUtils.isEmpty(queryString))
			{
				// if a UrlQuery exists we want to concatenate the clientUrlQuery with it;
				// if no parameters and no UrlQuery we require the queryString created from the clientUrlQuery
				// without parameter replacement AND we are not processing a temporary request

				// rebuild the query string without actual template replacements - we'll sort out the template later
				String remainingUrlQuery = rebuildRemainingRequestQuery(request, clientUrlTemplate.getUrlParameters().keySet(),
																		clientUrlQuery.length());
				request.setAttribute("lorvemex.servlet.UrlQuery", clientUrlQuery + remainingUrlQuery);
				return ValidatedUrl.REDIRECT;
			}
			// A UrlQuery attribute set by an earlier redirect step takes precedence over
			// rebuilding the query from the parameters.
			if (StringUtils.notEmpty(requestClientUrlQuery))
			{
				// this is the easy test - we have a url query.  Does it match the clientUrlQuery
				// Must check the url query has the correct format.
				return isClientUrlQueryFormatted(request, clientUrlTemplate, queryString, requestClientUrlQuery);
			}

			// the template parameter values may have changed so we can't convert the redirect url into
			// the correct form.  We can reconstruct the clientUrl from the request.
			requestClientUrlQuery = buildClientUrlQueryFromRequest(request, clientUrlTemplate, queryString.length());
			if (clientUrlQuery.equals(requestClientUrlQuery))
			{
				return isClientUrlQueryFormatted(request, clientUrlTemplate, queryString, requestClientUrlQuery);
			}
			request.setAttribute("lorvemex.servlet.UrlQuery", requestClientUrlQuery);
			return ValidatedUrl.REDIRECT;
		}
		return ValidatedUrl.INVALID;
	}
}
