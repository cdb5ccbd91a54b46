/*
 * Converts the queue address element attached to a WSDL port between its XML text and an
 * MJQAddress object. registerSerializer installs this one instance as both writer and reader for
 * the address QName under Port, and maps that QName to MJQAddress so the registry can build one
 * during reading. marshall writes the element with its host, queueName and required attributes,
 * each only when set. unmarshall copies only the host and queueName attributes back into a new
 * MJQAddress.
 */
package com.lorvemex.core.wsdl.extension.mjqueue;

import com.ibm.wsdl.Constants;
import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class MJQAddressSerializer implements ExtensionSerializer,
                                                          ExtensionDeserializer,
                                                          Serializable
{
    private static final long serialVersionUID = 1L;

    public void marshall(Class parentType,
                         QName elementType,
                         ExtensibilityElement extension,
                         PrintWriter pw,
                         Definition def,
                         ExtensionRegistry extReg) throws WSDLException
    {
        // The cast happens before any null check; a null extension casts without error, but any
        // other element type passed in throws ClassCastException.
        MJQAddress mjqAddress = (MJQAddress) extension;
        // Joins the prefix that def declares for the queue namespace with the local name; for
        // example, if def maps prefix mjq to that namespace, tagName becomes mjq:address.
        String tagName = DOMUtils.getQualifiedValue(MJQConstants.NS_URI_MJQ,
                                                    MJQConstants.ELEM_ADDRESS,
                                                    def);
        // A null extension writes nothing at all, although tagName has already been resolved
        // above.
        if (mjqAddress != null)
        {
            pw.print("      <" + tagName);
            // Unset (null) attributes are left out instead of being written as empty values.
            if (mjqAddress.getHost() != null)
            {
                DOMUtils.printAttribute(MJQConstants.ELEM_MJQ_HOST, mjqAddress.getHost(), pw);
            }
            if (mjqAddress.getQueueName() != null)
            {
                DOMUtils.printAttribute(MJQConstants.ELEM_MJQ_QUEUE_NAME,
                                        mjqAddress.getQueueName(),
                                        pw);
            }
            Boolean required = extension.getRequired();
            if (required != null)
            {
                // Writes the required flag qualified by the WSDL namespace prefix declared in def,
                // with the Boolean printed as true or false.
                DOMUtils.printQualifiedAttribute(Constants.Q_ATTR_REQUIRED,
                                                 required.toString(),
                                                 def,
                                                 pw);
            }
            // The element is closed as an explicit start and end tag pair with no content between
            // them.
            pw.println(">");
            pw.println("</" + tagName + ">");
        }
    }

    /**
     * @param registry input
     */
    public void registerSerializer(ExtensionRegistry registry)
    {
        // All three registrations are needed: the serializer for writing, the deserializer for
        // reading, and the type mapping below for instantiation.
        registry.registerSerializer(Port.class,
                                    MJQConstants.Q_ELEM_MJQ_ADDRESS,
                                    this);
        registry.registerDeserializer(Port.class,
                                      MJQConstants.Q_ELEM_MJQ_ADDRESS,
                                      this);
        // Without this mapping, createExtension in unmarshall has no class to instantiate for the
        // address QName.
        registry.mapExtensionTypes(Port.class,
                                   MJQConstants.Q_ELEM_MJQ_ADDRESS,
                                   MJQAddress.class);
    }

    /**
     *
     * @param parentType input
     * @param elementType input
     * @param el input
     * @param def input
     * @param extReg input
     * @return the extensibility element
     * @exception WSDLException exception
     * @see javax.wsdl.extensions.ExtensionDeserializer#unmarshall(java.lang.Class,
     * javax.xml.namespace.QName, org.w3c.dom.Element, javax.wsdl.Definition, javax.wsdl.extensions.ExtensionRegistry)
     */
    public ExtensibilityElement unmarshall(Class parentType,
                                           QName elementType,
                                           Element el,
                                           Definition def,
                                           ExtensionRegistry extReg) throws WSDLException
    {
        // Builds the class mapped in registerSerializer, which the cast relies on.
        MJQAddress mjqAddress = (MJQAddress) extReg.createExtension(parentType,
                                                                    elementType);
        // Attributes are looked up by unqualified local name; an absent attribute gives null, so
        // the setter is skipped and the field stays null.
        String host = DOMUtils.getAttribute(el, MJQConstants.ELEM_MJQ_HOST);
        if (host != null)
        {
            mjqAddress.setHost(host);
        }
        String queueName = DOMUtils.getAttribute(el,
                                                 MJQConstants.ELEM_MJQ_QUEUE_NAME);
        if (queueName != null)
        {
            mjqAddress.setQueueName(queueName);
        }
        // Any required attribute on the element is not read here, so the returned object's
        // required flag stays as created.
        return mjqAddress;
    }
}
