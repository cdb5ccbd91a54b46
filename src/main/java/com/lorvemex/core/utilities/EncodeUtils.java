package com.lorvemex.core.utilities;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encoding helpers.
 */
public class EncodeUtils
{
	/**
	 * Encodes text for use in a URL query (application/x-www-form-urlencoded, UTF-8); null
	 * encodes as an empty string.
	 */
	public static String encodeURL(String text)
	{
		if (text == null)
		{
			return "";
		}
		// Spaces become "+" rather than "%20", as form encoding requires.
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
