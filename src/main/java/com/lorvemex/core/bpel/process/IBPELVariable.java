package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.IBPELEntity;

import javax.xml.namespace.QName;

/**
 * Variable element associated with the variables tag.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELVariable extends IBPELEntity
{
	// Constants
	
	public static final String NAME_PROPERTY = "name";
	/**
	 * Attribute names of a variable; the message type, type and element attributes each set how
	 * the variable is typed.
	 */
	public static final String MESSAGE_TYPE_PROPERTY = "messageType";
	public static final String TYPE_PROPERTY = "type";
	public static final String ELEMENT_PROPERTY = "element";
 
	// Methods
	
	public QName getElement();
	
	/**
	 * Sets the variable's type as a schema element.
	 */
	public void setElement(QName value);
	
	/**
	 * Returns the message type as a QName.
	 * 
	 * @return
	 */
	public QName getMessageType();

	/**
	 * Sets the message type.
	 * 
	 * @param value
	 */
	public void setMessageType(QName value);

	/**
	 * Name by which activities refer to this variable.
	 */
	public String getName();
	
	public void setName(String value);
	
	/**
	 * Type of the variable as a schema type name.
	 */
	public QName getType();

	public void setType(QName value);
}
