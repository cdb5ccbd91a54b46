/*
 * JAXB-mapped bean that pairs a class name with a bean name, read and written by field. The class
 * name becomes the text content of a managementBeanDef element and the name becomes its attribute.
 * The setters assign directly, and none of the shown code throws the declared
 * PropertyValidationException.
 */
package com.lorvemex.core.views.promptMappings;

import com.lorvemex.core.entities.PropertyValidationException;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ManagementBeanDef", namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name = "managementBeanDef", namespace = "http://www.lorvemex.com/core")
public class ManagementBeanDef implements IManagementBeanDef, Serializable {
	
	private static final long serialVersionUID = 1L;
	// Mapped as the element's text, so the XML takes the form of an element whose name attribute
	// holds the bean name and whose body holds the class name.
	@XmlValue 
	private String beanClassname = null;
	@XmlAttribute
	private String name = null;

	public String getBeanClassname() {
		return beanClassname;
	}

	public void setBeanClassname(String beanClassname) throws PropertyValidationException {
		this.beanClassname = beanClassname;
	}

	// The bean-name accessors read and write the field bound to the XML "name" attribute.
	public String getBeanName() {
		return name;
	}

	public void setBeanName(String beanName) throws PropertyValidationException {
		this.name = beanName;
	}
}
