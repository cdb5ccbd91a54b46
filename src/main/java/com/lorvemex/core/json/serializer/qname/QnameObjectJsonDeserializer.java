/*
 * Jackson deserializer that reads the current value into a JsonNode tree and hands it to a
 * QnameJsonDataDeserializer created once per instance. A RestServiceInvocationException from that
 * step is logged and rethrown as IOException, which Jackson's deserialize signature allows.
 */
package com.lorvemex.core.json.serializer.qname;

import com.lorvemex.core.application.process.qname.QnameApplicationProcessDataJsonDeserializer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class QnameObjectJsonDeserializer extends StdDeserializer<Object>
{
	private final static long serialVersionUID = 1L;
	private final static Logger logger = Logger.getLogger(QnameApplicationProcessDataJsonDeserializer.class.getName());
	private QnameJsonDataDeserializer deserializer; 


	public QnameObjectJsonDeserializer()
	{
		// The public constructor declares no handled type, passing null on to StdDeserializer.
		this(null);
	}	

	protected QnameObjectJsonDeserializer(Class<?> vc)
	{
		super(vc);
		deserializer = new QnameJsonDataDeserializer();
	}
	
	@Override
	public Object deserialize(JsonParser p, DeserializationContext ctxt)	throws IOException, JsonProcessingException
	{	
		// The whole value is consumed from the parser first, so the delegate works on a complete
		// tree rather than on streaming tokens.
		JsonNode node = p.getCodec().readTree(p);
		
		
		try
		{
			return deserializer.getDeserializedObject(node);
		}
		catch(RestServiceInvocationException e)
		{
			logger.log(Logger.LOG_ERROR, "Failed to deserialize object.", e);
			throw new IOException(e);   
		}
	}
}
