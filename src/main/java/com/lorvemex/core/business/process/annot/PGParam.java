/*
 * Runtime-retained type annotation describing one named parameter, defaulting to String type,
 * empty description and required; PeopleGroupEvaluator lists these in its parameters array.
 */
package com.lorvemex.core.business.process.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PGParam
{
    /**
     * The name of the parameter
     * @return
     */
    String  name();
    Class<?> type() default String.class;
    String  description() default "";
    boolean required() default true;
}
