/*
 * Runtime-retained method annotation bounding a double property. The bounds default to 0 and
 * Double.MAX_VALUE, so a setter that must allow negatives has to set minValue.
 */
package com.lorvemex.core.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ValidateDouble {
    double minValue() default 0;
    double maxValue() default Double.MAX_VALUE;
}
