package com.lorvemex.coreUI.web.urlMapping;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds the query string parts of client url parameters. Each part starts with "&", for
 * example "&size=10"; the values are url encoded.
 */
public class ClientUrlBuilder
{
	/**
	 * Concatenated parameters give one part with the values joined by the separator, others one
	 * part per value; with the NONE separator only the first value is used.
	 */
	public String buildParameterString(IClientUrlParameter urlParameter, List<String> values)
	{
		StringBuilder query = new StringBuilder();
		// No values give no part at all, never a bare "name=".
		if (values.isEmpty())
		{
			return "";
		}
		if (urlParameter.getConcatenateValues())
		{
			SeparatorType separator = urlParameter.getSeparator();
			query.append('&').append(encode(urlParameter.getName())).append('=');
			if (separator == null || separator == SeparatorType.NONE)
			{
				query.append(encode(values.get(0)));
			}
			else
			{
				for (int i = 0; i < values.size(); i++)
				{
					if (i > 0)
					{
						// The separator is encoded too: "a" and "b" with COMMA give "&tags=a%2Cb".
						query.append(encode(separator.getSeparatorString()));
					}
					query.append(encode(values.get(i)));
				}
			}
		}
		else
		{
			// Without concatenation the same values give "&tags=a&tags=b".
			for (String value : values)
			{
				query.append('&').append(encode(urlParameter.getName())).append('=').append(encode(value));
			}
		}
		return query.toString();
	}

	/**
	 * @return the part of the parameter's default value, or "" when it has none
	 */
	public String buildDefaultParameterString(IClientUrlParameter urlParameter)
	{
		String defaultValue = urlParameter.getDefaultValue();
		if (defaultValue == null)
		{
			return "";
		}
		return "&" + encode(urlParameter.getName()) + "=" + encode(defaultValue);
	}

	private static String encode(String value)
	{
		try
		{
			// Form encoding, so a space becomes "+".
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// The Java platform always supports UTF-8, so this is not expected.
			throw new IllegalStateException(e);
		}
	}
}
