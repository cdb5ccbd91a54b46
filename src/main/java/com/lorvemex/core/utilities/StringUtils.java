package com.lorvemex.core.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.dgc.VMID;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * <p>
 * Title: StringUtils
 * </p>
 * <b>Description: </b><br/>
 * Null-safe string helpers: emptiness tests, splitting and joining, find and replace, padding,
 * hex conversion, digests, unique ids and "${key}" placeholder resolution.
 */
public class StringUtils
{
	/**
	 * Lowercase, so every hex string built here is lowercase, e.g. 0xAB gives "ab".
	 */
	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	protected StringUtils()
	{
	}

	/** True for null or a value whose text is "". */
	public static boolean isEmpty(Object obj)
	{
		// Any object counts by its text, so an empty StringBuilder is empty too.
		return (obj == null) || (obj.toString().length() == 0);
	}

	public static boolean notEmpty(Object obj)
	{
		return !isEmpty(obj);
	}

	public static String emptyString()
	{
		return "";
	}

	/** The object's toString(), or null for null (used for the SQL of statements). */
	public static String toString(Object obj)
	{
		return (obj == null) ? null : obj.toString();
	}

	/** Equal strings, both null counting as equal. */
	public static boolean compareStrings(String str1, String str2)
	{
		return (str1 == null) ? (str2 == null) : str1.equals(str2);
	}

	public static boolean contains(String str, String searchStr)
	{
		return (str != null) && (searchStr != null) && (str.indexOf(searchStr) >= 0);
	}

	/** True when the array holds an element equal to str. */
	public static boolean contains(String str, String[] strings)
	{
		if (strings != null)
		{
			for (String element : strings)
			{
				// compareStrings lets a null str match a null element.
				if (compareStrings(str, element))
				{
					return true;
				}
			}
		}
		return false;
	}

	public static String trimString(String str)
	{
		return (str == null) ? null : str.trim();
	}

	/** Trims each element in place and returns the array. */
	public static String[] trim(String[] strings)
	{
		if (strings != null)
		{
			for (int i = 0; i < strings.length; i++)
			{
				// Replaces the caller's elements; no copy of the array is made.
				strings[i] = trimString(strings[i]);
			}
		}
		return strings;
	}

	public static String toUpperCase(String str)
	{
		return (str == null) ? null : str.toUpperCase();
	}

	public static String truncate(String str, int maxLength)
	{
		return ((str == null) || (str.length() <= maxLength)) ? str : str.substring(0, maxLength);
	}

	/**
	 * Appends suffix to str, keeping the result within maxLength: when truncateStr is true str is
	 * shortened so the whole suffix fits, otherwise the result itself is cut at maxLength.
	 */
	public static String appendWithRestrictedLength(String str, String suffix, int maxLength, boolean truncateStr)
	{
		if (truncateStr)
		{
			// Math.max keeps the cut length from going negative when the suffix is longer than
			// maxLength. Example: "abcdef" + ".." with maxLength 5 gives "abc..".
			return truncate(str, Math.max(0, maxLength - suffix.length())) + suffix;
		}
		// Here the suffix is cut instead: "abcdef" + ".." with maxLength 5 gives "abcde".
		return truncate(str + suffix, maxLength);
	}

	public static String fill(char ch, int count)
	{
		// A zero or negative count gives an empty string.
		char[] chars = new char[Math.max(0, count)];
		java.util.Arrays.fill(chars, ch);
		return new String(chars);
	}

	public static String padRight(String str, int length, char padChar)
	{
		return (str.length() >= length) ? str : str + fill(padChar, length - str.length());
	}

	public static String padLeft(String str, int length, char padChar)
	{
		// Longer strings are returned whole, not cut: padLeftZeros("42", 5) gives "00042",
		// padLeftZeros("123456", 5) gives "123456".
		return (str.length() >= length) ? str : fill(padChar, length - str.length()) + str;
	}

	public static String padLeftZeros(String str, int length)
	{
		return padLeft(str, length, '0');
	}

	/** Replaces every occurrence of find; a null str gives null. */
	public static String findAndReplace(String str, String find, String replacement)
	{
		// An empty find leaves str as it is; String.replace with "" would insert the replacement
		// between every character.
		if ((str == null) || isEmpty(find))
		{
			return str;
		}
		return str.replace(find, replacement);
	}

	/** Replaces only the first occurrence of find. */
	public static String findAndReplaceLeftMost(String str, String find, String replacement)
	{
		if ((str == null) || isEmpty(find))
		{
			return str;
		}
		int index = str.indexOf(find);
		if (index < 0)
		{
			return str;
		}
		// Example: findAndReplaceLeftMost("a.b.c", ".", "-") gives "a-b.c".
		return str.substring(0, index) + replacement + str.substring(index + find.length());
	}

	public static String replace(String str, String find, String replacement)
	{
		return findAndReplace(str, find, replacement);
	}

	/**
	 * Splits on every separator, keeping empty fields: "a,,b" gives "a", "", "b". A null string
	 * gives an empty array.
	 */
	public static String[] splitString(String str, String separator)
	{
		if (str == null)
		{
			return new String[0];
		}
		List<String> words = new ArrayList<String>();
		int start = 0;
		int index;
		while ((index = str.indexOf(separator, start)) >= 0)
		{
			words.add(str.substring(start, index));
			// Searching resumes after the whole separator, so "a::b" split on "::" gives "a", "b";
			// a trailing separator adds a final empty field.
			start = index + separator.length();
		}
		words.add(str.substring(start));
		return words.toArray(new String[words.size()]);
	}

	public static String[] splitString(String str, char separator)
	{
		return splitString(str, String.valueOf(separator));
	}

	/**
	 * Splits on every separator outside quoted text, so "a,'b,c'" gives "a" and "'b,c'"; with
	 * removeQuotes the quote characters are dropped from the words ("a", "b,c").
	 */
	public static String[] splitString(String str, char separator, char quote, boolean removeQuotes)
	{
		if (str == null)
		{
			return new String[0];
		}
		List<String> words = new ArrayList<String>();
		StringBuilder word = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			if (ch == quote)
			{
				// The same character opens and closes a quote; an unclosed quote makes the rest of
				// the string one word, e.g. "a,'b,c" gives "a", "'b,c".
				quoted = !quoted;
				if (!removeQuotes)
				{
					word.append(ch);
				}
			}
			else if ((ch == separator) && !quoted)
			{
				words.add(word.toString());
				word.setLength(0);
			}
			else
			{
				word.append(ch);
			}
		}
		words.add(word.toString());
		return words.toArray(new String[words.size()]);
	}

	/** Splits on runs of whitespace, dropping empty words. */
	public static String[] splitString(String str)
	{
		if (str == null)
		{
			return new String[0];
		}
		// Trimmed first because String.split would return a leading empty word for leading
		// whitespace.
		String trimmed = str.trim();
		return (trimmed.length() == 0) ? new String[0] : trimmed.split("\\s+");
	}

	public static String[] splitCommaDelimitedString(String str)
	{
		// Fields are trimmed but empty ones kept: " a, ,b" gives "a", "", "b".
		return trim(splitString(str, ','));
	}

	/** The word'th field (counted from 1) between separators, or null when there is none. */
	public static String getWord(String str, String separator, int word)
	{
		if ((str == null) || (word < 1))
		{
			return null;
		}
		String[] words = splitString(str, separator);
		// Empty fields count: getWord("a,,b", ",", 3) gives "b".
		return (word <= words.length) ? words[word - 1] : null;
	}

	public static String getWord(String str, char separator, int word)
	{
		return getWord(str, String.valueOf(separator), word);
	}

	/** The text before the first separator, or the whole string when there is none. */
	public static String getFirstToken(String str, String separator)
	{
		if (str == null)
		{
			return null;
		}
		int index = str.indexOf(separator);
		return (index < 0) ? str : str.substring(0, index);
	}

	/** The text before the first separator, or defaultValue when the separator is absent. */
	public static String getStringBefore(String str, char separator, String defaultValue)
	{
		int index = (str == null) ? -1 : str.indexOf(separator);
		return (index < 0) ? defaultValue : str.substring(0, index);
	}

	/** The text after the first separator, or defaultValue when the separator is absent. */
	public static String getStringAfter(String str, char separator, String defaultValue)
	{
		int index = (str == null) ? -1 : str.indexOf(separator);
		return (index < 0) ? defaultValue : str.substring(index + 1);
	}

	/**
	 * The text of each outermost section enclosed by open and close; sections nested inside one
	 * are kept in its text. "a {b} {c{d}}" gives "b", "c{d}".
	 */
	public static String[] getWordsAllowingEnclosedSeparators(String str, char open, char close)
	{
		List<String> words = new ArrayList<String>();
		if (str != null)
		{
			int depth = 0;
			int start = 0;
			for (int i = 0; i < str.length(); i++)
			{
				char ch = str.charAt(i);
				if (ch == open)
				{
					// Only the outermost open starts a section; nested opens just raise the depth.
					if (depth++ == 0)
					{
						start = i + 1;
					}
				}
				else if ((ch == close) && (depth > 0) && (--depth == 0))
				{
					// A close with no open before it is skipped, and a section still open at the
					// end is dropped.
					words.add(str.substring(start, i));
				}
			}
		}
		return words.toArray(new String[words.size()]);
	}

	/** The first run of digits in the string as a number, or null when it has none. */
	public static Integer getFirstNumberInString(String str)
	{
		if (str == null)
		{
			return null;
		}
		int start = 0;
		while ((start < str.length()) && !Character.isDigit(str.charAt(start)))
		{
			start++;
		}
		int end = start;
		while ((end < str.length()) && Character.isDigit(str.charAt(end)))
		{
			end++;
		}
		// "ab12cd34" gives 12. A digit run too long for an int makes Integer.valueOf throw
		// NumberFormatException.
		return (end > start) ? Integer.valueOf(str.substring(start, end)) : null;
	}

	/** True for a non-empty string of decimal digits only. */
	public static boolean isNumeric(String str)
	{
		// No sign is allowed, so "-5" is false here though isInteger accepts it.
		if (isEmpty(str))
		{
			return false;
		}
		for (int i = 0; i < str.length(); i++)
		{
			if (!Character.isDigit(str.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}

	/** True when the string parses as an int. */
	public static boolean isInteger(String str)
	{
		try
		{
			// Accepts a leading '+' or '-'; null, empty text and values outside int range throw
			// NumberFormatException and give false.
			Integer.parseInt(str);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/** True for text wrapped in a matching pair of single or double quotes. */
	public static boolean isStringLiteral(String str)
	{
		// At least two characters, so a lone quote is not a literal.
		if ((str == null) || (str.length() < 2))
		{
			return false;
		}
		char first = str.charAt(0);
		return ((first == '\'') || (first == '"')) && (str.charAt(str.length() - 1) == first);
	}

	public static String stringArrayToDelimitedString(String[] strings)
	{
		return stringArrayToDelimitedString(strings, 0, ",");
	}

	/** Joins the elements from index start on with the delimiter. */
	public static String stringArrayToDelimitedString(String[] strings, int start, String delimiter)
	{
		StringBuilder sb = new StringBuilder();
		// A start at or beyond the array length gives ""; null elements are written as "null".
		for (int i = start; i < strings.length; i++)
		{
			if (i > start)
			{
				sb.append(delimiter);
			}
			sb.append(strings[i]);
		}
		return sb.toString();
	}

	public static String stringArrayToDelimitedString(Iterator<?> iterator, String delimiter)
	{
		StringBuilder sb = new StringBuilder();
		while (iterator.hasNext())
		{
			sb.append(iterator.next());
			// The delimiter goes only between elements, never after the last.
			if (iterator.hasNext())
			{
				sb.append(delimiter);
			}
		}
		return sb.toString();
	}

	public static String createDelimitedString(String[] strings, String delimiter)
	{
		return stringArrayToDelimitedString(strings, 0, delimiter);
	}

	public static String createDelimitedString(String[] strings, char delimiter)
	{
		return stringArrayToDelimitedString(strings, 0, String.valueOf(delimiter));
	}

	/** Joins the elements with ",". */
	public static String join(Collection<?> collection)
	{
		return joinWithSeparator(collection, ",");
	}

	public static String joinWithSeparator(Collection<?> collection, String separator)
	{
		return stringArrayToDelimitedString(collection.iterator(), separator);
	}

	public static String[][] concatenateStringArrays(String[][] first, String[][] second)
	{
		if (first == null)
		{
			// A null input returns the other array itself, not a copy.
			return second;
		}
		if (second == null)
		{
			return first;
		}
		// Only the outer arrays are copied; the inner rows are shared with the inputs.
		String[][] result = new String[first.length + second.length][];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	public static String byteArrayToHexString(byte[] bytes)
	{
		char[] chars = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			// The mask drops the sign bits of the shift: byte -1 (0xff) >> 4 is -1, masked to 15,
			// giving "ff".
			chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
			chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
		}
		return new String(chars);
	}

	/** Two hex digits per byte; an odd-length string is read as if it had a leading '0'. */
	public static byte[] hexStringToByteArray(String str)
	{
		if ((str.length() % 2) != 0)
		{
			// Example: "abc" becomes "0abc", giving 0x0a, 0xbc.
			str = "0" + str;
		}
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			// parseInt gives 0 to 255; the cast keeps the low eight bits, so "ff" becomes byte -1.
			// A non-hex pair throws NumberFormatException.
			bytes[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * Exactly length bytes: a shorter (or null) string is left-padded with '0', a longer one is
	 * cut to its first length * 2 digits.
	 */
	public static byte[] hexStringToByteArray(String str, int length)
	{
		if (str == null)
		{
			str = "";
		}
		if (str.length() < (length * 2))
		{
			// With length 3, "1f" becomes "00001f", giving 0x00, 0x00, 0x1f; "aabbccdd" with
			// length 2 gives 0xaa, 0xbb.
			str = fill('0', (length * 2) - str.length()) + str;
		}
		return hexStringToByteArray(str.substring(0, length * 2));
	}

	public static String debugFormat(byte data)
	{
		return debugFormat(new byte[] { data }, 0, 1);
	}

	public static String debugFormat(byte[] data)
	{
		return debugFormat(data, 0, data.length);
	}

	/** Printable ASCII as is, other bytes as &lt;XX&gt; in hex. */
	public static String debugFormat(byte[] data, int offset, int length)
	{
		StringBuilder sb = new StringBuilder();
		// Clamped to the array, so a length running past its end stops at the last byte.
		int end = Math.min(data.length, offset + length);
		for (int i = offset; i < end; i++)
		{
			int b = data[i] & 0xff;
			// 0x20 to 0x7e are printable ASCII; tab, newline and bytes from 0x7f up are shown as
			// hex.
			if ((b >= 0x20) && (b < 0x7f))
			{
				sb.append((char) b);
			}
			else
			{
				sb.append('<').append(HEX_DIGITS[b >> 4]).append(HEX_DIGITS[b & 0x0f]).append('>');
			}
		}
		return sb.toString();
	}

	/** Hex digest of the stream's content; the stream is read to its end but not closed. */
	public static String createDigest(String algorithm, InputStream in)
		throws NoSuchAlgorithmException, IOException
	{
		MessageDigest md = MessageDigest.getInstance(algorithm);
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			md.update(buffer, 0, read);
		}
		// A 20-byte SHA-1 digest gives 40 hex characters.
		return byteArrayToHexString(md.digest());
	}

	/** Hex digest of the string's UTF-8 bytes. */
	public static String createDigest(String algorithm, String str)
		throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance(algorithm);
		return byteArrayToHexString(md.digest(str.getBytes(StandardCharsets.UTF_8)));
	}

	/** Base64 of the SHA-1 digest of the string's UTF-8 bytes, or null for null. */
	public static String createSHA1Digest(String str)
	{
		if (str == null)
		{
			return null;
		}
		try
		{
			// Base64 of the 20-byte SHA-1 digest is always 28 characters.
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8)));
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide SHA-1
			throw new IllegalStateException(e);
		}
	}

	/** An id unique across virtual machines (a java.rmi VMID, which contains ':'). */
	public static String getVMID()
	{
		return new VMID().toString();
	}

	/** A VMID read backwards, so the fast-changing part comes first. */
	public static String getReverseVMID()
	{
		return new StringBuilder(getVMID()).reverse().toString();
	}

	public static String getUUID()
	{
		// A random version-4 UUID: 36 characters including four hyphens.
		return UUID.randomUUID().toString();
	}

	/** Resolves "${key}" from all registered property configs and system sources, leaving unknown keys as they are. */
	public static String resolvePlaceholders(String value)
	{
		return resolvePlaceholders(value, PropertyRegistry.getPropertyConfigIds());
	}

	public static String resolvePlaceholders(String value, boolean ignoreUnresolvablePlaceholders)
		throws UnresolvedPropertyException
	{
		return resolvePlaceholders(value, PropertyRegistry.getPropertyConfigIds(), ignoreUnresolvablePlaceholders);
	}

	/** Resolves from the given configs then system sources, leaving unknown keys as they are. */
	public static String resolvePlaceholders(String value, List<String> propertyConfigIds)
	{
		try
		{
			return resolvePlaceholders(value, propertyConfigIds, true);
		}
		catch (UnresolvedPropertyException e)
		{
			// Only circular references get here
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static String resolvePlaceholders(String value, List<String> propertyConfigIds,
		boolean ignoreUnresolvablePlaceholders)
		throws UnresolvedPropertyException
	{
		return new PropertyPlaceholderResolver().resolvePlaceholders(value, propertyConfigIds, ignoreUnresolvablePlaceholders);
	}

	/** The value of a value that starts with a single "${key}", or null. */
	public static String resolveSinglePlaceholder(String value)
	{
		return new PropertyPlaceholderResolver().resolveSinglePlaceholder(value, PropertyRegistry.getPropertyConfigIds());
	}

	/** Resolves "${key}" from system properties, then environment variables only. */
	public static String resolveSystemPlaceholders(String value)
	{
		// Environment variables go in first and system properties are put over them, so a system
		// property wins when both share a name.
		Map<String, String> map = new HashMap<String, String>(System.getenv());
		for (String name : System.getProperties().stringPropertyNames())
		{
			map.put(name, System.getProperty(name));
		}
		try
		{
			return new PropertyPlaceholderResolver().resolvePlaceholdersWithGivenInputs(value, map, true);
		}
		catch (UnresolvedPropertyException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
