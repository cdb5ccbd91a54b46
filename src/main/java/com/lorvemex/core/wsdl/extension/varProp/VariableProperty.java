/*
 * Data holder for a property extension element: a plain name and a QName type, plus the
 * elementType and required fields that the WSDL extensibility contract asks for;
 * PropertySerializer fills it on read and prints it on write.
 */
package com.lorvemex.core.wsdl.extension.varProp;

import com.lorvemex.core.bpel.varprop.IVariableProperty;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class VariableProperty implements Serializable, IVariableProperty, ExtensibilityElement {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to the property QName, so a new instance reports the element it models.
	 */
	protected QName elementType = PropertyConstants.Q_ELEM_PROPERTY;
	protected Boolean required = null;
	protected String name;
	protected QName type;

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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public QName getType() {
		return type;
	}
	public void setType(QName type) {
		this.type = type;
	}

}
