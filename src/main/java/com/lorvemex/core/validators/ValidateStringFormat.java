/*
 * Gathers the nine ValidateString format constants into one public array, in declaration order. A
 * new format constant appears in this array only if it is added here by hand.
 */
package com.lorvemex.core.validators;

public class ValidateStringFormat {
	
	public static final String[] STRING_FORMAT_TYPES = {
		ValidateString.FORMAT_NONE,
		ValidateString.FORMAT_ALPHA,
		ValidateString.FORMAT_ALPHANUMERIC,
		ValidateString.FORMAT_NUMBER,
		ValidateString.FORMAT_POSTCODE,
		ValidateString.FORMAT_PHONE,
		ValidateString.FORMAT_EMAIL,
		ValidateString.FORMAT_URL,
		ValidateString.FORMAT_ASCII_HEX
	};
}
