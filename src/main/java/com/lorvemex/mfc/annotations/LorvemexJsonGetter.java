package com.lorvemex.mfc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON property written for a getter by the typed REST serialisation; an empty value keeps
 * Jackson's default name, and a template property keeps it too when the output is not verbose.
 */
@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LorvemexJsonGetter
{
	// Also allowed on fields, as the target list shows.
	String value() default "";

	// Matters only when value is non-empty, since an empty value already keeps the default name.
	boolean isTemplateProperty() default false;
}
