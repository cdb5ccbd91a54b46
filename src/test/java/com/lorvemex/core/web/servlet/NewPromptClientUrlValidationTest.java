/*
 * Checks the redirect query that ValidateNewPromptClientUrl builds when the request's ref
 * parameter names an instance other than the created prompt's id 7. The helper adds a client url
 * template and its query only when a template is given. The request attribute map receives the
 * UrlQuery the validator writes.
 */
package com.lorvemex.core.web.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.web.FakeWeb;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlParameter;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.junit.jupiter.api.Test;

/**
 * The redirect query a newly created prompt builds when the request names another instance.
 */
class NewPromptClientUrlValidationTest
{
	/**
	 * Builds a prompt with instance id 7 and an empty suffix; the query is stored only together
	 * with a template.
	 */
	private static ValidatedUrl created(IClientUrlTemplate template, String query, HttpServletRequest request)
	{
		Map<String, Object> prompt = new HashMap<>(Map.of("InstanceId", "7", "ClientUrlSuffix", ""));
		if (template != null)
		{
			prompt.put("ClientUrlTemplate", template);
			prompt.put("ClientUrlQuery", query);
		}
		return new ValidateNewPromptClientUrl().isClientUrlValid(FakeWeb.bean(IWebPrompt.class, prompt), request);
	}

	@Test
	void redirectKeepsParametersEncoded()
	{
		Map<String, Object> attributes = new HashMap<>(Map.of("ref", "7"));
		// The ref attribute 7 matches the prompt; the space in b c is written as +, and ref=3
		// becomes ref=7.
		assertEquals(ValidatedUrl.REDIRECT, created(null, null, FakeWeb.request("a=b c&ref=3", attributes)));
		assertEquals("a=b+c&ref=7", attributes.get("lorvemex.servlet.UrlQuery"));
	}

	@Test
	void redirectsPostedRefWithoutQueryString()
	{
		Map<String, IClientUrlParameter> params = new LinkedHashMap<>();
		params.put("size", FakeWeb.bean(IClientUrlParameter.class, new HashMap<>(Map.of("Name", "size"))));
		IClientUrlTemplate template = FakeWeb.bean(IClientUrlTemplate.class, new HashMap<>(Map.of("UrlParameters", params)));
		Map<String, Object> attributes = new HashMap<>(Map.of("ref", "7"));
		// getQueryString returns null, as for a posted body, yet the wrapped request still answers
		// its parameters, so the query is rebuilt from them with the template's size first.
		HttpServletRequest posted = new HttpServletRequestWrapper(FakeWeb.request("size=10&x=b c&ref=3", attributes))
		{
			@Override
			public String getQueryString()
			{
				return null;
			}
		};
		assertEquals(ValidatedUrl.REDIRECT, created(template, "size=10", posted));
		assertEquals("size=10&x=b+c&ref=7", attributes.get("lorvemex.servlet.UrlQuery"));
	}
}
