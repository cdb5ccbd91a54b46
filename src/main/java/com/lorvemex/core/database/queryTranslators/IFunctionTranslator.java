package com.lorvemex.core.database.queryTranslators;

import com.lorvemex.core.database.dataTypes.DataType;

/**
 * Function Translator to convert function into valid syntax for database.
 */

public interface IFunctionTranslator
{
    /**
     * Gets Days Difference SQL.
     * 
     * @param a Date a.
     * @param b Date b.
     * @return Days Diff SQL.
     */
    String getDaysDiff(String a, String b);

    /**
     * Converts a string to a date.
     * 
     * @param dateString The date as a string.
     * @param dateFormat The date format of the string.
     * @return The SQL to convert a string to a date.
     */
    String toDate(String dateString, IQueryTranslator.DateFormat dateFormat);

    /**
     * Subtracts days from a date.
     * 
     * @param date Date.
     * @param numDays Number of Days.
     * @return updated date.
     */
    String subtractDays(String date, String numDays);

    /**
     * Cast the string to the required Type and Length.
     * 
     * @param str String to cast.
     * @param dataType Data Type.
     * @return The String with the type cast.
     */
    String cast(String str, DataType dataType);

    /**
     * Concatenates Str1 And Str2
     * 
     * @param str1 String1.
     * @param str2 String2.
     * @return begins String1 ends ** String2.
     */
    String concat(String str1, String str2);

    /**
     * left padded the value With padChar and limit it with Size.
     * 
     * @param value String to pad.
     * @param padChar PadChar.
     * @param size Size.
     * @return left padded String
     */
    String lpad(String value, char padChar, int size);

}
