/*
 * Holds a list of release entries as a JAXB root element in the core namespace; field access means
 * XML binding reads the list directly, bypassing the getter and setter.
 */
package com.lorvemex.core.release;

import com.lorvemex.core.entities.IXMLSerializable;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Release", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "release", namespace = "http://www.lorvemex.com/core")
public class Release implements Serializable, IXMLSerializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each entry becomes its own repeated releaseEntry element with no wrapper element; a null
	 * list writes no elements at all.
	 */
	@XmlElement(name = "releaseEntry")
	List<ReleaseEntry> releaseEntries;
	
	public Release() {
		super();
	}

	public Release(List<ReleaseEntry> releaseEntries) {
		super();
		this.releaseEntries = releaseEntries;
	}

	public List<ReleaseEntry> getReleaseEntries() {
		return releaseEntries;
	}

	public void setReleaseEntries(List<ReleaseEntry> releaseEntries) {
		this.releaseEntries = releaseEntries;
	}

}
