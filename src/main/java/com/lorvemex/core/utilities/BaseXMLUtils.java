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
			for (int i = 0; i < in.length(); i += Character.charCount(in.codePointAt(i)))
			{
				int current = in.codePointAt(i);
	
				// Keeps only characters in the XML 1.0 Char ranges. The text is read by code
				// point, so a surrogate pair is tested as one character and an unpaired
				// surrogate half is treated as invalid.
				if ((current == 0x9) || (current == 0xA) || (current == 0xD) || ((current >= 0x20) && (current <= 0xD7FF)) || ((current >= 0xE000) && (current <= 0xFFFD)) || ((current >= 0x10000) && (current <= 0x10FFFF)))
				{
					out.appendCodePoint(current);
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
