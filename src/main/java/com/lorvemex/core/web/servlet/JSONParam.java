/*
 * Marks a parameter or field whose string value the JSON parameter converter provider parses as
 * JSON.
 */
package com.lorvemex.core.web.servlet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER, ElementType.FIELD })
public @interface JSONParam {
	
}
