/*
 * A runtime-readable method annotation carrying an ordered array of parameter name strings.
 */
package com.lorvemex.core.utilities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ParameterNames
{
	String[] value();
}
