/*
 * Holds one string tagged with an optional country, language and variant, which JAXB maps as XML
 * attributes with the string as element text. The getters turn null fields into empty strings, and
 * equals and hashCode both work through those getters, so a null part and an empty part count as
 * equal.
 */
package com.lorvemex.core.localisation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocaleString", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="localeString", namespace = "http://www.lorvemex.com/core")
public class LocaleString
implements Serializable {

	/**
	 * The serial version UID used to control serialisation.
	 */
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "localeString";
	
	@XmlAttribute private String country = null;
	@XmlAttribute private String language = null;
	@XmlAttribute private String variant = null;
	@XmlValue private String string = null;

	/**
	 * Empty constructor for LocaleString.  Required by JAXB.
	 */
	public LocaleString() {
		
	}

	public LocaleString(String string) {
		this.string = string;
	}
	
	/**
	 * Sets only the locale parts, so the string stays null and getString returns "" until
	 * setString is called.
	 */
	public LocaleString(String country, String language, String variant) {
		
		this.country = country;
		this.language = language;
		this.variant = variant;
	}
	
	public String getCountry() {
	
		if (country != null) {
			return country;
		}
		
		return "";
	}

	public void setCountry(String country) {
	
		this.country = country;
	}

	public String getLanguage() {
	
		if (language != null) {
			return language;
		}
		
		return "";
	}

	public void setLanguage(String language) {
	
		this.language = language;
	}

	public String getVariant() {
	
		if (variant != null) {
			return variant;
		}
		
		return "";
	}

	public void setVariant(String variant) {
	
		this.variant = variant;
	}

	public String getString() {
	
		if (string != null) {
			return string;
		}
		
		return "";
	}

	public void setString(String string) {
	
		this.string = string;
	}
	
	/**
	 * Returns the raw field rather than going through getString, so a LocaleString with no text
	 * gives null instead of "".
	 */
	public String toString() {
		
		return string;
	}
	
	public boolean equals(Object obj) {
		
		// The Object.equals check is true only for the very same instance; failing that, a
		// LocaleString matches when all four getter values match, so a null country and a ""
		// country compare equal.
		boolean equal = super.equals(obj);
		
		if ((equal == false) &&
			(obj instanceof LocaleString)) {
			
			LocaleString s = (LocaleString)obj;
			
			equal = ((getCountry().equals(s.getCountry()) &&
					  getLanguage().equals(s.getLanguage()) &&
					  getVariant().equals(s.getVariant()) &&
					  getString().equals(s.getString())));
		}
		
		return equal;
	}

	public int hashCode() {
		
		// Hashes the same four getter values that equals compares, so equal objects share a hash
		// code.
		return java.util.Objects.hash(getCountry(), getLanguage(), getVariant(), getString());
	}
}
