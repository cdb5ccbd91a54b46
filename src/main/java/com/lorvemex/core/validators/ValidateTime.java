/*
 * Runtime-retained annotation for methods that carries an earliest and a latest time bound as
 * strings, defaulting to "0000" and "2359", plus a "NOW" token.
 */
package com.lorvemex.core.validators;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Constraint
@Retention (RetentionPolicy.RUNTIME)
@Target ({ElementType.METHOD})
public @interface ValidateTime {

	static final String NOW_TIME = "NOW";
	
    String earliestTime() default "0000";
    String latestTime() default "2359";
    
}
