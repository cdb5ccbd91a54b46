/*
 * Base data holder for a propertyAlias extension element, carrying propertyName, messageType and
 * part. PropertyAliasSerializer creates it directly when the element has neither a query attribute
 * nor a child element, and the versioned 1.1 and 2.0 aliases extend it.
 */
package com.lorvemex.core.wsdl.extension.varProp;

import com.lorvemex.core.bpel.varprop.IVariablePropertyAlias;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class VariablePropertyAlias implements Serializable, IVariablePropertyAlias, ExtensibilityElement {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to the propertyAlias QName, which subclasses inherit.
	 */
	protected QName elementType = PropertyAliasConstants.Q_ELEM_PROPERTY_ALIAS;
	protected Boolean required = null;
	protected QName propertyName;
	protected QName messageType;
	/**
	 * Optional; the serializer writes it only when it is non-empty.
	 */
	protected String part;

	public void setElementType(QName q){
		elementType = q;
	}
	public QName getElementType(){
		return elementType;
	}
	public void setRequired(Boolean b){
		required = b;
	}
	public Boolean getRequired(){
		return required;
	}
	public QName getMessageType() {
		return messageType;
	}
	public void setMessageType(QName messageType) {
		this.messageType = messageType;
	}
	public String getPart() {
		return part;
	}
	public void setPart(String part) {
		this.part = part;
	}
	public QName getPropertyName() {
		return propertyName;
	}
	public void setPropertyName(QName propertyName) {
		this.propertyName = propertyName;
	}
	
}
