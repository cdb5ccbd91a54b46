/*
 * Writes an event as XML: an optional namespaced wrapper element, the base serializer's content,
 * then name and type nodes.
 */
package com.lorvemex.core.events;

import com.lorvemex.core.entities.BaseXMLSerializer;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.IXMLSerializer;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.xml.IXMLWriter;

/**
 * An XML serializer for a generic event
 *
 */
public class EventXMLSerializer extends BaseXMLSerializer implements IXMLSerializer {

	@Override
	public void serialize(IXMLWriter writer, boolean include, IXMLSerializable event) throws XMLSerializationException {
		IEvent eb = (IEvent)event;
		if (include)
			addStartTagWithNamespace(writer, event);
		// Passing false leaves the enclosing tags to this method, which adds them only when
		// include is true.
		super.serialize(writer, false, event);
		writer.addNode(getPrefixedName("name"), eb.getEventName());
		writer.addNode(getPrefixedName("type"), eb.getEventType());
		if (include)
			addEndTagWithNamespace(writer, event);
	}

}
