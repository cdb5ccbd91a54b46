/*
 * Extends the process data type definition with a string value, so a parameter carries a data
 * type's name and interface plus its text. JAXB writes it as a parameterDef element through field
 * access. setValue declares PropertyValidationException, but it stores any value, null included,
 * without checking it.
 */
package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A named parameter with a string value, typed like any other process data item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParameterDef", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ParameterDef.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ParameterDef extends ApplicationProcessDataType implements IParameterDef
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "parameterDef";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private String value;

	/**
	 * JAXB uses this constructor to unmarshal, and the value stays null until it is set.
	 */
	public ParameterDef()
	{
	}

	@Override
	public String getValue()
	{
		return value;
	}

	@Override
	public void setValue(String value) throws PropertyValidationException
	{
		this.value = value;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
