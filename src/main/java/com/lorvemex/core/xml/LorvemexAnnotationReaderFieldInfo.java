package com.lorvemex.core.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An annotation to be added to a field to provide
 * additional information for the runtime annotation reader.
 */
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface LorvemexAnnotationReaderFieldInfo {

    /**
     * Get the XML element annotation applied to the field
     */
    public XmlElement xmlElement() default @XmlElement;

    /**
     * Get the type adapter annotation applied to the field
     */
    public XmlJavaTypeAdapter typeAdapter() default @XmlJavaTypeAdapter(XmlAdapter.class);

}
