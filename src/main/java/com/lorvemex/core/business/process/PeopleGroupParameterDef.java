/*
 * A people-group parameter definition: a named process data type, with its Java interface name,
 * that also carries a string value. The name and interface name are passed to the
 * ApplicationProcessDataType constructor; the value is held here and read and written through
 * getValue and setValue.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "PeopleGroupParameterDef", namespace = "http://www.lorvemex.com/core")
@javax.xml.bind.annotation.XmlRootElement(name = "peopleGroupParameterDef", namespace = "http://www.lorvemex.com/core")
public class PeopleGroupParameterDef extends ApplicationProcessDataType
		implements IPeopleGroupParameterDef {

	private static final long serialVersionUID = -1L;

	public static final String ENTITY_NAME = "peopleGroupParameterDef";
	public final static QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Holds the parameter's value; it is null after the no-argument constructor until setValue is
	 * called.
	 */
	private String value;

	/**
	 * The no-argument constructor leaves the name, interface name and value at whatever the
	 * superclass's no-argument constructor sets, for JAXB or other reflective creation.
	 */
	public PeopleGroupParameterDef() {
	};

	/**
	 * Copies the name and Java interface name out of an existing data type; passing a null type
	 * throws NullPointerException at type.getName().
	 */
	public PeopleGroupParameterDef(final IApplicationProcessDataType type,
			final String value) {
		super(type.getName(), type.getJavaInterfaceName());
		this.value = value;
	}

	public PeopleGroupParameterDef(final String name,
			final String javaInterfaceName, final String value) {
		super(name, javaInterfaceName);
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(final String value) throws PropertyValidationException {
		// Stores the value without checking it, even though the signature allows
		// PropertyValidationException.
		this.value = value;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
