package com.lorvemex.core.web;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Test doubles built as proxies: a servlet request over parameter and attribute maps, and bean-like
 * objects whose getters return what their setters (or the test) stored under the getter's name.
 */
public final class FakeWeb
{
	/**
	 * Holds only static factories.
	 */
	private FakeWeb()
	{
	}

	/**
	 * @param query the query string; its name=value pairs are also the request parameters
	 */
	public static HttpServletRequest request(String query, Map<String, Object> attributes)
	{
		Map<String, String[]> params = new LinkedHashMap<>();
		// A null or empty query gives no parameters.
		if (query != null && !query.isEmpty())
		{
			for (String pair : query.split("&"))
			{
				// Split at the first '=' only: "a=b=c" gives "b=c"; a pair without '=' gets "".
				String[] nv = pair.split("=", 2);
				String[] old = params.get(nv[0]);
				// A repeated name appends: "x=1&x=2" gives ["1", "2"].
				String[] values = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
				values[values.length - 1] = nv.length > 1 ? nv[1] : "";
				params.put(nv[0], values);
			}
		}
		return (HttpServletRequest) Proxy.newProxyInstance(FakeWeb.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, m, a) -> switch (m.getName())
				{
					case "getParameter" -> params.containsKey(a[0]) ? params.get(a[0])[0] : null;
					case "getParameterValues" -> params.get(a[0]);
					case "getParameterNames" -> Collections.enumeration(new ArrayList<>(params.keySet()));
					// The live map, not a copy.
					case "getParameterMap" -> params;
					case "getQueryString" -> query;
					case "getAttribute" -> attributes.get(a[0]);
					case "setAttribute" -> { attributes.put((String) a[0], a[1]); yield null; }
					case "removeAttribute" -> attributes.remove(a[0]);
					// Identity hashCode and equals let proxies serve as map keys; any other method
					// throws, so an unplanned call fails loudly.
					case "hashCode" -> System.identityHashCode(proxy);
					case "equals" -> proxy == a[0];
					default -> throw new UnsupportedOperationException(m.getName());
				});
	}

	public static HttpServletRequest request(String query)
	{
		// A fresh, writable attribute map.
		return request(query, new HashMap<>());
	}

	/**
	 * A proxy of the interface whose getX/isX methods return values.get("X") (false or 0 for unset
	 * primitives) and whose setX methods store into it.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T bean(Class<T> type, Map<String, Object> values)
	{
		return (T) Proxy.newProxyInstance(FakeWeb.class.getClassLoader(), new Class<?>[] { type }, (proxy, m, a) -> {
			String name = m.getName();
			if (name.equals("hashCode"))
			{
				return System.identityHashCode(proxy);
			}
			if (name.equals("equals"))
			{
				return proxy == a[0];
			}
			// A one-argument setX stores under "X": setName writes "Name".
			if (name.startsWith("set") && a != null && a.length == 1)
			{
				values.put(name.substring(3), a[0]);
				return null;
			}
			// getX and isX read "X"; any other method name is used whole as the key.
			String key = name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : name;
			Object value = values.get(key);
			// A proxy returning null for a primitive return type throws NullPointerException. Only
			// boolean and int get defaults, so other unset primitives still throw.
			if (value == null && m.getReturnType() == boolean.class)
			{
				return false;
			}
			if (value == null && m.getReturnType() == int.class)
			{
				return 0;
			}
			return value;
		});
	}
}
