/*
 * Defines the string codes that validators report and turns each one into an upper-case message
 * key used to look up human-readable text. The codes are the constant values; getMessageKey checks
 * a code against the constants one by one and returns the key written in that constant's own name.
 * Any string that matches no constant, including null, gets the key "INVALID".
 */
package com.lorvemex.core.entities;

/**
 * Enables error codes to be produced from the validation and mapped to human
 * readable messages
 */
public class ValidationErrorCodes {

  /**
   * These values are what callers pass to getMessageKey. Keys returned are the field names, so
   * "Required" gives "REQUIRED". Matching is exact and case-sensitive: "required" matches nothing
   * and gives "INVALID".
   */
  public static final String REQUIRED = "Required";
  public static final String INVALID = "Invalid";
  public static final String CANNOT_BE_NULL = "CannotBeNull";
  public static final String CONTAINS_INVALID_CHARACTERS = "ContainsInvalidCharacters";
  public static final String TOO_LONG = "TooLong";
  /**
   * The SINGLE and PROPERTY variants are separate codes with separate keys. Matching compares
   * whole strings, not prefixes, so "TooLongSingle" never stops at the TOO_LONG branch and returns
   * "TOO_LONG_SINGLE".
   */
  public static final String TOO_LONG_SINGLE = "TooLongSingle";
  public static final String TOO_SHORT = "TooShort";
  public static final String TOO_SHORT_SINGLE = "TooShortSingle";
  public static final String BELOW_MINIMUM = "BelowMinimum";
  public static final String EXCEEDS_MAXIMUM = "ExceedsMaximum";
  public static final String NUMBER_TOO_SMALL = "NumberTooSmall";
  public static final String NUMBER_TOO_LARGE = "NumberTooLarge";
  public static final String CANNOT_BE_NEGATIVE = "CannotBeNegative";
  public static final String INVALID_TYPE = "InvalidType";
  public static final String DATE_TOO_EARLY = "DateTooEarly";
  public static final String DATE_TOO_LATE = "DateTooLate";
  public static final String TIME_TOO_EARLY = "TimeTooEarly";
  /**
   * This value is the same literal that TimePeriod.validate passes to BrokenRule when the start
   * time is after the end time.
   */
  public static final String START_TIME_BEFORE_END_TIME = "StartTimeBeforeEndTime";
  public static final String TIME_TOO_LATE = "TimeTooLate";
  public static final String INVALID_DATE = "InvalidDate";
  public static final String INVALID_TIME = "InvalidTime";
  public static final String INVALID_NUMBER = "InvalidNumber";
  public static final String INVALID_PHONE_NUMBER = "InvalidPhoneNumber";
  public static final String INVALID_EMAIL_ADDRESS = "InvalidEmailAddress";
  public static final String INVALID_CURRENCY = "InvalidCurrency";
  public static final String INVALID_AMOUNT = "InvalidAmount";
  public static final String INVALID_URL = "InvalidUrl";
  public static final String READ_ONLY = "ReadOnly";
  public static final String MUST_NOT_BE_SET = "MustNotBeSet";
  public static final String ALREADY_SET = "AlreadySet";
  public static final String FIELD_NAME_NOT_FOUND = "FieldNameNotFound";
  public static final String COULD_NOT_FIND_VALIDATOR = "CouldNotFindValidator";
  public static final String PERCENTAGE_EXCEEDS_MAXIMUM = "PercentageExceedsMaximum";
  public static final String CANNOT_BOTH_BE_SET = "CannotBothBeSet";
  public static final String CANNOT_BOTH_BE_SET_PROPERTY = "CannotBothBeSetProperty";
  public static final String ONE_MUST_BE_SET = "OneMustBeSet";
  public static final String ONE_MUST_BE_SET_PROPERTY = "OneMustBeSetProperty";
  public static final String INVALID_FORMAT = "InvalidFormat";
  /**
   * A new code needs both a constant here and a branch in getMessageKey. Without the branch it
   * quietly maps to "INVALID".
   */
  public static final String INCOMPATIBLE_WITH_ANOTHER_PROPERTY = "IncompatibleWithAnotherProperty";

  /**
   * Gets the message key for the error.
   *
   * @return The message key
   */
  public static String getMessageKey(String errorCode) {

    // Each comparison calls equals on the constant, not on the argument. A null errorCode
    // therefore makes every test false instead of throwing NullPointerException, and it ends in
    // the final else. All constant values are distinct, so the order of the branches does not
    // change any result.
    if (CANNOT_BE_NULL.equals(errorCode)) {
      return "CANNOT_BE_NULL";
    } else if (REQUIRED.equals(errorCode)) {
      return "REQUIRED";
    } else if (CONTAINS_INVALID_CHARACTERS.equals(errorCode)) {
      return "CONTAINS_INVALID_CHARACTERS";
    } else if (TOO_LONG.equals(errorCode)) {
      return "TOO_LONG";
    } else if (TOO_LONG_SINGLE.equals(errorCode)) {
      return "TOO_LONG_SINGLE";
    } else if (TOO_SHORT.equals(errorCode)) {
      return "TOO_SHORT";
    } else if (TOO_SHORT_SINGLE.equals(errorCode)) {
      return "TOO_SHORT_SINGLE";
    } else if (BELOW_MINIMUM.equals(errorCode)) {
      return "BELOW_MINIMUM";
    } else if (EXCEEDS_MAXIMUM.equals(errorCode)) {
      return "EXCEEDS_MAXIMUM";
    } else if (NUMBER_TOO_SMALL.equals(errorCode)) {
      return "NUMBER_TOO_SMALL";
    } else if (NUMBER_TOO_LARGE.equals(errorCode)) {
      return "NUMBER_TOO_LARGE";
    } else if (CANNOT_BE_NEGATIVE.equals(errorCode)) {
      return "CANNOT_BE_NEGATIVE";
    } else if (INVALID_TYPE.equals(errorCode)) {
      return "INVALID_TYPE";
    } else if (DATE_TOO_EARLY.equals(errorCode)) {
      return "DATE_TOO_EARLY";
    } else if (DATE_TOO_LATE.equals(errorCode)) {
      return "DATE_TOO_LATE";
    } else if (TIME_TOO_EARLY.equals(errorCode)) {
      return "TIME_TOO_EARLY";
    } else if (TIME_TOO_LATE.equals(errorCode)) {
      return "TIME_TOO_LATE";
    } else if (START_TIME_BEFORE_END_TIME.equals(errorCode)) {
      return "START_TIME_BEFORE_END_TIME";
    } else if (INVALID_DATE.equals(errorCode)) {
      return "INVALID_DATE";
    } else if (INVALID_TIME.equals(errorCode)) {
      return "INVALID_TIME";
    } else if (INVALID_NUMBER.equals(errorCode)) {
      return "INVALID_NUMBER";
    } else if (INVALID_PHONE_NUMBER.equals(errorCode)) {
      return "INVALID_PHONE_NUMBER";
    } else if (INVALID_EMAIL_ADDRESS.equals(errorCode)) {
      return "INVALID_EMAIL_ADDRESS";
    } else if (INVALID_CURRENCY.equals(errorCode)) {
      return "INVALID_CURRENCY";
    } else if (INVALID_AMOUNT.equals(errorCode)) {
      return "INVALID_AMOUNT";
    } else if (INVALID_URL.equals(errorCode)) {
      return "INVALID_URL";
    } else if (READ_ONLY.equals(errorCode)) {
      return "READ_ONLY";
    } else if (MUST_NOT_BE_SET.equals(errorCode)) {
      return "MUST_NOT_BE_SET";
    } else if (ALREADY_SET.equals(errorCode)) {
      return "ALREADY_SET";
    } else if (FIELD_NAME_NOT_FOUND.equals(errorCode)) {
      return "FIELD_NAME_NOT_FOUND";
    } else if (COULD_NOT_FIND_VALIDATOR.equals(errorCode)) {
      return "COULD_NOT_FIND_VALIDATOR";
    } else if (PERCENTAGE_EXCEEDS_MAXIMUM.equals(errorCode)) {
      return "PERCENTAGE_EXCEEDS_MAXIMUM";
    } else if (CANNOT_BOTH_BE_SET.equals(errorCode)) {
      return "CANNOT_BOTH_BE_SET";
    } else if (CANNOT_BOTH_BE_SET_PROPERTY.equals(errorCode)) {
      return "CANNOT_BOTH_BE_SET_PROPERTY";
    } else if (ONE_MUST_BE_SET.equals(errorCode)) {
      return "ONE_MUST_BE_SET";
    } else if (ONE_MUST_BE_SET_PROPERTY.equals(errorCode)) {
      return "ONE_MUST_BE_SET_PROPERTY";
    } else if (INVALID_FORMAT.equals(errorCode)) {
      return "INVALID_FORMAT";
    } else if (INCOMPATIBLE_WITH_ANOTHER_PROPERTY.equals(errorCode)) {
      return "INCOMPATIBLE_WITH_ANOTHER_PROPERTY";
    } else {
      // This fallback is also the only route for the INVALID code itself, since it has no branch
      // of its own: "Invalid" fails every test and returns "INVALID". Unknown codes therefore look
      // the same as a plain invalid-value error.
      return "INVALID";
    }
  }
}
