/*
 * JAXB-bound entity holding a list of parameter definitions, marshalled as paramList in the core
 * namespace with one parameter element per entry. The list starts null and is stored and returned
 * by reference, so changes made through the returned list reach this object.
 */
package com.lorvemex.core.application.process;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlType(name = "ParamList", namespace="http://www.lorvemex.com/core", propOrder = {"parameters"} )
@XmlRootElement(name="paramList", namespace="http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterDefList implements IParameterDefList {

	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "paramList";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	// Each parameter element is unmarshalled as ParameterDef; while the list is null, no parameter
	// elements are written.
	@XmlElement(name = "parameter", type = ParameterDef.class)
	private List<IParameterDef> parameters = null;
	
	@Override
	public List<IParameterDef> getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(List<IParameterDef> parameters) {
		this.parameters = parameters;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
