/*
 * Groups class definitions under an optional default namespace for JAXB. The element annotation
 * tells JAXB to build PackageJAXBClassDef objects for the interface-typed list.
 */
package com.lorvemex.core.packages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageJAXBClassesDef", namespace = "http://www.lorvemex.com/core")
public class PackageJAXBClassesDef implements IPackageJAXBClassesDef, Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute
	private String defaultNamespace;

    /**
     * Each entry is written as a repeated packageJAXBClassDef element.
     */
    @XmlElement(name = "packageJAXBClassDef", type = PackageJAXBClassDef.class)
	private List<IPackageJAXBClassDef> packageJAXBClassDef;

	public PackageJAXBClassesDef() {
		super();
	}

	public String getDefaultNamespace() {
		return defaultNamespace;
	}

	public void setDefaultNamespace(String defaultNamespace) {
		this.defaultNamespace = defaultNamespace;
	}

	/**
	 * Creates the list on the first call, so callers always get a non-null live list and can add
	 * entries to it directly.
	 */
	public List<IPackageJAXBClassDef> getPackageJAXBClassDef() {
		if (packageJAXBClassDef == null) {
			packageJAXBClassDef = new ArrayList<IPackageJAXBClassDef>();
		}
		return packageJAXBClassDef;
	}

}
