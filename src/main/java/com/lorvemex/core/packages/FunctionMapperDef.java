/*
 * Holds a function mapper definition, a prefix paired with a class name, which JAXB reads and
 * writes as XML attributes straight from the fields, along with a show-in-tools flag that defaults
 * to true.
 */
package com.lorvemex.core.packages;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FunctionMapper", namespace = "http://www.lorvemex.com/core")
public class FunctionMapperDef implements IFunctionMapperDef, Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private String prefix;

	@XmlAttribute
	private String classname;

	@XmlAttribute
	private Boolean showInTools = null;

	public FunctionMapperDef() {
		super();
	}

	public FunctionMapperDef(String prefix, String classname) {
		super();
		this.prefix = prefix;
		this.classname = classname;
	}

	@Override
	public String getClassname() {
		return classname;
	}

	@Override
	public String getPrefix() {
		return prefix;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Override
	public boolean getShowInTools() {
		return this.showInTools == null ? true : this.showInTools;
	}

	public void setShowInTools(boolean showInTools) {
		// True is stored as null, so JAXB writes the attribute only for false, and the getter
		// reads a missing value back as true.
		this.showInTools = showInTools ? null : showInTools;
	}
}
