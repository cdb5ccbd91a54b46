/*
 * Writes application process data in the typed JSON format. serialize copies each non-transient
 * entry into a TypedApplicationProcessDataWrapper, keyed by the entry's short variable name, and
 * passes the wrapper to StandardJsonDataSerializer with a null name. The wrapper's annotated
 * serializer then writes the JSON object. The type-identifier hook is overridden to write nothing.
 */
package com.lorvemex.core.application.process.typed;

import com.lorvemex.core.application.process.ApplicationProcessDataJsonSerializer;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.json.serializer.StandardJsonDataSerializer;
import com.lorvemex.core.utilities.Logger;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Serializer to serialize Application ProcessData using the typed JSON format.
 * 
 */
public class TypedApplicationProcessDataJsonSerializer extends ApplicationProcessDataJsonSerializer
{
	
	private static final Logger logger = Logger.getLogger(TypedApplicationProcessDataJsonSerializer.class.getName());
	public TypedApplicationProcessDataJsonSerializer(JavaType javaType) {
		super(javaType);
		setSerializer(JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED));
	}
	
	
	public TypedApplicationProcessDataJsonSerializer() {
		super(javaType);
		setSerializer(JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED));
	}
	

	private static final long serialVersionUID = 1L;

	/**
	 * This field, not the one passed to setSerializer in the constructors, is what serialize hands
	 * to StandardJsonDataSerializer.
	 */
	private IJsonSerializerUtil serializer = JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED);
	@Override
	public void serialize(IApplicationProcessData obj, JsonGenerator jgen, SerializerProvider provider) throws IOException {
		StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(serializer, jgen);
//		Serialise the data out as a set of mixed generics and serialise out individually.
		TypedApplicationProcessDataWrapper wrapper = new TypedApplicationProcessDataWrapper();
		
		for (IApplicationProcessDataType type: obj) {
			try{
				// Transient entries are left out of the wrapper, so they never reach the JSON
				// output.
				if (type.isTransient())
					continue;
				String shortName = type.getShortVariableName();
				Object value = obj.getData(type);
				// The wrapper map is keyed by short name, so two types with the same short name
				// keep only the later value, in the insertion position of the first.
				wrapper.getMap().put(shortName, value);
				logger.log(Logger.LOG_DEBUG, "Attempting to serialise data with name "+shortName);
			} catch (Exception e) {
				logger.log(Logger.LOG_ERROR, "Failed to serialise Application Process Data.", e);
				// Any failure while collecting entries stops the whole write as an IOException, so
				// no partial wrapper is serialized.
				throw new IOException(e);
			}
		}
		//Now serialise out the wrapper.
		dataSerializer.serializeData(null, wrapper);
		
	}


	/**
	 * Left empty so that no type identifier is written ahead of the wrapper's fields.
	 */
	@Override
	protected void writeTypeIdentifer(
			IApplicationProcessData obj,
			JsonGenerator jgen) throws IOException {
//		NO-OP.		
	}
}
