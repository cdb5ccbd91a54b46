/*
 * Supplies the WSDL4J reader, writer and definition implementations, giving readers and new
 * definitions each a fresh CompositeExtensionRegistry so its extensions are recognised when
 * parsing and building WSDL.
 */
package com.lorvemex.core.wsdl;

import com.ibm.wsdl.DefinitionImpl;
import com.ibm.wsdl.xml.WSDLReaderImpl;
import com.ibm.wsdl.xml.WSDLWriterImpl;

import javax.wsdl.Definition;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;

/**
 * Implementation of WSDLFactory
 *
 *
 */
public class WSDLFactoryImpl extends WSDLFactory {

    /**
     * @see javax.wsdl.factory.WSDLFactory#newDefinition()
     */
    public Definition newDefinition() {
        Definition def = new DefinitionImpl();
        def.setExtensionRegistry(newPopulatedExtensionRegistry());

        return def;
    }

    /**
     * @see javax.wsdl.factory.WSDLFactory#newWSDLReader()
     */
    @Override
    public WSDLReader newWSDLReader() {
        WSDLReaderImpl reader = new WSDLReaderImpl();
        // The reader creates its definitions through the factory class named here, so parsed
        // definitions also carry the composite registry.
        reader.setFactoryImplName(this.getClass().getName());
        reader.setExtensionRegistry(newPopulatedExtensionRegistry());

        return reader;
    }

    /**
     * @see javax.wsdl.factory.WSDLFactory#newWSDLWriter()
     */
    @Override
    public WSDLWriter newWSDLWriter() {
        return new WSDLWriterImpl();
    }

    /**
     * @see javax.wsdl.factory.WSDLFactory#newPopulatedExtensionRegistry()
     */
    public ExtensionRegistry newPopulatedExtensionRegistry() {
        return new CompositeExtensionRegistry();
    }


}
