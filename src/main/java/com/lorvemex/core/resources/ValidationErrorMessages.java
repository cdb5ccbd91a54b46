/*
 * Supplies English texts for validation failures as a list-based resource bundle, paired with
 * public String constants that name the keys. Some texts carry a {0} placeholder for a limit, a
 * type or another property's name, so callers must format them with an argument before display;
 * others are fixed. Several checks come in pairs: a generic text and a variant that names a limit
 * or another property.
 */
package com.lorvemex.core.resources;

import java.util.ListResourceBundle;

public class ValidationErrorMessages extends ListResourceBundle implements IMessageResourceBundle
{
    /**
     * Fully qualified class name, usable as the base name for ResourceBundle.getBundle; locale
     * variants would be found under this name plus a locale suffix.
     */
    public static final String BASE_NAME = ValidationErrorMessages.class.getName();

    /**
     * ListResourceBundle calls this and builds its lookup table from the returned array on first
     * use. Because the array is an instance field, each bundle instance has its own copy.
     */
    @Override
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Texts are written in MessageFormat style, where two single quotes give one literal quote;
     * e.g. CANNOT_BOTH_BE_SET_PROPERTY formatted with "endDate" reads: Cannot be set when
     * 'endDate' is set. RESOURCE_FRIENDLY_NAME holds the text "Validation Errors" rather than an
     * error message.
     */
    private Object[][] contents = {
            {"RESOURCE_FRIENDLY_NAME", "Validation Errors"},
            {"REQUIRED", "Required"},
            {"INVALID", "Invalid"},
            {"CANNOT_BE_NULL", "Cannot be blank"},
            {"CONTAINS_INVALID_CHARACTERS", "Contains invalid characters"},
            {"TOO_LONG", "Must be no more than {0} characters"},
            {"TOO_LONG_SINGLE", "Must be no more than 1 character"},
            {"TOO_SHORT", "Must be at least {0} characters"},
            {"TOO_SHORT_SINGLE", "Must be at least 1 character"},
            {"BELOW_MINIMUM", "Must be {0} or greater"},
            {"EXCEEDS_MAXIMUM", "Must be {0} or less"},
            {"NUMBER_TOO_SMALL", "Number too small"},
            {"NUMBER_TOO_LARGE", "Number too large"},
            {"CANNOT_BE_NEGATIVE", "Cannot be negative"},
            {"INVALID_TYPE", "Invalid object type"},
            {"DATE_TOO_EARLY", "Date too early"},
            {"DATE_TOO_LATE", "Date too late"},
            {"TIME_TOO_EARLY", "Time too early"},
            {"TIME_TOO_LATE", "Time too late"},
            {"START_TIME_BEFORE_END_TIME", "Start time must be before end time"},
            {"INVALID_DATE", "Invalid date"},
            {"INVALID_TIME", "Invalid time"},
            {"INVALID_NUMBER", "Invalid number"},
            {"INVALID_PHONE_NUMBER", "Invalid phone number"},
            {"INVALID_EMAIL_ADDRESS","Invalid e-mail address"},
            {"INVALID_CURRENCY", "Invalid currency"},
            {"INVALID_AMOUNT", "Invalid amount"},
            {"INVALID_URL", "Invalid URL"},
            {"READ_ONLY", "Read only"},
            {"MUST_NOT_BE_SET", "Must not be set"},
            {"ALREADY_SET", "Already Set"},
            {"FIELD_NAME_NOT_FOUND",  "The field to validate was not found in the entity"},
            {"COULD_NOT_FIND_VALIDATOR",  "Could not find validator for field type {0}"},
            {"PERCENTAGE_EXCEEDS_MAXIMUM", "Must be 100 or less"},
            {"PERCENTAGE_EXCEEDS_MAXIMUM_VALUE", "Must be {0} or less"},
            {"CANNOT_BOTH_BE_SET", "Cannot both be set"},
            {"CANNOT_BOTH_BE_SET_PROPERTY", "Cannot be set when ''{0}'' is set"},
            {"ONE_MUST_BE_SET", "One must be set"},
            {"ONE_MUST_BE_SET_PROPERTY", "This or ''{0}'' must be set"},
            {"INVALID_FORMAT", "Invalid Format"},
            {"INCOMPATIBLE_WITH_ANOTHER_PROPERTY", "Incompatible with ''{0}'' property"},
            {"ONE_OR_MORE_END_DATES_TOO_EARLY", "End date must be later than the Start date."}
    };


    /**
     * Each constant below is passed to getString to fetch its text; a key absent from the contents
     * array makes getString throw MissingResourceException.
     */
    public static final String REQUIRED = "REQUIRED";
    public static final String INVALID = "INVALID";
    public static final String CANNOT_BE_NULL = "CANNOT_BE_NULL";
    public static final String CONTAINS_INVALID_CHARACTERS = "CONTAINS_INVALID_CHARACTERS";
    public static final String TOO_LONG = "TOO_LONG";
    /**
     * Fixed singular text for a limit of one: TOO_LONG formatted with 1 would read "Must be no
     * more than 1 characters", while with 50 it reads "Must be no more than 50 characters".
     */
    public static final String TOO_LONG_SINGLE = "TOO_LONG_SINGLE";
    public static final String TOO_SHORT = "TOO_SHORT";
    /**
     * Singular counterpart of TOO_SHORT, for a minimum of one.
     */
    public static final String TOO_SHORT_SINGLE = "TOO_SHORT_SINGLE";
    public static final String BELOW_MINIMUM = "BELOW_MINIMUM";
    public static final String EXCEEDS_MAXIMUM = "EXCEEDS_MAXIMUM";
    public static final String NUMBER_TOO_SMALL = "NUMBER_TOO_SMALL";
    public static final String NUMBER_TOO_LARGE = "NUMBER_TOO_LARGE";
    public static final String CANNOT_BE_NEGATIVE = "CANNOT_BE_NEGATIVE";
    public static final String INVALID_TYPE = "INVALID_TYPE";
    public static final String DATE_TOO_EARLY = "DATE_TOO_EARLY";
    public static final String DATE_TOO_LATE = "DATE_TOO_LATE";
    public static final String TIME_TOO_EARLY = "TIME_TOO_EARLY";
    public static final String TIME_TOO_LATE = "TIME_TOO_LATE";
    public static final String START_TIME_BEFORE_END_TIME = "START_TIME_BEFORE_END_TIME";
    public static final String INVALID_DATE = "INVALID_DATE";
    public static final String INVALID_TIME = "INVALID_TIME";
    public static final String INVALID_NUMBER = "INVALID_NUMBER";
    public static final String INVALID_PHONE_NUMBER = "INVALID_PHONE_NUMBER";
    public static final String INVALID_EMAIL_ADDRESS = "INVALID_EMAIL_ADDRESS";
    public static final String INVALID_CURRENCY = "INVALID_CURRENCY";
    public static final String INVALID_AMOUNT = "INVALID_AMOUNT";
    public static final String INVALID_URL = "INVALID_URL";
    public static final String READ_ONLY = "READ_ONLY";
    public static final String MUST_NOT_BE_SET = "MUST_NOT_BE_SET";
    public static final String ALREADY_SET = "ALREADY_SET";
    public static final String FIELD_NAME_NOT_FOUND = "FIELD_NAME_NOT_FOUND";
    public static final String COULD_NOT_FIND_VALIDATOR = "COULD_NOT_FIND_VALIDATOR";
    /**
     * The limit of 100 is part of the text; the _VALUE variant takes the limit as {0}, so 80 gives
     * "Must be 80 or less".
     */
    public static final String PERCENTAGE_EXCEEDS_MAXIMUM = "PERCENTAGE_EXCEEDS_MAXIMUM";
    public static final String PERCENTAGE_EXCEEDS_MAXIMUM_VALUE = "PERCENTAGE_EXCEEDS_MAXIMUM_VALUE";
    public static final String CANNOT_BOTH_BE_SET = "CANNOT_BOTH_BE_SET";
    public static final String CANNOT_BOTH_BE_SET_PROPERTY = "CANNOT_BOTH_BE_SET_PROPERTY";
    public static final String ONE_MUST_BE_SET = "ONE_MUST_BE_SET";
    public static final String ONE_MUST_BE_SET_PROPERTY = "ONE_MUST_BE_SET_PROPERTY";
    public static final String INVALID_FORMAT = "INVALID_FORMAT";
    public static final String INCOMPATIBLE_WITH_ANOTHER_PROPERTY = "INCOMPATIBLE_WITH_ANOTHER_PROPERTY";
    /**
     * The constant's name differs from its key: it resolves the ONE_OR_MORE_END_DATES_TOO_EARLY
     * entry, so a search for the key text finds this constant only by its value.
     */
    public static final String END_DATE_EARLY_THAN_START_DATE = "ONE_OR_MORE_END_DATES_TOO_EARLY";
}
