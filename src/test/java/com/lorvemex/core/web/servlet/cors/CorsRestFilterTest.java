/*
 * Tests the request and response sides of CorsRestFilter against proxied contexts. The request
 * proxy answers the Origin header and the method, keeps properties in the shared properties map
 * and records an abortWith response in aborted. The response proxy exposes a given header map.
 * Allowed origins are put into the private allowedOrigins field by reflection as an ordered set,
 * so each test sets its own list without configuration.
 */
package com.lorvemex.core.web.servlet.cors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.ws.rs.ForbiddenException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

/**
 * The origin check, preflight answer and response headers of the CORS filter.
 */
class CorsRestFilterTest
{
	/**
	 * Request properties the filter sets and reads, such as the failure flag, kept across calls
	 * within one test.
	 */
	private final Map<String, Object> properties = new HashMap<>();

	private Response aborted;

	private ContainerRequestContext request(String method, String origin)
	{
		return (ContainerRequestContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ContainerRequestContext.class },
				(p, m, a) -> switch (m.getName())
				{
					// Only the Origin header is answered; any other header reads as null.
					case "getHeaderString" -> "Origin".equals(a[0]) ? origin : null;
					case "getMethod" -> method;
					case "setProperty" -> properties.put((String) a[0], a[1]);
					case "getProperty" -> properties.get(a[0]);
					case "abortWith" -> { aborted = (Response) a[0]; yield null; }
					// Other request calls throw, so the filter may use only these operations.
					default -> throw new UnsupportedOperationException(m.getName());
				});
	}

	private static ContainerResponseContext response(MultivaluedMap<String, Object> headers)
	{
		return (ContainerResponseContext) Proxy.newProxyInstance(CorsRestFilterTest.class.getClassLoader(), new Class<?>[] { ContainerResponseContext.class },
				(p, m, a) -> switch (m.getName())
				{
					case "getHeaders" -> headers;
					// No entity, so the response filter works from the request and the headers
					// alone.
					case "getEntity" -> null;
					default -> throw new UnsupportedOperationException(m.getName());
				});
	}

	private static CorsRestFilter filter(String... origins) throws Exception
	{
		CorsRestFilter filter = new CorsRestFilter();
		Field field = CorsRestFilter.class.getDeclaredField("allowedOrigins");
		field.setAccessible(true);
		// The given origins replace whatever the constructor set; calling with no arguments gives
		// an empty set.
		field.set(filter, new LinkedHashSet<>(List.of(origins)));
		return filter;
	}

	@Test
	void requestFilterChecksOriginAndAnswersPreflight() throws Exception
	{
		CorsRestFilter filter = filter("http://a.example");

		// Without an Origin header even an OPTIONS request passes untouched.
		filter.filter(request("OPTIONS", null));
		assertNull(aborted, "no Origin: not a CORS request");

		// A GET from an origin not in the list is refused with ForbiddenException, and the filter
		// marks the request with the cors.failure property.
		assertThrows(ForbiddenException.class, () -> filter.filter(request("GET", "http://b.example")));
		assertEquals(true, properties.get("cors.failure"));

		filter.filter(request("GET", "http://a.example"));
		assertNull(aborted, "an allowed simple request goes on");

		// A preflight from a listed origin is answered at once: aborted with 200, the origin
		// echoed and the allowed methods including DELETE.
		filter.filter(request("OPTIONS", "http://a.example"));
		assertEquals(200, aborted.getStatus());
		assertEquals("http://a.example", aborted.getHeaderString("Access-Control-Allow-Origin"));
		assertTrue(aborted.getHeaderString("Access-Control-Allow-Methods").contains("DELETE"));

		// Clears the previous 200 so the next check proves an empty origin list gives no answer.
		aborted = null;
		filter().filter(request("OPTIONS", "http://a.example"));
		assertNull(aborted, "no allowed origins configured: no preflight answer");
	}

	@Test
	void responseFilterEchoesAllowedOrigin() throws Exception
	{
		MultivaluedMap<String, Object> headers = new MultivaluedHashMap<>();
		// With * allowed, the response echoes the request's origin rather than *, but grants no
		// credentials because the origin is not listed by name.
		filter("*").filter(request("GET", "http://c.example"), response(headers));
		assertEquals("http://c.example", headers.getFirst("Access-Control-Allow-Origin"));
		assertNull(headers.getFirst("Access-Control-Allow-Credentials"), "credentials only for a listed origin");
		// Both CORS headers are exposed to the client in one value, comma separated without
		// spaces.
		assertEquals("Access-Control-Allow-Origin,Access-Control-Allow-Credentials", headers.getFirst("Access-Control-Expose-Headers"));

		headers = new MultivaluedHashMap<>();
		filter("http://c.example").filter(request("GET", "http://c.example"), response(headers));
		assertEquals("true", headers.getFirst("Access-Control-Allow-Credentials"));

		headers = new MultivaluedHashMap<>();
		// An OPTIONS request gets no headers from the response filter.
		filter("*").filter(request("OPTIONS", "http://c.example"), response(headers));
		assertTrue(headers.isEmpty(), "preflights are answered by the request filter");
	}
}
