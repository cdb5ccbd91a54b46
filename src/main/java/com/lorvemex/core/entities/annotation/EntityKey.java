package com.lorvemex.core.entities.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for identifying entity keys.
 */
@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityKey
{

	/**
	 * The name of the entity this is a key for.
	 * @return Keyed entity name
	 */
	String keyedEntityName();

	/**
	 * The namespace of the entity this is a key for.
	 * @return Keyed entity namespace
	 */
	String keyedEntityNamespace();

}
