/*
 * Runtime-retained method annotation giving a date property's bounds as strings. NOW_DATE holds
 * the same literal NOW that TimeFieldValidationData treats as the current time.
 */
package com.lorvemex.core.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ValidateDate {
    public static final String NOW_DATE = "NOW";
    String earliestDate() default "19700101";
    String latestDate()   default "20691231";
}
