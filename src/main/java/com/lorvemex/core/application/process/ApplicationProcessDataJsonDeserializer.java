package com.lorvemex.core.application.process;

import com.lorvemex.core.json.serializer.StandardJsonDataDeserializer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.rest.RestServiceInvocationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.Iterator;

/**
 * <p>Title: ApplicationProcessDataJsonDeserializer</p>
 * <p>Description: JSON Deserializer for ApplicationProcessData.</p>
 */
public abstract class ApplicationProcessDataJsonDeserializer extends StdDeserializer<IApplicationProcessData>
{
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(ApplicationProcessDataJsonDeserializer.class.getName());

	/**
	 * Constructor: ApplicationProcessDataJsonDeserializer
	 */
	public ApplicationProcessDataJsonDeserializer()
	{
		// Passes a null value class to StdDeserializer.
		this(null);
	}

	/**
	 * Constructor: ApplicationProcessDataJsonDeserializer
	 * @param vc
	 */
	protected ApplicationProcessDataJsonDeserializer(Class<?> vc)
	{
		super(vc);
	}


	/**
	 * @see com.fasterxml.jackson.databind.JsonDeserializer#deserialize(com.fasterxml.jackson.core.JsonParser,
	 *      com.fasterxml.jackson.databind.DeserializationContext)
	 */
	@Override
	public IApplicationProcessData deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException
	{
		IApplicationProcessData data = createApplicationProcessData();
		StandardJsonDataDeserializer dataSerializer = getDataSerializer();
		// Reads the whole object into a tree so its field names can be walked in any order. The
		// parser is left past the end of this object.
		JsonNode node = p.getCodec().readTree(p);
		
		Iterator<String> keys = node.fieldNames();
		while(keys.hasNext())
		{
			String key = keys.next();
			// Skips the type identifier field so it is never stored as data. When
			// getTypeIdentifier returns null or empty, every field is treated as data.
			if(!(StringUtils.notEmpty(getTypeIdentifier()) && key.equals(getTypeIdentifier())))
			{
				JsonNode valueNode = node.get(key);
				Object item;
				try
				{
					item = dataSerializer.getDeserializedObject(valueNode);
				} catch(RestServiceInvocationException e)
				{
					String message = "Failed to deserialize data " + valueNode.toString() + " for key " + key;
					logger.log(Logger.LOG_ERROR, message, e); 
					throw new JsonParseException(p, message, e);
				}
				// A value that decodes to null fails the whole object, unless it is a JSON null,
				// which is skipped; neither is stored.
				if(item != null)
				{
					// The stored type takes its name from the JSON field and its class from the
					// runtime class of the decoded value, not from any declared type.
					IApplicationProcessDataType dataType = new ApplicationProcessDataType(key, item.getClass().getName());
					try
					{
						data.setData(dataType, item);
					} catch(ApplicationProcessException e)
					{
						String message = "Failed to get data " + valueNode.toString() + " for key " + key;
						logger.log(Logger.LOG_ERROR, message); 
						throw new JsonParseException(p, message, e);
					}
				}
				else if(!valueNode.isNull())
				{
					String message = "Failed to deserialize data " + valueNode.toString() + " for key " + key;
					logger.log(Logger.LOG_ERROR, message); 
					throw new JsonParseException(p, message);
				}
			}
		}

		return data;
	}
	
	/**
	 * Gets the storage format serializer to use
	 * @return the storage format serializer
	 */
	protected abstract StandardJsonDataDeserializer getDataSerializer();
	/**
	 * Gets the field name to use for type identification.
	 * @return the type identifier field name
	 */
	protected abstract String getTypeIdentifier();

	
	/**
	 * Method: createApplicationProcessData. A factory method for creating
	 * ApplicationProcessData objects.
	 * 
	 * @return the ApplicationProcessData
	 */
	protected IApplicationProcessData createApplicationProcessData()
	{
		return new ApplicationProcessData();
	}
	
}
