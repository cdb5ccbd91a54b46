package com.lorvemex.core.wsdl;

import com.lorvemex.core.wsdl.extension.mjqueue.MJQAddressSerializer;
import com.lorvemex.core.wsdl.extension.mjqueue.MJQBindingSerializer;
import com.lorvemex.core.wsdl.extension.partnerLink.PartnerLinkTypeSerializer;
import com.lorvemex.core.wsdl.extension.varProp.PropertyAliasSerializer;
import com.lorvemex.core.wsdl.extension.varProp.PropertySerializer;

import com.ibm.wsdl.extensions.PopulatedExtensionRegistry;

import org.apache.wsif.wsdl.extensions.java.JavaBindingSerializer;

/**
 * Extension registry holding the standard WSDL extensions (SOAP, HTTP, MIME, schema) together with
 * the Java binding and this project's extensions: the MJQ binding and address, partner link
 * types, properties and property aliases. Other elements are kept as unknown extensions.
 */
public class CompositeExtensionRegistry extends PopulatedExtensionRegistry {

    private static final long serialVersionUID = 1L;

    public CompositeExtensionRegistry() {
        // The parent constructor registers the standard SOAP, HTTP, MIME and schema extensions
        // first.
        super();
        // Each serializer registers the element types it reads and writes on this registry;
        // elements left unregistered are kept as unknown extensions.
        new JavaBindingSerializer().registerSerializer(this);
        new MJQBindingSerializer().registerSerializer(this);
        new MJQAddressSerializer().registerSerializer(this);
        new PartnerLinkTypeSerializer().registerSerializer(this);
        new PropertySerializer().registerSerializer(this);
        new PropertyAliasSerializer().registerSerializer(this);
    }
}
