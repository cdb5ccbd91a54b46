/*
 * Field validator that rejects a non-empty string not shaped like an email address, optionally
 * preceded by a display name and wrapped in angle brackets. Any other value passes, returning
 * null.
 */
package com.lorvemex.core.mail;

import com.lorvemex.core.entities.BrokenRule;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.IFieldFormatValidator;
import com.lorvemex.core.validators.IFieldValidationData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyEmailAddressValidator implements IFieldFormatValidator {
	
	/**
	 * The local part must start with a letter and may hold only letters, digits and dots, so
	 * addresses containing underscores or plus signs fail.
	 */
	public static final Pattern EMAIL_ADDRESS_PATTERN = 
			Pattern.compile("(\\p{Graph}[\\p{Graph}\\p{Blank}.]*<)?\\p{Alpha}[\\p{Alnum}.]*@([\\p{Alnum}-]+\\.)*[\\p{Alnum}-]*\\p{Alnum}>?");
	

	@Override
	public IBrokenRule validate(String fieldName, Object value, IFieldValidationData format) {
		if (value instanceof String && StringUtils.notEmpty(value)) {
			String address = (String)value;
			Matcher m = EMAIL_ADDRESS_PATTERN.matcher(address);
			if (!m.matches()) {
				return new BrokenRule("InvalidEmailAddress", "INVALID_EMAIL_ADDRESS", fieldName);
			} 
		}
		return null;
	}

}
