/*
 * Drives the existing prompt and new prompt client url validators, and the parameter partition
 * builder, with prompts and requests made from plain maps. Helpers build a prompt map with
 * instance id 7 and an empty suffix, and a request whose attribute map defaults the url prefix to
 * /shop and the suffix to empty. The validators write their results back into that attribute map
 * and into the prompt map. So each assertion on the returned ValidatedUrl is followed by reads of
 * the query, suffix, prefix, flag or partition left there.
 */
package com.lorvemex.core.web.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.web.FakeWeb;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlParameter;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;
import com.lorvemex.coreUI.web.urlMapping.IUrlParameter;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.junit.jupiter.api.Test;

/**
 * The rules deciding whether a request's url is the client url of the prompt it addresses, and how
 * request parameters are partitioned for that decision.
 */
class PromptClientUrlValidationTest
{
	/**
	 * A client url template with one parameter, size, defaulting to 1; the linked map keeps
	 * template parameters in the order they are put.
	 */
	private static IClientUrlTemplate sizeTemplate()
	{
		Map<String, Object> size = new HashMap<>(Map.of("Name", "size", "DefaultValue", "1"));
		Map<String, IClientUrlParameter> params = new LinkedHashMap<>();
		params.put("size", FakeWeb.bean(IClientUrlParameter.class, size));
		return FakeWeb.bean(IClientUrlTemplate.class, new HashMap<>(Map.of("UrlParameters", params)));
	}

	private static Map<String, Object> prompt(String prefix, String query, IClientUrlTemplate template)
	{
		Map<String, Object> p = new HashMap<>();
		p.put("InstanceId", "7");
		p.put("ClientUrlSuffix", "");
		// Prefix, query and template are left out of the map when null, so the prompt reports them
		// as absent rather than set.
		if (prefix != null)
			p.put("ClientUrlPrefix", prefix);
		if (query != null)
			p.put("ClientUrlQuery", query);
		if (template != null)
			p.put("ClientUrlTemplate", template);
		return p;
	}

	private static HttpServletRequest request(String query, Map<String, Object> attributes)
	{
		// putIfAbsent lets a test supply its own prefix or suffix, while every other request gets
		// /shop and an empty suffix.
		attributes.putIfAbsent("lorvemex.servlet.UrlPrefix", "/shop");
		attributes.putIfAbsent("lorvemex.servlet.UrlSuffix", "");
		return FakeWeb.request(query, attributes);
	}

	private static ValidatedUrl existing(Map<String, Object> prompt, HttpServletRequest request)
	{
		return new ValidateExistingPromptClientUrl().isClientUrlValid(FakeWeb.bean(IWebPrompt.class, prompt), request);
	}

	private static ValidatedUrl created(Map<String, Object> prompt, HttpServletRequest request)
	{
		return new ValidateNewPromptClientUrl().isClientUrlValid(FakeWeb.bean(IWebPrompt.class, prompt), request);
	}

	@Test
	void refParameterAndPrefixDecideForExistingPrompt()
	{
		// With no prompt at all the request is forwarded.
		assertEquals(ValidatedUrl.FORWARD, new ValidateExistingPromptClientUrl().isClientUrlValid(null, request(null, new HashMap<>())));
		// A ref parameter equal to the prompt's instance id 7 makes the url valid even though the
		// prompt's prefix /x differs from the request's /shop; ref 8 names another prompt and
		// forwards.
		assertEquals(ValidatedUrl.VALID, existing(prompt("/x", null, null), request("ref=7", new HashMap<>())));
		assertEquals(ValidatedUrl.FORWARD, existing(prompt("/shop", null, null), request("ref=8", new HashMap<>())));

		// a prompt without a prefix adopts the request's
		Map<String, Object> adopting = prompt(null, null, null);
		// The assertion after this reads the prompt map, so it expects the validator to give the
		// prompt the request's prefix, /shop.
		assertEquals(ValidatedUrl.VALID, existing(adopting, request(null, new HashMap<>())));
		assertEquals("/shop", adopting.get("ClientUrlPrefix"));

		assertEquals(ValidatedUrl.FORWARD, existing(prompt("/other", null, null), request(null, new HashMap<>())));
		Map<String, Object> fired = prompt("/shop", null, null);
		// A fired UI event forwards even though the prefix /shop matches the request.
		fired.put("UIEventFired", true);
		assertEquals(ValidatedUrl.FORWARD, existing(fired, request(null, new HashMap<>())));
	}

	@Test
	void queryAgainstTemplateForExistingPrompt()
	{
		// no client query: only standard parameters keep the url valid, page parameters forward
		assertEquals(ValidatedUrl.VALID, existing(prompt("/shop", null, sizeTemplate()), request("windowId=1", new HashMap<>())));
		// Kept so the partition the validator stores in the request attributes can be read after
		// the call.
		Map<String, Object> attributes = new HashMap<>();
		assertEquals(ValidatedUrl.FORWARD, existing(prompt("/shop", null, sizeTemplate()), request("size=3&windowId=1", attributes)));
		// size is a template parameter, so it is classed as a page parameter; a page parameter in
		// the request while the prompt has no client query is what forwards.
		assertTrue(((PartitionedParameters) attributes.get("lorvemex.servlet.PartitionedParameters")).isPageParameter("size"));

		// templated query: same values valid, extra parameters after them allowed
		assertEquals(ValidatedUrl.VALID, existing(prompt("/shop", "size=10", sizeTemplate()), request("size=10&x=1", new HashMap<>())));
		// values changed: forward with the query built from the request
		attributes = new HashMap<>();
		// 12 differs from the prompt's 10, so the forward carries size=12 as the new query.
		assertEquals(ValidatedUrl.FORWARD, existing(prompt("/shop", "size=10", sizeTemplate()), request("size=12", attributes)));
		assertEquals("size=12", attributes.get("lorvemex.servlet.UrlQuery"));
		// same values out of order: redirect to the well formed query
		attributes = new HashMap<>();
		// The values match but size is not first, so the redirect query puts the template
		// parameter first and appends x=1 after it.
		assertEquals(ValidatedUrl.REDIRECT, existing(prompt("/shop", "size=10", sizeTemplate()), request("x=1&size=10", attributes)));
		assertEquals("size=10&x=1", attributes.get("lorvemex.servlet.UrlQuery"));
	}

	@Test
	void newPromptRedirectsToItsClientUrl()
	{
		// suffix differs: redirect to the prompt's suffix and query
		Map<String, Object> suffixed = prompt("/shop", "size=10", sizeTemplate());
		// The prompt's suffix /a against the request's /b; the validator overwrites the request's
		// suffix with /a and sets the query to the prompt's size=10.
		suffixed.put("ClientUrlSuffix", "/a");
		Map<String, Object> attributes = new HashMap<>(Map.of("lorvemex.servlet.UrlSuffix", "/b"));
		assertEquals(ValidatedUrl.REDIRECT, created(suffixed, request(null, attributes)));
		assertEquals("/a", attributes.get("lorvemex.servlet.UrlSuffix"));
		assertEquals("size=10", attributes.get("lorvemex.servlet.UrlQuery"));

		// no request query: redirect to the template query
		attributes = new HashMap<>();
		assertEquals(ValidatedUrl.REDIRECT, created(prompt("/shop", "size=10", sizeTemplate()), request(null, attributes)));
		assertEquals("size=10", attributes.get("lorvemex.servlet.UrlQuery"));

		// redirected request for this prompt that names another: the ref is replaced
		Map<String, Object> redirected = prompt("/old", null, null);
		redirected.put("UIEventFired", true);
		// The ref request attribute 7 equals the prompt's instance id while the query's ref=3
		// names another instance, so the redirect keeps a=1 and rewrites ref to 7.
		attributes = new HashMap<>(Map.of("ref", "7"));
		assertEquals(ValidatedUrl.REDIRECT, created(redirected, request("a=1&ref=3", attributes)));
		assertEquals("a=1&ref=7", attributes.get("lorvemex.servlet.UrlQuery"));
		// The redirect also gives the prompt the request's prefix /shop in place of /old and
		// clears its fired event flag.
		assertEquals("/shop", redirected.get("ClientUrlPrefix"));
		assertEquals(false, redirected.get("UIEventFired"));
		// With a ref attribute of 9, not the prompt's id 7, the request was not sent for this
		// prompt and the url is invalid.
		assertEquals(ValidatedUrl.INVALID, created(prompt("/shop", null, null), request("ref=3", new HashMap<>(Map.of("ref", "9")))));
	}

	@Test
	void newPromptRedirectKeepsParametersEncoded()
	{
		Map<String, Object> attributes = new HashMap<>(Map.of("ref", "7"));
		assertEquals(ValidatedUrl.REDIRECT, created(prompt("/shop", null, null), request("a=b c&ref=3", attributes)));
		// The space in b c is written as +, form encoding, in the rebuilt query.
		assertEquals("a=b+c&ref=7", attributes.get("lorvemex.servlet.UrlQuery"));
	}

	@Test
	void newPromptRedirectsPostedRefWithoutQueryString()
	{
		// the parameters came in a posted body, so there is no query string
		Map<String, Object> attributes = new HashMap<>(Map.of("ref", "7"));
		// Hides the query string while the wrapped request still answers its parameters, as it
		// would for a posted body.
		HttpServletRequest posted = new HttpServletRequestWrapper(request("size=10&x=b c&ref=3", attributes))
		{
			@Override
			public String getQueryString()
			{
				return null;
			}
		};
		assertEquals(ValidatedUrl.REDIRECT, created(prompt("/shop", "size=10", sizeTemplate()), posted));
		// The query is rebuilt from the parameters: template parameter size first, then x with its
		// space encoded, then ref replaced by 7.
		assertEquals("size=10&x=b+c&ref=7", attributes.get("lorvemex.servlet.UrlQuery"));
	}

	@Test
	void parametersArePartitionedByPrecedence()
	{
		Map<String, IUrlParameter> mappingParams = new HashMap<>();
		mappingParams.put("qty", FakeWeb.bean(IUrlParameter.class, new HashMap<>()));
		mappingParams.put("size", FakeWeb.bean(IUrlParameter.class, new HashMap<>()));
		IUrlProcessMapping mapping = FakeWeb.bean(IUrlProcessMapping.class, new HashMap<>(Map.of("UrlParameters", mappingParams)));
		HttpServletRequest request = FakeWeb.request("size=1&qty=2&windowId=w&other=x");

		// size is named by both the template and the process mapping yet is classed only as a page
		// parameter; withDefaults supplies standard names, and request parameters claimed by no
		// source, here other, become other parameters.
		PartitionedParameters partitioned = new PartitionedParameters.Builder().withClientUrlTemplate(request, sizeTemplate())
				.withUrlProcessMapping(request, mapping)
				.withDefaults()
				.withRequestParameters(request)
				.build();

		assertTrue(partitioned.isPageParameter("size"));
		assertFalse(partitioned.isProcessParameter("size"));
		assertTrue(partitioned.isProcessParameter("qty"));
		assertTrue(partitioned.isStandardParameter("windowId"));
		// ref is standard although the request carries none, so standard names do not depend on
		// the request.
		assertTrue(partitioned.isStandardParameter("ref"));
		assertTrue(partitioned.isOtherParameter("other"));
		assertFalse(partitioned.isOtherParameter("qty"));
	}
}
