/*
 * Presentation parameter definition for human task activities. It extends the application process
 * data type, whose name and Java interface name it inherits, with an XPath locating the value and
 * a schema type QName. Both extra fields are plain XML-bound fields, and the XPath getter reports
 * null as "".
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The propOrder names are the field names, so the schema type is written as schemaTypeName even
 * though its accessors are named getSchemaType and setSchemaType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "HTAPresentationParamDef",
	namespace = "http://www.lorvemex.com/core",
	propOrder = {
	"valueXPath",
	"schemaTypeName"
	})
@XmlRootElement(
	name = "htaPresentationParamDef",
	namespace = "http://www.lorvemex.com/core"
)
public class HumanTaskActivityPresentationParameterDef
	extends com.lorvemex.core.application.process.ApplicationProcessDataType
	implements IHumanTaskActivityPresentationParameterDef
{
	private static final long serialVersionUID = -1L;
	
	public static final String ENTITY_NAME = "htaPresentationParamDef";
	
	public static final QName ENTITY_QNAME = 
		new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	private java.lang.String valueXPath;
	private javax.xml.namespace.QName schemaTypeName;
	
	// The no-argument constructor lets JAXB instantiate this class when unmarshalling;
	// HumanActivityType names it as the concrete type for its parameter list.
	public HumanTaskActivityPresentationParameterDef()
	{
	}
	
	// Copies only the name and Java interface name from baseDef, which must be non-null.
	public HumanTaskActivityPresentationParameterDef(IApplicationProcessDataType baseDef, java.lang.String valueXPath, javax.xml.namespace.QName schemaTypeName)
	{
		super(baseDef.getName(), baseDef.getJavaInterfaceName());
		this.valueXPath = valueXPath;
		this.schemaTypeName = schemaTypeName;
	}
	
	public HumanTaskActivityPresentationParameterDef(java.lang.String name, java.lang.String javaInterfaceName, java.lang.String valueXPath, javax.xml.namespace.QName schemaTypeName)
	{
		super(name, javaInterfaceName);
		this.valueXPath = valueXPath;
		this.schemaTypeName = schemaTypeName;
	}
	
	@Override
	public java.lang.String getValueXPath()
	{
		// A missing XPath is reported as "", so callers cannot tell unset from empty.
		return (valueXPath == null) ? "" : valueXPath;
	}

	@Override
	public void setValueXPath(java.lang.String valueXPath)
	{
		this.valueXPath = valueXPath;
	}

	@Override
	public javax.xml.namespace.QName getSchemaType()
	{
		// Unlike the XPath getter, this returns null when no schema type was set.
		return this.schemaTypeName;
	}

	@Override
	public void setSchemaType(javax.xml.namespace.QName schemaTypeName)
	{
		this.schemaTypeName = schemaTypeName;
	}

	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
	
}
