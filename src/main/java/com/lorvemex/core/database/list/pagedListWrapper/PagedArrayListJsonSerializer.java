/*
 * Writes an IPagedList as one JSON object holding paging metadata and its rows, with the type
 * marker and the value serializer supplied by subclasses. serialize opens the object and calls
 * writeTypeIdentifer first. It then writes pageSize, currentOffset and size, and writes the rows
 * last as "list". Unlike the element serializer, it lets exceptions propagate unwrapped.
 */
package com.lorvemex.core.database.list.pagedListWrapper;

import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.json.list.TypedCollectionWrapper;
import com.lorvemex.core.json.rest.RestBaseObjectMapperProvider;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.StandardJsonDataSerializer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.Arrays;

public abstract class PagedArrayListJsonSerializer extends StdSerializer<IPagedList>
{
	private static final long			serialVersionUID	= 1L;
	/**
	 * Resolved once when the class loads; the no-argument constructor registers IPagedList as the
	 * handled type.
	 */
	private final static JavaType		type				= new RestBaseObjectMapperProvider().getObjectMapper().getTypeFactory().constructType(IPagedList.class);

	public PagedArrayListJsonSerializer(JavaType type)
	{
		super(type);
	}

	public PagedArrayListJsonSerializer()
	{
		super(type);
	}

	@Override
	public void serialize(IPagedList value, JsonGenerator gen, SerializerProvider provider) throws IOException
	{
		StandardJsonDataSerializer dataSerializer = new StandardJsonDataSerializer(getJsonSerializer(), gen);
		gen.writeStartObject();
		this.writeTypeIdentifer(gen);

		dataSerializer.serializeData("pageSize", value.getRowsPerPage());
		dataSerializer.serializeData("currentOffset", value.getCurrentRowOffset());
		dataSerializer.serializeData("size", value.getTotalRows());
		// The array from toArray is viewed as a List through Arrays.asList and wrapped in a
		// TypedCollectionWrapper before it is handed to the data serializer.
		dataSerializer.serializeData("list", new TypedCollectionWrapper(Arrays.asList(value.toArray())));

		gen.writeEndObject();
	}

	public abstract IJsonSerializerUtil getJsonSerializer();
	public abstract void writeTypeIdentifer(JsonGenerator gen) throws IOException;
}
