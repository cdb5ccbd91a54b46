/*
 * JAX-RS name-binding annotation with runtime retention: filters or interceptors that carry it
 * apply only to resource classes or methods that also carry it.
 */
package com.lorvemex.core.rest.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface QNameJsonContentType { }
