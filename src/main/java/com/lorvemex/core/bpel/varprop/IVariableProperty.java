/*
 * Declares a named variable property whose type is a qualified XML name.
 */
package com.lorvemex.core.bpel.varprop;

import javax.xml.namespace.QName;

public interface IVariableProperty {
	
	String getName();
	
	void setName(String name);
	
	QName getType();
	
	void setType(QName type);

}
