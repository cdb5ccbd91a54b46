/*
 * Keeps an Axiom element as its XML text so that JAXB can write it as a plain string field. The
 * text is turned back into an element only when getValue is called.
 */
package com.lorvemex.core.jaxb;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.util.AXIOMUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.stream.XMLStreamException;

/** This class wraps Axiom OMElements, kept as their XML text, to make them serializable */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="wrappedAxiomOMElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="wrappedAxiomOMElement", namespace = "http://www.lorvemex.com/core")
public class WrappedAxiomOMElement {

	private String xml;

	public WrappedAxiomOMElement() {
	}

	public WrappedAxiomOMElement(OMElement element) {
		// The element's toString output is the only state kept; the element object itself is not
		// held.
		xml = element.toString();
	}

	public OMElement getValue() {
		try {
			// The text is parsed again on each call, so every call returns a new element.
			return AXIOMUtil.stringToOM(xml);
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
		// Reached only when parsing fails, after the stack trace is printed.
		return null;
	}

}
