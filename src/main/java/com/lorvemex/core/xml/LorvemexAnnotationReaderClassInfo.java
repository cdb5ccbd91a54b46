package com.lorvemex.core.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An annotation to be added to a class to provide
 * additional information for the runtime annotation reader.
 */
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})
public @interface LorvemexAnnotationReaderClassInfo {

    /**
     * Get the type adapter annotation applied to the class
     */
    public XmlJavaTypeAdapter typeAdapter();

}
