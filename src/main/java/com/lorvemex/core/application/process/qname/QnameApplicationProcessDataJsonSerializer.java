/*
 * Writes application process data as a JSON object whose "@qname" field holds a prefixed type
 * name, followed by the data entries the base class writes with the QName-format serializer util.
 * The name comes from JsonUtils for entities and XML-serializable objects; for anything else it is
 * built from ApplicationProcessData's QName.
 */
package com.lorvemex.core.application.process.qname;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataJsonSerializer;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.json.rest.JsonUtils;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.xml.XMLNamespaces;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;

import java.io.IOException;

import javax.xml.namespace.NamespaceContext;

/**
 * <p>Title: QnameApplicationProcessDataJsonSerializer</p>
 * <p>Description: JSON serializer for application process data that uses QNames.</p>
 */
public class QnameApplicationProcessDataJsonSerializer extends ApplicationProcessDataJsonSerializer
{
	private static final long serialVersionUID = 1L;
	private static final NamespaceContext namespaceContext = XMLNamespaces.getAsNamespaceContext();
	

	/**
	 * Constructor: QnameApplicationProcessDataJsonSerializer
	 * @param type
	 */
	public QnameApplicationProcessDataJsonSerializer(JavaType type)
	{
		super(type);
		// The util must be set here, because the base getSerializer would otherwise return null,
		// and serializeData hands that value to StandardJsonDataSerializer.
		setSerializer(JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.QNAME));
	}

	/**
	 * Constructor: QnameApplicationProcessDataJsonSerializer
	 */
	public QnameApplicationProcessDataJsonSerializer()
	{
		super(javaType);
		setSerializer(JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.QNAME));
	}
	
	
	@Override
	protected void writeTypeIdentifer(IApplicationProcessData data, JsonGenerator gen) throws IOException
	{
		String shortName = createShortName(data);
		// The base serialize calls this before serializeData, so "@qname" is always the object's
		// first field, and it is the key the QName deserializer skips.
		gen.writeObjectField("@qname", shortName);
	}
	
	private String createShortName(IApplicationProcessData data)
	{
		String shortName = null;
		if((data instanceof IEntity) || (data instanceof IXMLSerializable))
		{
			shortName = JsonUtils.createShortName(data);
		}
		else
		{
			String nameSpace = ApplicationProcessData.ENTITY_QNAME.getNamespaceURI();
			// For example, if the context maps ApplicationProcessData's namespace to prefix p, the
			// result is p, then a colon, then that QName's local part.
			shortName = namespaceContext.getPrefix(nameSpace) + ":" 
					+ ApplicationProcessData.ENTITY_QNAME.getLocalPart();
		}
		return shortName;
	}

}
