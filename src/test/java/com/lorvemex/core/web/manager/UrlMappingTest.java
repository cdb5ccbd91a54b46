/*
 * Exercises the site map url mapping servlet and the two input data builders for mapped processes.
 * Site map fragments are unmarshalled with JAXB from XML snippets. Requests, responses, servlet
 * config and servlet context are dynamic proxies that answer only what each test needs and record
 * the redirect, error or forward path. The first test adds its mappings to the site map the
 * registry returns before calling the servlet, so the servlet finds them through the registry, not
 * through an argument. The input builder tests pass the mapping, suffix and JSON body as request
 * attributes and compare the process inputs built from them.
 */
package com.lorvemex.core.web.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessMetaData;
import com.lorvemex.core.web.FakeWeb;
import com.lorvemex.core.web.servlet.WebUrlMappingServlet;
import com.lorvemex.coreUI.processes.definitions.IUIProcessDef;
import com.lorvemex.coreUI.web.siteMap.SiteMapDef;
import com.lorvemex.coreUI.web.siteMap.SiteMapRegistry;
import com.lorvemex.coreUI.web.urlMapping.IUrlMapping;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * The mapping servlet serving a request url by the mapping of a site map prefix that the url equals
 * or continues with a "/" (the longest prefix: SiteMapWebAppTest), and taking a mapped process's
 * inputs from the request.
 * Input building needs an EL implementation (org.glassfish:javax.el) on the class path.
 */
class UrlMappingTest
{
	/**
	 * Wraps the given mapping elements in a siteMap root in the core namespace, so callers pass
	 * only mapping elements and get them back as a list, indexed in the tests by document order.
	 */
	private static List<IUrlMapping> siteMap(String mappings) throws Exception
	{
		return ((SiteMapDef) JAXBContext.newInstance(SiteMapDef.class).createUnmarshaller().unmarshal(new StringReader(
				"<core:siteMap xmlns:core='http://www.lorvemex.com/core'>" + mappings + "</core:siteMap>"))).getMappings();
	}

	/**
	 * @return where the mapping servlet redirects a GET of the url, else the error it sends ("error 404"), or null
	 */
	private static String redirectOf(String uri) throws Exception
	{
		// A one-element array lets the proxy lambdas record the outcome; a GET that neither
		// redirects nor errors leaves it null.
		String[] redirect = new String[1];
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(UrlMappingTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> switch (m.getName())
				{
					case "getMethod" -> "GET";
					// The URI carries the /ctx context path in front of the tested url, so the
					// servlet has to remove it before matching.
					case "getRequestURI" -> "/ctx" + uri;
					case "getContextPath" -> "/ctx";
					// Any other request call throws, so on this path the servlet may use only the
					// method, URI and context path.
					default -> throw new UnsupportedOperationException(m.getName());
				});
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(UrlMappingTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> switch (m.getName())
				{
					case "sendRedirect" -> { redirect[0] = (String) a[0]; yield null; }
					// sendError is recorded as error followed by its status code, for example
					// error 404.
					case "sendError" -> { redirect[0] = "error " + a[0]; yield null; }
					default -> throw new UnsupportedOperationException(m.getName());
				});
		new WebUrlMappingServlet().service(request, response);
		return redirect[0];
	}

	@Test
	void requestUrlIsServedByTheMappingOfAPrefixItEqualsOrContinuesWithASlash() throws Exception
	{
		// Two prefixes where one begins with the other, /shop and /shopping, added to the site map
		// the registry returns.
		siteMap("<core:redirect urlPrefix='/shop' redirectUrl='to/shop'/><core:redirect urlPrefix='/shopping' redirectUrl='to/shopping'/>")
				.forEach(SiteMapRegistry.getInstance().getSiteMap()::addMapping);

		// /shop is served only by its own mapping, while /shopping, though it begins with /shop,
		// goes to the longer prefix.
		assertEquals("to/shop", redirectOf("/shop"));
		assertEquals("to/shopping", redirectOf("/shopping"));
		// /shopx begins with /shop but continues with x, not a slash, so no mapping applies and
		// the servlet sends 404.
		assertEquals("error 404", redirectOf("/shopx"));
	}

	@Test
	void processPrefixIsFoundBehindALongerPrefixThatDoesNotMatch() throws Exception
	{
		String[] forwarded = new String[1];
		// Records the first argument of any context call, here the path given for the request
		// dispatcher, and returns a dispatcher whose calls do nothing.
		ServletContext context = (ServletContext) Proxy.newProxyInstance(UrlMappingTest.class.getClassLoader(),
				new Class<?>[] { ServletContext.class }, (p, m, a) -> {
					forwarded[0] = (String) a[0];
					return Proxy.newProxyInstance(UrlMappingTest.class.getClassLoader(), new Class<?>[] { RequestDispatcher.class }, (q, n, b) -> null);
				});
		WebUrlMappingServlet servlet = new WebUrlMappingServlet();
		servlet.init((ServletConfig) Proxy.newProxyInstance(UrlMappingTest.class.getClassLoader(), new Class<?>[] { ServletConfig.class },
				(p, m, a) -> switch (m.getName())
				{
					// Two process prefixes, the longer one extending the shorter.
					case "getInitParameter" -> "processPrefix".equals(a[0]) ? "/run,/run/a" : null;
					case "getServletContext" -> context;
					// Unhandled config, request and response calls return null here, unlike in
					// redirectOf, so the servlet may read other settings without failing the test.
					default -> null;
				}));
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(UrlMappingTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> switch (m.getName())
				{
					case "getMethod" -> "GET";
					// /run/b does not continue /run/a, so the servlet falls back to /run and
					// forwards to the process servlet.
					case "getRequestURI" -> "/ctx/run/b";
					case "getContextPath" -> "/ctx";
					default -> null;
				});
		servlet.service(request, (HttpServletResponse) Proxy.newProxyInstance(UrlMappingTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> null));
		assertEquals("/WebUrlProcessServlet", forwarded[0]);
	}

	@Test
	void jsonInputPrefersTheTopLevelValueToANestedOne() throws Exception
	{
		// A process input named qty of type Integer, so the JSON number must be converted to an
		// Integer to equal 2 below.
		IApplicationProcessDataType qty = new ApplicationProcessDataType("qty", Integer.class.getName());
		IApplicationProcessMetaData metaData = FakeWeb.bean(IApplicationProcessMetaData.class,
				new HashMap<>(Map.of("Inputs", new IApplicationProcessDataType[] { qty })));
		IUIProcessDef processDef = FakeWeb.bean(IUIProcessDef.class, new HashMap<>(Map.of("MetaData", metaData)));
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("lorvemex.servlet.UrlMapping",
				siteMap("<core:process urlPrefix='/shop' processId='p'><core:urlParameter name='qty'/></core:process>").get(0));
		// qty appears both nested under order with 1 and at the top level with 2; the expected 2
		// shows the top-level value is chosen.
		attributes.put("lorvemex.json.JsonNode", new ObjectMapper().readTree("{\"order\":{\"qty\":1},\"qty\":2}"));
		IApplicationProcessData data = new WebUrlProcessJsonInputDataBuilder().buildInputData(FakeWeb.request(null, attributes), processDef);
		assertEquals(2, data.get(qty));
	}

	@Test
	void mappedParametersBecomeProcessInputs() throws Exception
	{
		IApplicationProcessDataType qty = new ApplicationProcessDataType("qty", Integer.class.getName());
		IApplicationProcessDataType tags = new ApplicationProcessDataType("tags", List.class.getName());
		IApplicationProcessDataType suffix = new ApplicationProcessDataType("urlSuffix", String.class.getName());
		IApplicationProcessDataType unmapped = new ApplicationProcessDataType("ignored", String.class.getName());
		IApplicationProcessMetaData metaData = FakeWeb.bean(IApplicationProcessMetaData.class,
				new HashMap<>(Map.of("Inputs", new IApplicationProcessDataType[] { qty, tags, suffix, unmapped })));
		IUIProcessDef processDef = FakeWeb.bean(IUIProcessDef.class, new HashMap<>(Map.of("MetaData", metaData)));

		Map<String, Object> attributes = new HashMap<>();
		attributes.put("lorvemex.servlet.UrlMapping",
				siteMap("<core:process urlPrefix='/shop' processId='p'><core:urlParameter name='qty'/><core:urlParameter name='tags'/></core:process>").get(0));
		// The url suffix attribute, /basket, is what the urlSuffix input is expected to receive.
		attributes.put("lorvemex.servlet.UrlSuffix", "/basket");
		IApplicationProcessData data = new WebUrlProcessInputDataBuilder()
				.buildInputData(FakeWeb.request("qty=3&tags=a&tags=b&ignored=x", attributes), processDef);

		assertEquals(3, data.get(qty));
		assertEquals(List.of("a", "b"), data.get(tags));
		assertEquals("/basket", data.get(suffix));
		assertFalse(data.containsNotNullData(unmapped));
	}
}
