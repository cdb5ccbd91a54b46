/*
 * Name-binding annotation: providers marked with it run only for resources also marked with it.
 */
package com.lorvemex.core.web.servlet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({
		ElementType.TYPE,
		ElementType.METHOD
})
public @interface HTML {
}
