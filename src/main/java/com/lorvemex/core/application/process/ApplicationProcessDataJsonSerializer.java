package com.lorvemex.core.application.process;

import com.lorvemex.core.json.rest.RestBaseObjectMapperProvider;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.StandardJsonDataSerializer;
import com.lorvemex.core.utilities.Logger;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * <p>Title: ApplicationProcessDataJsonSerializer</p>
 * <p>Description: JSON serializer base class for ApplicationProcessData.</p>
 */
public abstract class ApplicationProcessDataJsonSerializer extends StdSerializer<IApplicationProcessData>
{
	private static final long serialVersionUID = 1L;

	private static Logger logger = Logger.getLogger(ApplicationProcessDataJsonSerializer.class.getName());

	/**
	 * The default java type to serialize
	 */
	protected final static JavaType javaType = (new RestBaseObjectMapperProvider()).
			getObjectMapper().getTypeFactory().constructType(IApplicationProcessData.class);
	
	/**
	 * Stays null unless a subclass calls setSerializer. It is passed as is to
	 * StandardJsonDataSerializer.
	 */
	private IJsonSerializerUtil serializer = null;

	
	/**
	 * Constructor: ApplicationProcessDataJsonSerializer
	 */
	public ApplicationProcessDataJsonSerializer(JavaType type)
	{
		super(type);
	}

	/**
	 * Constructor: ApplicationProcessDataJsonSerializer
	 */
	public ApplicationProcessDataJsonSerializer()
	{
		super(javaType);
	}
	/**
	 * @see com.fasterxml.jackson.databind.ser.std.StdSerializer#serializeWithType(java.lang.Object, com.fasterxml.jackson.core.JsonGenerator, com.fasterxml.jackson.databind.SerializerProvider, com.fasterxml.jackson.databind.jsontype.TypeSerializer)
	 */
	@Override
	public void serializeWithType(IApplicationProcessData value,
			JsonGenerator gen, SerializerProvider serializers, TypeSerializer typeSer) throws IOException
	{
		// The TypeSerializer is ignored. Type information comes only from writeTypeIdentifer, so
		// Jackson's own polymorphic wrapper is never written.
		serialize(value, gen, serializers);
	}

	/**
	 * @see com.fasterxml.jackson.databind.ser.std.StdSerializer#serialize(java.lang.Object,
	 *      com.fasterxml.jackson.core.JsonGenerator, com.fasterxml.jackson.databind.SerializerProvider)
	 */
	@Override
	public void serialize(IApplicationProcessData data, JsonGenerator gen, SerializerProvider provider) throws IOException
	{
		gen.writeStartObject();
		// The type identifier is written as the first field of the object, before any data fields.
		writeTypeIdentifer(data, gen);
		serializeData(data, gen, provider);

		gen.writeEndObject();
	}

	/**
	 * Writes the element type to the generator.
	 * @param data
	 * @param gen
	 * @throws IOException 
	 */
	protected abstract void writeTypeIdentifer(IApplicationProcessData data, JsonGenerator gen) throws IOException;
	/**
	 * Serializes the data in the given ApplicationProcessData into the generator.
	 * @param data
	 * @param gen
	 * @param provider
	 * @throws IOException 
	 */
	protected void serializeData(IApplicationProcessData data, JsonGenerator gen, SerializerProvider provider) throws IOException
	{
		// Serialize the attributes
		StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(getSerializer(), gen);
		for(IApplicationProcessDataType type : data)
		{
			try
			{
				// Transient entries are left out of the JSON, so they are absent after a round
				// trip.
				if(!type.isTransient())
				{
					String shortName = type.getShortVariableName();
					Object value = data.getData(type);
					logger.log(Logger.LOG_DEBUG, "Attempting to serialise data with name " + shortName);
					// Each field is keyed by the short variable name. On reading, that field name
					// becomes the data type name.
					dataSerializer.serializeData(shortName, value);
				}
			} catch(NoApplicationDataElementException e)
			{
				logger.log(Logger.LOG_ERROR, "Failed to serialise Application Process Data.", e);
				throw new IOException(e);
			}
		}
	}

	/**
	 * Gets the object serialiser
	 * @return the serialiser
	 */
	protected IJsonSerializerUtil getSerializer()
	{
		return serializer;
	}

	/**
	 * Sets the object serialiser
	 * @param serializer the serialiser to set
	 */
	protected void setSerializer(IJsonSerializerUtil serializer)
	{
		this.serializer = serializer;
	}

}
