/*
 * Carries a collection whose elements may be of mixed types so that the annotated serializer
 * writes it as one JSON array.
 */
package com.lorvemex.core.json.list;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Collection;

@JsonSerialize(using = TypedCollectionWrapperSerialiser.class)
public class TypedCollectionWrapper
{
	private Collection<?> collection;

	public TypedCollectionWrapper(Collection<?> collection)
	{
		this.collection = collection;
	}

	public void setCollection(Collection<?> collection)
	{
		this.collection = collection;
	}

	public Collection<?> getCollection()
	{
		return collection;
	}
}
