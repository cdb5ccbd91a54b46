package com.lorvemex.core.json.mixin;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 *	MixIn class which is used to include in the serialized/deserialized JSON string a property which gives the name of the
 *	de-serializer class
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonFilter("globalFilter")
public class JacksonGlobalFilter
{
}
