/*
 * Serializer variant that writes modifiable list elements through the TYPED-format serializer
 * utility and adds no marker field, so each object starts directly with description, data or key.
 */
package com.lorvemex.core.database.list.modifiableListElement;

import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public class TypedModifiableListElementSerializer extends ModifiableListElementSerializer
{
	private static final long	serialVersionUID	= 1L;

	@Override
	public IJsonSerializerUtil getJsonSerializer()
	{
		return JsonSerializerUtil.getInstance(JsonSerializerUtil.Format.TYPED);
	}

	@Override
	public void writeTypeIdentifer(JsonGenerator gen) throws IOException {}
}
