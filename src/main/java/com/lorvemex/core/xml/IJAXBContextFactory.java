package com.lorvemex.core.xml;

import com.lorvemex.core.factories.IJavaClassCollection;

import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlSchema;

/**
 * The facade interface for classes that build an
 * XML JAXBContext for an entity model.
 */
public interface IJAXBContextFactory {

    /**
     * Create a JAXB context for the given class collections.
     */
    public JAXBContext createContext(
            ClassLoader classLoader,
            IJavaClassCollection ... collections) throws JAXBException;

    /**
     * Create a new Prefix Mapper.
     */
    public INamespacePrefixMapper createPrefixMapper();

    /**
     * Create a new Runtime Annotation Reader.
     */
    public IJAXBRuntimeAnnotationReader createAnnotationReader();

    /**
     * Used to inject the default package schemas.
     */
    public void setDefaultPackageSchemas(Map<String,XmlSchema> packageSchemas);

}
