/*
 * Runtime-retained method annotation bounding a percentage float. The bounds default to 0 and 1,
 * and PercentageFloatFieldValidationData applies them through its setters.
 */
package com.lorvemex.core.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ValidatePercentageFloat {
    float minValue() default 0;
    float maxValue() default 1;
}
