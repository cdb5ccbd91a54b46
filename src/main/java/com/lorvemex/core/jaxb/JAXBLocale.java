/*
 * Holds a locale's country, language and variant as three XML attributes, so that LocaleAdapter
 * can write a Locale through JAXB and build it back.
 */
package com.lorvemex.core.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB friendly Locale
 *
 *
 */

@XmlAccessorType (XmlAccessType.NONE)
@XmlType(name = "JAXBLocale", namespace = "http://www.lorvemex.com/core")

public class JAXBLocale {
	
	// With XmlAccessType.NONE, only fields annotated like this one are bound. Each of the three
	// attributes defaults to the empty string rather than null.
	@XmlAttribute
	private String country = "";
	
	@XmlAttribute
	private String language = "";
	
	@XmlAttribute
	private String variant = "";

    public JAXBLocale() {
    }
	
    // The parameters come in country, language, variant order, while the Locale constructor takes
    // language first.
    public JAXBLocale(String country, String language, String variant) {
    	this.country = country;
    	this.language = language;
    	this.variant = variant;
    }

    public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}
	
    public void setVariant(String variant) {
		this.variant = variant;
	}

	public String getVariant() {
		return variant;
	}
}
