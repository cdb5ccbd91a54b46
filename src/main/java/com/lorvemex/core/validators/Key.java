package com.lorvemex.core.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** marks a property as providing a whole or partial key for the object 
 * 
 *
 */
@Constraint
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Key
{
}
