package com.lorvemex.core.business.process.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets evaluators be found and described by reflection; it applies to classes
 * only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PeopleGroupEvaluator
{
    /**
     * The name for the evaluator
     * @return
     */
    String name();
    /**
     * The namespace for the evaluator.
     * @return
     */
    String namespace();
    /**
     * Without an explicit value, an evaluator declares no parameters and has an empty description.
     */
    String description() default "";
    PGParam[] parameters() default {};
}
