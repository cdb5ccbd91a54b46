package com.lorvemex.core.web.servlet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * Name binding lets the interceptor annotated with Ajax apply only to resources or methods that
 * also carry Ajax.
 */
@NameBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({
		ElementType.TYPE,
		ElementType.METHOD
})
// use this custom annotation to "bind" it with our interceptor
public @interface Ajax {
}
