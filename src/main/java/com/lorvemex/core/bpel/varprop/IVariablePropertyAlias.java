/*
 * Declares an alias that maps a property, by qualified name, onto one part of a message type.
 */
package com.lorvemex.core.bpel.varprop;

import javax.xml.namespace.QName;

public interface IVariablePropertyAlias {
	
	QName getMessageType();
	
	void setMessageType(QName messageType);
	
	String getPart();
	
	void setPart(String part);

	QName getPropertyName();
	
	void setPropertyName(QName propertyName);

}
