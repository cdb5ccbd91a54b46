/*
 * Extends an application process data type with an XPath string locating its value and an XML
 * schema type given as a qualified name.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.namespace.QName;

public interface IHumanTaskActivityPresentationParameterDef extends IApplicationProcessDataType
{
	public String getValueXPath();
	public void setValueXPath(String valueXPath);
	
	public QName getSchemaType();
	public void setSchemaType(QName schemaType);
}
