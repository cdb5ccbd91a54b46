/*
 * Reads and writes the queue binding element attached to a WSDL binding, converting between the
 * message type text in its type attribute and the integer codes held by MJQBinding.
 * registerSerializer installs the same instance for both directions under Binding and maps the
 * element to MJQBinding so the registry can instantiate it in unmarshall. marshall emits a
 * self-closing element that carries a type attribute only when a code is set. unmarshall maps the
 * attribute text back to a code, falling back to NOTSET for anything it does not recognise.
 */
package com.lorvemex.core.wsdl.extension.mjqueue;

import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class MJQBindingSerializer implements ExtensionSerializer,
                                                          ExtensionDeserializer,
                                                          Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * @param registry ExtensionRegistry
     */
    public void registerSerializer(ExtensionRegistry registry)
    {
        // Registers writing, reading and the class mapping under the same QName; unmarshall's
        // createExtension needs the mapping to build an MJQBinding.
        registry.registerSerializer(Binding.class,
                                    MJQConstants.Q_ELEM_MJQ_BINDING,
                                    this);
        registry.registerDeserializer(Binding.class,
                                      MJQConstants.Q_ELEM_MJQ_BINDING,
                                      this);
        registry.mapExtensionTypes(Binding.class,
                                   MJQConstants.Q_ELEM_MJQ_BINDING,
                                   MJQBinding.class);
    }

    /**
     * @param parentType Class
     * @param elementType QName
     * @param extension ExtensibilityElement
     * @param pw PrintWriter
     * @param def Definition
     * @param extReg ExtensionRegistry
     * @throws WSDLException exception
     */
    public void marshall(Class parentType, QName elementType,
                         ExtensibilityElement extension, PrintWriter pw,
                         Definition def, ExtensionRegistry extReg)
         throws WSDLException
    {
        // A null extension writes nothing.
        if (extension == null)
        {
            return;
        }

        MJQBinding jmsBinding = (MJQBinding) extension;
        // The local name is given literally and matches the local part of Q_ELEM_MJQ_BINDING; the
        // prefix comes from the namespace declarations in def.
        String tagName = DOMUtils.getQualifiedValue(MJQConstants.NS_URI_MJQ,
                                                    "binding",
                                                    def);
        pw.print("      <" + tagName);
        // Only code 0 skips the attribute; an unknown nonzero code such as 25 is written as
        // type="NOTSET", which unmarshall reads back as code 0.
        if (jmsBinding.getMjqMessageType() != MJQConstants.MESSAGE_TYPE_NOTSET)
        {
            DOMUtils.printAttribute(MJQConstants.ATTR_MESSAGE_TYPE,
                                    MJQBinding.JmsMessageTypeAsString(jmsBinding.getMjqMessageType()),
                                    pw);
        }
        // The element is self-closing, and the required flag is not written.
        pw.println("/>");
    }

    /**
     *
     * @param parentType Class
     * @param elementType QName
     * @param el Element
     * @param def Definition
     * @param extReg ExtensionRegistry
     * @return the extensibility element
     * @throws WSDLException exception
     */
    public ExtensibilityElement unmarshall(Class parentType,
                                           QName elementType,
                                           Element el,
                                           Definition def,
                                           ExtensionRegistry extReg)
         throws WSDLException
    {
        // Builds the class mapped in registerSerializer, which the cast relies on.
        MJQBinding jmsBinding = (MJQBinding) extReg.createExtension(parentType,
                                                                    elementType);
        // A missing attribute gives null; each test below calls equals on the constant, so null
        // simply matches nothing and reaches the final else.
        String msgType = DOMUtils.getAttribute(el, MJQConstants.ATTR_MESSAGE_TYPE);
        // Matching is exact and case-sensitive; for example, textmessage does not match and ends
        // as NOTSET.
        if (MJQConstants.MESSAGE_TYPE_BYTE_MESSAGE_TEXT.equals(msgType))
        {
            jmsBinding.setMjqMessageType(MJQConstants.MESSAGE_TYPE_BYTE_MESSAGE);
        }
        else if (MJQConstants.MESSAGE_TYPE_MAP_MESSAGE_TEXT.equals(msgType))
        {
            jmsBinding.setMjqMessageType(MJQConstants.MESSAGE_TYPE_MAP_MESSAGE);
        }
        else if (MJQConstants.MESSAGE_TYPE_OBJECT_MESSAGE_TEXT.equals(msgType))
        {
            jmsBinding.setMjqMessageType(MJQConstants.MESSAGE_TYPE_OBJECT_MESSAGE);
        }
        else if (MJQConstants.MESSAGE_TYPE_STREAM_MESSAGE_TEXT.equals(msgType))
        {
            jmsBinding.setMjqMessageType(MJQConstants.MESSAGE_TYPE_STREAM_MESSAGE);
        }
        else if (MJQConstants.MESSAGE_TYPE_TEXT_MESSAGE_TEXT.equals(msgType))
        {
            jmsBinding.setMjqMessageType(MJQConstants.MESSAGE_TYPE_TEXT_MESSAGE);
        }
        else if (MJQConstants.MESSAGE_TYPE_JAXB_MESSAGE_TEXT.equals(msgType))
        {
            jmsBinding.setMjqMessageType(MJQConstants.MESSAGE_TYPE_JAXB_MESSAGE);
        }
        else
        {
            // Sets NOTSET explicitly instead of relying on the field default.
            jmsBinding.setMjqMessageType(MJQConstants.MESSAGE_TYPE_NOTSET);
        }
        return jmsBinding;
    }
}
