package com.lorvemex.core.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allows an element of an entity class to be treated as a
 * particular type for generation purposes.
 */
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD,ElementType.METHOD})
public @interface LorvemexXmlElementGenerationInfo {

    // Marker meaning no value was given, so the string members can tell an explicit setting from
    // the default.
    public final static String DEFAULT_STRING = "##default";

    // Placeholder default for implementationType, since an annotation member cannot default to
    // null.
    public static final class DEFAULT {};

    /**
     * Overrides the name of the element of the implementation class
     * that is being treated as a different type.
     */
    public String name() default DEFAULT_STRING;

    /**
     * Specifies the implementation class for the attribute that this
     * annotation is attached to, e.g. Map and HashMap
     */
    public Class<?> implementationType() default DEFAULT.class;

    /**
     * Specifies the implementation type name for the attribute that this annotation
     * is attached to, e.g. Map and HashMap
     */
    public String implementationTypeName() default DEFAULT_STRING;

    /**
     * Specifies the name of the wrapping implementation element for the attribute that
     * this annotation is attached to.
     */
    public String wrappedName() default DEFAULT_STRING;

}
