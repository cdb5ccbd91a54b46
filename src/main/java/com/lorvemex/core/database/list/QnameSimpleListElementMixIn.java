/*
 * Mix-in that sends the target's key property through the qname object serializer and
 * deserializer.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.json.serializer.qname.QnameObjectJsonDeserializer;
import com.lorvemex.core.json.serializer.qname.QnameObjectJsonSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class QnameSimpleListElementMixIn
{
	/**
	 * The field name must match the target's property name, key, for these annotations to apply.
	 */
	@JsonDeserialize(using = QnameObjectJsonDeserializer.class)
	@JsonSerialize(using = QnameObjectJsonSerializer.class)
	private Object key = null;
}
