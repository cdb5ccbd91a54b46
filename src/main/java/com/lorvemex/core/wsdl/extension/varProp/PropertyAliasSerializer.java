/*
 * Reads and writes propertyAlias elements on a WSDL definition. unmarshall picks one of three
 * alias classes from the element's shape, then fills part, propertyName and messageType through
 * unmarshalCommonAttributes. marshall prints any VariablePropertyAlias back as a single
 * self-closing element, adding the query attribute for the 1.1 form. The namespace prefix is taken
 * from the definition or, when none is bound, registered there as bpws.
 */
package com.lorvemex.core.wsdl.extension.varProp;

import com.lorvemex.core.bpel.varprop.IVariablePropertyAlias;
import com.lorvemex.core.bpel1_1.varprop.IVariablePropertyAlias1_1;
import com.lorvemex.core.bpel2_0.varprop.IVariablePropertyAlias2_0;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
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

public class PropertyAliasSerializer implements ExtensionDeserializer, ExtensionSerializer, Serializable{

	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger(PropertyAliasSerializer.class.getName());

	public void registerSerializer(ExtensionRegistry reg) {
		reg.registerSerializer(Definition.class, PropertyAliasConstants.Q_ELEM_PROPERTY_ALIAS, this);
		reg.registerDeserializer(Definition.class, PropertyAliasConstants.Q_ELEM_PROPERTY_ALIAS, this);
	}

	public ExtensibilityElement unmarshall(Class parentClass, QName k,
			Element el, Definition def, ExtensionRegistry reg)
			throws WSDLException {
		
		ExtensibilityElement result = null;
		
		// For any other QName the method returns null.
		if(PropertyAliasConstants.Q_ELEM_PROPERTY_ALIAS.equals(k)) {
			
			VariablePropertyAlias propertyAlias = null;
			
			// check attributes
			String query = DOMUtils.getAttribute(el, "query");
			Element queryElement = DOMUtils.getFirstChildElement(el);
			
			// The element's shape decides the class: no query attribute but a child element gives
			// the 2.0 alias; a non-empty query attribute gives the 1.1 alias holding that query;
			// neither gives the plain VariablePropertyAlias.
			if(StringUtils.isEmpty(query) && queryElement != null){
				
				propertyAlias = new VariablePropertyAlias2_0();
				this.unmarshalCommonAttributes(el, def, propertyAlias);
				
				result = propertyAlias;
				
			} else if (StringUtils.notEmpty(query)){

				propertyAlias = new VariablePropertyAlias1_1();
				this.unmarshalCommonAttributes(el, def, propertyAlias);
				((VariablePropertyAlias1_1)propertyAlias).setQuery(query);
				
				// over-ride if query specified
				result = propertyAlias;
			} else {
				propertyAlias = new VariablePropertyAlias();	
				
			}
			
			// Applies the shared attributes to whichever alias was chosen, including the plain
			// one, which gets them only here.
			this.unmarshalCommonAttributes(el, def, propertyAlias);
			
			result = propertyAlias;
			
			
		}
		return result;
	}

	public void marshall(Class parentClass, QName k,
			ExtensibilityElement extElem, PrintWriter pw, Definition def,
			ExtensionRegistry reg) throws WSDLException {
		
		if(extElem== null) return;
		
		if(extElem instanceof VariablePropertyAlias){
			
			IVariablePropertyAlias propertyAlias = (IVariablePropertyAlias)extElem;
			
			String prefix = def.getPrefix(PropertyAliasConstants.NS_URI_PROPERTY_ALIAS);
			if(prefix == null || prefix.length() == 0) {
				prefix = PropertyAliasConstants.DEFAULT_NS_PREFIX_PROPERTY_ALIAS;
				def.addNamespace(prefix, PropertyAliasConstants.NS_URI_PROPERTY_ALIAS);
			}
			
			pw.print("<" + prefix + ":" + PropertyAliasConstants.ELEM_PROPERTY_ALIAS);
			
			QName propertyName = propertyAlias.getPropertyName();
			String propertyNamePrefix = "";
			// The prefix is looked up only for a namespaced QName; otherwise the prefix part
			// before the colon stays empty.
			if(propertyName != null && propertyName.getNamespaceURI() != null && propertyName.getNamespaceURI().length() > 0){
				propertyNamePrefix = def.getPrefix(propertyName.getNamespaceURI());
			}
			if(propertyName != null){
				DOMUtils.printAttribute(PropertyAliasConstants.PROP_PROPERTY_NAME, 
					propertyNamePrefix + ":" + propertyName.getLocalPart(),
					pw);
			}
			
			QName messageType = propertyAlias.getMessageType();
			String messageTypePrefix = "";
			if(messageType != null && messageType.getNamespaceURI() != null && messageType.getNamespaceURI().length() > 0){
				messageTypePrefix = def.getPrefix(messageType.getNamespaceURI());
			}
			if(messageType != null){
				DOMUtils.printAttribute(PropertyAliasConstants.PROP_MESSAGE_TYPE, 
						messageTypePrefix + ":" + messageType.getLocalPart(),
						pw);
			}
			
			String part = propertyAlias.getPart();
			// Null and empty parts are both left off.
			if(part != null && part.length() > 0){
				DOMUtils.printAttribute(PropertyAliasConstants.PROP_PART, part, pw);
			}


			// Only the 1.1 form carries a query attribute; other aliases print just the three
			// common attributes.
			if(propertyAlias instanceof IVariablePropertyAlias1_1){
				
				String query = ((IVariablePropertyAlias1_1)propertyAlias).getQuery();
				if(query != null && query.length() > 0){
					DOMUtils.printAttribute(PropertyAliasConstants.PROP_QUERY, query, pw);
				}
			} else if (propertyAlias instanceof IVariablePropertyAlias2_0){
				
			}
			pw.println("/>");
		}
		
	}
	
	/**
	 * Copies part, propertyName and messageType from the element into the alias. Both QName
	 * attributes are required, so a missing one raises WSDLException, and their prefixes are
	 * resolved through the definition.
	 */
	private void unmarshalCommonAttributes(Element el, Definition def, VariablePropertyAlias propertyAlias) throws WSDLException{
		
		// read out the attributes
		
		String part = DOMUtils.getAttribute(el, PropertyAliasConstants.PROP_PART);
		if(part != null){
			propertyAlias.setPart(part);
		}
		QName propertyName = DOMUtils.getQualifiedAttributeValue(el, PropertyAliasConstants.PROP_PROPERTY_NAME, "propertyAlias", true, def);
		
		if(propertyName != null){
			propertyAlias.setPropertyName(propertyName);
		}
		
		QName messageType = DOMUtils.getQualifiedAttributeValue(el, PropertyAliasConstants.PROP_MESSAGE_TYPE, "propertyAlias", true, def);
		
		if(messageType != null){
			propertyAlias.setMessageType(messageType);
		}
	}
}
