/*
 * Reads and writes property elements on a WSDL definition: unmarshall turns the element's name and
 * type attributes into a VariableProperty, and marshall prints a VariableProperty back as one
 * self-closing element. Registration ties a single instance to that QName on Definition for both
 * directions.
 */
package com.lorvemex.core.wsdl.extension.varProp;

import com.lorvemex.core.bpel.varprop.IVariableProperty;
import com.ibm.wsdl.util.xml.DOMUtils;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class PropertySerializer implements ExtensionDeserializer, ExtensionSerializer, Serializable{

	private static final long serialVersionUID = 1L;

	public void registerSerializer(ExtensionRegistry reg) {
		reg.registerSerializer(Definition.class, PropertyConstants.Q_ELEM_PROPERTY, this);
		reg.registerDeserializer(Definition.class, PropertyConstants.Q_ELEM_PROPERTY, this);
	}

	public ExtensibilityElement unmarshall(Class parentClass, QName k,
			Element el, Definition def, ExtensionRegistry reg)
			throws WSDLException {
		ExtensibilityElement result = null;
		
		// Any other QName yields null.
		if(PropertyConstants.Q_ELEM_PROPERTY.equals(k)) {
			
			VariableProperty property = new VariableProperty();
			
			// read out the attributes
			
			String propertyName = DOMUtils.getAttribute(el, PropertyConstants.PROP_NAME);
			if(propertyName != null){
				property.setName(propertyName);
			}
			// type is required, so a missing attribute raises WSDLException, and its prefix is
			// resolved through the definition; name is optional and stays null when absent.
			QName type = DOMUtils.getQualifiedAttributeValue(el, PropertyConstants.PROP_TYPE, "property", true, def);
			
			if(type != null){
				property.setType(type);
			}

			result = property;
		}
		return result;
	}

	public void marshall(Class parentClass, QName k,
			ExtensibilityElement extElem, PrintWriter pw, Definition def,
			ExtensionRegistry reg) throws WSDLException {
		if(extElem== null) return;
		
		if(extElem instanceof VariableProperty){
			
			IVariableProperty property = (IVariableProperty)extElem;
			
			// Reuses the prefix bound to the namespace and declares bpws on the definition only
			// when none exists.
			String prefix = def.getPrefix(PropertyConstants.NS_URI_PROPERTY);
			if(prefix == null || prefix.length() == 0) {
				prefix = PropertyConstants.DEFAULT_NS_PREFIX_PROPERTY;
				def.addNamespace(prefix, PropertyConstants.NS_URI_PROPERTY);
			}
			
			pw.print("<" + prefix + ":" + PropertyConstants.ELEM_PROPERTY);
			
			String name = property.getName();
			if(name != null){
				DOMUtils.printAttribute(PropertyConstants.PROP_NAME, 
					name,
					pw);
			}
			
			QName type = property.getType();
			String typePrefix = "";
			// A type without a namespace keeps an empty prefix, so only its local part follows the
			// colon.
			if(type != null && type.getNamespaceURI() != null && type.getNamespaceURI().length() > 0){
				typePrefix = def.getPrefix(type.getNamespaceURI());
			}
			if(type != null){
				DOMUtils.printAttribute(PropertyConstants.PROP_TYPE, 
						typePrefix + ":" + type.getLocalPart(),
						pw);
			}

			pw.println("/>");
		}
	}

}
