/*
 * Lets JAXB write any IApplicationProcessData in its XMLApplicationProcessData form and read it
 * back. marshal passes an XMLApplicationProcessData through as is, copies any other implementation
 * into a new one, and maps null to null. unmarshal returns its argument directly, so a value read
 * from XML is an XMLApplicationProcessData or null.
 */
package com.lorvemex.core.jaxb;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.XMLApplicationProcessData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * This class is the XMLAdapter for {@link XMLApplicationProcessData}
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "wrappedApplicationProcessDataAdapter")
public class WrappedApplicationProcessDataAdapter extends
		XmlAdapter<XMLApplicationProcessData, IApplicationProcessData> {

	@Override
	public XMLApplicationProcessData marshal(IApplicationProcessData v)
			throws Exception {
		if (v instanceof XMLApplicationProcessData) {
			return (XMLApplicationProcessData) v;
		}
		if (v != null) {
			// Other implementations are copied with addAll into a fresh XML-bound instance rather
			// than being cast.
			XMLApplicationProcessData xmlData = new XMLApplicationProcessData();
			xmlData.addAll(v);
			return xmlData;
		}
		return null;
	}

	@Override
	public IApplicationProcessData unmarshal(XMLApplicationProcessData v)
			throws Exception {
		return v;
	}

}
