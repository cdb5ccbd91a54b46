/*
 * Serializer variant that uses the QNAME-format serializer utility and starts each object with an
 * "@qname" field naming the element's entity type in prefix:local form.
 */
package com.lorvemex.core.database.list.modifiableListElement;

import com.lorvemex.core.database.list.ModifiableSimpleListElement;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.xml.XMLNamespaces;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import javax.xml.namespace.NamespaceContext;

public class QnameModifiableListElementSerializer extends ModifiableListElementSerializer
{
	private static final long				serialVersionUID	= 1L;
	/**
	 * Loaded once when the class loads and shared by every instance.
	 */
	private final static NamespaceContext	namespaceContext	= XMLNamespaces.getAsNamespaceContext();

	@Override
	public IJsonSerializerUtil getJsonSerializer()
	{
		return JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.QNAME);
	}

	@Override
	public void writeTypeIdentifer(JsonGenerator gen) throws IOException
	{
		String nameSpace = ModifiableSimpleListElement.ENTITY_QNAME.getNamespaceURI();
		// The prefix is looked up by the entity's namespace URI. If no prefix is bound,
		// NamespaceContext.getPrefix returns null and the value starts with "null:".
		String qname = namespaceContext.getPrefix(nameSpace) + ":" + ModifiableSimpleListElement.ENTITY_QNAME.getLocalPart();
		gen.writeObjectField("@qname", qname);
	}
}
