package com.lorvemex.core.utilities;

public class BaseXMLUtils
{
	private static String parseXml(String in, boolean stripInvalidXMLCharacters)
	{
		StringBuilder out = new StringBuilder();

		// Null gives null and empty gives empty, so callers can pass optional text through.
		if (in == null)
		{
			return null;
		}
		else if (in.isEmpty())
		{
			return "";
		}
		else
		{
			for (int i = 0; i < in.length(); i++)
			{
				char current = in.charAt(i);
	
				// Keeps only characters in the XML 1.0 Char ranges. A Java char is one UTF-16
				// unit, so the test against 0x10000 and above never matches and each surrogate
				// half passes on its own.
				if ((current == 0x9) || (current == 0xA) || (current == 0xD) || ((current >= 0x20) && (current <= 0xD7FF)) || ((current >= 0xE000) && (current <= 0xFFFD)) || ((current >= 0x10000) && (current <= 0x10FFFF)))
				{
					out.append(current);
				}
				else if (!stripInvalidXMLCharacters)
				{
					out.append("\\u").append(Integer.toHexString(current));
				}
			}
	
			return out.toString();
		}
	}

	public static String stripInvalidXMLCharacters(String in)
	{
		return parseXml(in, true);
	}

	public static String convertInvalidXMLCharacters(String in)
	{
		return parseXml(in, false);
	}
}
