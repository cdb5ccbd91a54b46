/*
 * Paged-list serializer variant that writes through the TYPED-format serializer utility and emits
 * no marker, so the object opens with pageSize.
 */
package com.lorvemex.core.database.list.pagedListWrapper;

import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public class TypedPagedArrayListJsonSerializer extends PagedArrayListJsonSerializer
{
	/**
	 * Fetched once for each instance at construction and returned by every getJsonSerializer call.
	 */
	private IJsonSerializerUtil	serializer			= JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED);
	private static final long	serialVersionUID	= 1L;

	@Override
	public IJsonSerializerUtil getJsonSerializer()
	{
		return serializer;
	}

	@Override
	public void writeTypeIdentifer(JsonGenerator gen) throws IOException {}
}
