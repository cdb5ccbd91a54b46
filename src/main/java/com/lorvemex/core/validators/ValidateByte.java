/*
 * Runtime-retained method annotation, read from setters by the validators, that bounds a byte
 * property from 0 to Byte.MAX_VALUE by default.
 */
package com.lorvemex.core.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ValidateByte {
    byte minValue() default 0;
    byte maxValue() default 127;
}
