/*
 * Fills an event from parsed XML: at each closing element the base class runs first, then the
 * element's text goes into the event's name or type. setXMLSerializable must supply the event
 * before any name or type element closes.
 */
package com.lorvemex.core.events;

import com.lorvemex.core.entities.BaseXMLDeserializer;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.utilities.Logger;

/**
 * An XML deserializer for a generic event
 *
 */
public class EventXMLDeserializer extends BaseXMLDeserializer {

	private IEvent event = null;

	@Override
	public void endElement(String namespace, String localName, String element) throws XMLParseException {
		super.endElement(namespace, localName, element);
		try {
			if (localName.equals("name")) {
				// Elements other than name and type are left to the base class alone.
				event.setEventName(getLastNodeString());
			} else if (localName.equals("type")) {
				event.setEventType(getLastNodeString());
			}
		} catch (PropertyValidationException pve) {
			// The validation failure is logged and then wrapped, so it reaches the parser's caller
			// as an XMLParseException.
			Logger.getLogger(EventXMLDeserializer.class.getName()).log(Logger.LOG_ERROR, "endElement", pve);
			throw new XMLParseException(pve);
		}
	}
	
	@Override
	public void setXMLSerializable(IXMLSerializable xmlSerializable) {
		this.event = (IEvent)xmlSerializable;
	}
}
