/*
 * Plugs into Jackson's deserializer lookup so that JSON arrays can be read into the core list
 * interfaces. findCollectionDeserializer returns a CoreListDeserializer for those interfaces.
 * Jackson then calls createContextual to supply the element deserializer, and createList picks the
 * concrete list to fill.
 */
package com.lorvemex.core.json.deserializer;

import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.IPageableList;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.PagedArrayList;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.util.Collection;

/**
 * The standard deserializers of the core: JSON arrays read into the core list interfaces, which
 * Jackson cannot instantiate itself. Paged and pageable lists become a PagedArrayList, other data
 * lists a DataList.
 */
public class LorvemexCoreDeserializers extends Deserializers.Base
{
	@Override
	public JsonDeserializer<?> findCollectionDeserializer(CollectionType type, DeserializationConfig config, BeanDescription beanDesc,
			TypeDeserializer elementTypeDeserializer, JsonDeserializer<?> elementDeserializer) throws JsonMappingException
	{
		// The raw class is compared by identity, so a class that implements one of these
		// interfaces does not match.
		Class<?> raw = type.getRawClass();
		// Only the interfaces themselves: concrete lists are left to Jackson.
		if (raw == IPagedList.class || raw == IPageableList.class || raw == IDataList.class)
		{
			// The element deserializer may still be null here; createContextual supplies it.
			return new CoreListDeserializer(type, elementDeserializer, elementTypeDeserializer);
		}
		// Returning null lets Jackson try its other deserializers for this type.
		return null;
	}

	private static class CoreListDeserializer extends LorvemexCollectionDeserializer<Collection<Object>, Object> implements ContextualDeserializer
	{
		private static final long	serialVersionUID	= 1L;
		private final JavaType		listType;
		private final TypeDeserializer	typeDeser;

		CoreListDeserializer(JavaType listType, JsonDeserializer<?> deser, TypeDeserializer typeDeser)
		{
			super(listType, deser, typeDeser, null, null);
			// The list type and type deserializer are kept so that createContextual and createList
			// can use them.
			this.listType = listType;
			this.typeDeser = typeDeser;
		}

		/**
		 * Returns this instance when it already has an element deserializer. Otherwise it builds a
		 * new instance with one found for the list's content type and the given property, and this
		 * instance stays unchanged.
		 */
		@Override
		public JsonDeserializer<?> createContextual(DeserializationContext ctxt, BeanProperty property) throws JsonMappingException
		{
			// The element deserializer is found once the context is known.
			if (getContentDeserializer() != null)
				return this;
			return new CoreListDeserializer(listType, ctxt.findContextualValueDeserializer(listType.getContentType(), property), typeDeser);
		}

		@Override
		protected Collection<Object> createList()
		{
			// IDataList alone gets a DataList; IPagedList and IPageableList both get a
			// PagedArrayList. The cast to String[] selects the array-taking constructor and passes
			// null to it.
			if (listType.getRawClass() == IDataList.class)
				return new DataList<Object>((String[]) null);
			return new PagedArrayList<Object>((String[]) null);
		}
	}
}
