/*
 * Reads and writes partnerLinkType elements inside a WSDL definition for the WSDL4J extension
 * framework. registerSerializer hooks one instance into an ExtensionRegistry for that QName on
 * Definition, as both serializer and deserializer. unmarshall walks the element's role children
 * and builds a PartnerLinkType out of PLTRole and PLTPortType objects. marshall writes the same
 * shape back out as text, with marshallRole and marshallPortType each handling one nested level.
 */
package com.lorvemex.core.wsdl.extension.partnerLink;

import com.lorvemex.core.bpel.partnerLink.IPLTPortType;
import com.lorvemex.core.bpel.partnerLink.IPLTRole;
import com.lorvemex.core.bpel.partnerLink.IPartnerLinkType;
import com.ibm.wsdl.util.xml.DOMUtils;
import com.ibm.wsdl.util.xml.QNameUtils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.List;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class PartnerLinkTypeSerializer implements ExtensionDeserializer, ExtensionSerializer, Serializable{

	private static final long serialVersionUID = 1L;

	public void registerSerializer(ExtensionRegistry reg) {
		reg.registerSerializer(Definition.class, PLTConstants.Q_ELEM_PARTNER_LINK_TYPE, this);
		reg.registerDeserializer(Definition.class, PLTConstants.Q_ELEM_PARTNER_LINK_TYPE, this);
	}

	/**
	 * Returns null when the QName is not partnerLinkType; otherwise returns a new PartnerLinkType,
	 * or throws WSDLException when the element or one of its roles has no child element.
	 */
	public ExtensibilityElement unmarshall(Class parentClass, QName k,
			Element el, Definition def, ExtensionRegistry reg)
			throws WSDLException {
		ExtensibilityElement result = null;

		if(PLTConstants.Q_ELEM_PARTNER_LINK_TYPE.equals(k)) {
			PartnerLinkType partnerLinkType = new PartnerLinkType();
			
			String pltName = DOMUtils.getAttribute(el, "name");
			if(pltName != null){
				partnerLinkType.setName(pltName);
			}
			
			Element roleEl = DOMUtils.getFirstChildElement(el);
			
			// The check accepts any child element, so a partnerLinkType whose children are all
			// non-role elements passes and yields no roles.
			if(roleEl == null){
				throw new WSDLException("INVALID_WSDL", "Every partnerLinkType must have atleast one child");
			}
			while(roleEl != null){
				// Children that are not plnk:role are skipped without error.
				if(QNameUtils.matches(PLTConstants.Q_ELEM_ROLE, roleEl)){

					// there is a role
					PLTRole role = new PLTRole();
					
					String roleName = DOMUtils.getAttribute(roleEl, "name");
					role.setName(roleName);
					
					// Only the role's first child element is read, and its element name is not
					// checked against portType.
					Element portTypeEl = DOMUtils.getFirstChildElement(roleEl);
					if(portTypeEl == null){
						throw new WSDLException("INVALID_WSDL", "Every role must have a port type");
					}
					
					IPLTPortType portType = new PLTPortType();
					// The name attribute is required here, and its prefix is resolved to a
					// namespace through the definition.
					QName portTypeName = DOMUtils.getQualifiedAttributeValue(portTypeEl, "name", "portType", true, def);
					portType.setName(portTypeName);
					
					role.setPortType(portType);

					// With more than two role children, only the last two remain, because addRole
					// drops the oldest.
					partnerLinkType.addRole(role);
				}
				
				roleEl = DOMUtils.getNextSiblingElement(roleEl);
			}

			result = partnerLinkType;
		}

		return result;
	}

	public void marshall(Class parentClass, QName k,
			ExtensibilityElement extElem, PrintWriter pw, Definition def,
			ExtensionRegistry reg) throws WSDLException {
		
		if(extElem== null) return;
		
		if(extElem instanceof PartnerLinkType){
			IPartnerLinkType partnerLinkType = (IPartnerLinkType)extElem;
			 
			
			// Reuses whatever prefix the definition already binds to the namespace; only when none
			// is bound is plnk declared on the definition.
			String prefix = def.getPrefix(PLTConstants.NS_URI_PARTNER_LINK_TYPE);
			if(prefix == null || prefix.length() == 0) {
				prefix = "plnk";
				def.addNamespace(prefix, PLTConstants.NS_URI_PARTNER_LINK_TYPE);
			}
			
			pw.print("<" + prefix + ":" + PLTConstants.ELEM_PARTNER_LINK_TYPE);
			
			String name = partnerLinkType.getName();
			if(name != null){
				DOMUtils.printAttribute("name", name, pw);
			}
			pw.println(">");
			
			List<IPLTRole> roles = partnerLinkType.getRoles();
			
			// At least one role is needed here; get(0) on an empty list throws
			// IndexOutOfBoundsException.
			IPLTRole role = roles.get(0);
			marshallRole(role, prefix, def, pw);
			
			
			if(roles.size() > 1){
				role = roles.get(1);
				marshallRole(role, prefix, def, pw);
			}
			
			pw.println("</" + prefix + ":" + PLTConstants.ELEM_PARTNER_LINK_TYPE + ">");
		}
		
	}
	
	private void marshallRole(IPLTRole role, String prefix, Definition def, PrintWriter pw){
		pw.print("   <" + prefix + ":" + PLTConstants.ELEM_ROLE);
		
		String roleName = role.getName();
		if(roleName != null){
			DOMUtils.printAttribute("name", roleName, pw);
		}
		pw.println(">");
		
		// print port type
			
		IPLTPortType portType = role.getPortType();
		
		marshallPortType(portType, prefix, def, pw);
		
		pw.println("   </" + prefix + ":" + PLTConstants.ELEM_ROLE + ">");
	}
	
	private void marshallPortType(IPLTPortType portType, String prefix, Definition def, PrintWriter pw) {
		
		// A port type without a name produces no element, which leaves the role element empty.
		QName portTypeName = portType.getName();
		if(portTypeName != null){
			pw.print("     <" + prefix + ":" + PLTConstants.ELEM_PORT_TYPE);
			// The port type's namespace prefix is looked up in the definition and written as
			// prefix:localPart.
			String ptPrefix = def.getPrefix(portTypeName.getNamespaceURI());
			DOMUtils.printAttribute("name", ptPrefix + ":" + portTypeName.getLocalPart(), pw);
			pw.println("/>");
		}
	}
	
}
