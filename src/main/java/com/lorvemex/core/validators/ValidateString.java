/*
 * Runtime-retained method annotation describing string constraints: length bounds, a named format,
 * a value and a regex flag. The StringFieldValidationData annotation constructor copies all of
 * these into its fields.
 */
package com.lorvemex.core.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ValidateString {

    // These are the named format strings for format(), and ValidateStringFormat gathers all nine
    // into one array.
    public static final String FORMAT_NONE = "None";
    public static final String FORMAT_ALPHA = "Alpha";
    public static final String FORMAT_ALPHANUMERIC = "AlphaNumeric";
    public static final String FORMAT_NUMBER = "Number";
    public static final String FORMAT_POSTCODE = "PostCode";
    public static final String FORMAT_PHONE = "Phone";
    public static final String FORMAT_EMAIL = "E-mail";
    public static final String FORMAT_URL = "URL";
    public static final String FORMAT_ASCII_HEX = "AsciiHex";

    int minLength() default 0;
    int maxLength() default Integer.MAX_VALUE;
    String format() default FORMAT_NONE;
    String value() default "";
    boolean useRegex() default false;

}
