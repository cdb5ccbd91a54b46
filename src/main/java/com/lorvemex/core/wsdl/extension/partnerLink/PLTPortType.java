/*
 * Holds the portType child of a partner-link role as a WSDL extensibility element; only the port
 * type QName carries data, while elementType and required satisfy the ExtensibilityElement
 * contract.
 */
package com.lorvemex.core.wsdl.extension.partnerLink;

import com.lorvemex.core.bpel.partnerLink.IPLTPortType;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class PLTPortType implements Serializable, ExtensibilityElement, IPLTPortType {

	
	private static final long serialVersionUID = 1L;
	
	protected QName elementType = PLTConstants.Q_ELEM_PORT_TYPE;
	protected Boolean required = null;
	
	
	/**
	 * The deserializer sets this from the element's name attribute, resolved against the
	 * definition's namespaces; when it is null the serializer writes no portType element.
	 */
	protected QName portTypeName;
	
	

	public QName getElementType(){
		return elementType;
	}
	
	public void setElementType(QName q){
		elementType = q;
	}
	
	public Boolean getRequired(){
		return required;
	}
	
	public void setRequired(Boolean b){
		required = b;
	}
	

	
	public QName getName(){
		return portTypeName;
	}
	
	public void setName(QName q){
		portTypeName = q;
	}
	
}
