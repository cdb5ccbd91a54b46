/*
 * Reads a JSON array into a collection that the subclass supplies through createList. Each element
 * is deserialized with the given element deserializer, and with the type deserializer when one is
 * set. A lone non-array value is wrapped into a one-element collection only when the context
 * enables ACCEPT_SINGLE_VALUE_AS_ARRAY; otherwise the context's unexpected-token handling decides
 * the outcome.
 */
package com.lorvemex.core.json.deserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.NullValueProvider;
import com.fasterxml.jackson.databind.deser.std.ContainerDeserializerBase;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;

import java.io.IOException;
import java.util.Collection;

public abstract class LorvemexCollectionDeserializer<T extends Collection<E>, E>
	extends ContainerDeserializerBase<T> 
{

	private static final long serialVersionUID = 1L;
	private final JsonDeserializer<?> valueDeserializer;
	private final TypeDeserializer valueTypeDeserializer;

	protected LorvemexCollectionDeserializer(JavaType selfType,
			JsonDeserializer<?> deser, TypeDeserializer typeDeser,
			NullValueProvider nuller, Boolean unwrapSingle) {
		super(selfType, nuller, unwrapSingle);
		valueDeserializer = deser;
		valueTypeDeserializer = typeDeser;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final JsonDeserializer<Object> getContentDeserializer() {
		return (JsonDeserializer<Object>) valueDeserializer;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T deserialize(JsonParser p, DeserializationContext ctxt)
			throws IOException
	{
		if (p.isExpectedStartArrayToken())
			return deserializeContents(p, ctxt);
		
		if (ctxt.isEnabled(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY))
			return deserializeFromSingleValue(p, ctxt);
		
		return (T) ctxt.handleUnexpectedToken(_valueClass, p);
	}
	
	/**
	 * Called once per deserialize call to get the empty collection to fill.
	 */
	protected abstract T createList();
	
	private T deserializeContents(JsonParser p, DeserializationContext ctxt)
			throws IOException 
	{
		JsonDeserializer<?> valueDes = valueDeserializer;
		TypeDeserializer typeDeser = valueTypeDeserializer;
		T list = createList();	
		
		JsonToken t;
		// Each nextToken moves to the next element's first token; the element deserializer
		// consumes the rest of that element.
		while ((t = p.nextToken()) != JsonToken.END_ARRAY) {
			addNextValue(p, ctxt, valueDes, t, typeDeser, list);
		}
		
		return list;
	}
	
	private T deserializeFromSingleValue(JsonParser p, DeserializationContext ctxt)
			throws IOException 
	{
		JsonDeserializer<?> valueDes = valueDeserializer;
		TypeDeserializer typeDeser = valueTypeDeserializer;
		// The current token is the single value itself, so no token is consumed before reading it.
		JsonToken t = p.getCurrentToken();
		
		T list = createList();
		addNextValue(p, ctxt, valueDes, t, typeDeser, list);
		
		return list;
	}
	
	private void addNextValue(JsonParser p, DeserializationContext ctxt,
			JsonDeserializer<?> valueDes, JsonToken t, 
			TypeDeserializer typeDeser, T list) throws IOException
	{
		E value;
		
		// JSON null elements are dropped when _skipNullValues is set; otherwise they become the
		// resolved null value.
		if (t == JsonToken.VALUE_NULL)
		{
			if (!_skipNullValues)
			{
				value = resolveNullToValue(ctxt);
			}
			else 
			{
				return;
			}
		}
		else if (typeDeser == null)
		{
			value = (E) valueDes.deserialize(p, ctxt);
		}
		else
		{
			value = (E) valueDes.deserializeWithType(p, ctxt, typeDeser);
		}
		
		list.add(value);
	}
	
	/**
	 * Uses the null provider first, then falls back to the element deserializer's null value when
	 * no provider is set or the provider yields null.
	 */
	private E resolveNullToValue(DeserializationContext ctxt)
			throws IOException
	{
		E value = null;
		
		if (_nullProvider != null)
		{
			value = (E) _nullProvider.getNullValue(ctxt);
		}
		
		if (value == null)
		{
			value = (E) valueDeserializer.getNullValue(ctxt);
		}
		
		return value;
	}
}
