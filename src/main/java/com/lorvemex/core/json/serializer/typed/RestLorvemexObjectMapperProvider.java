/*
 * JAX-RS provider of the typed JSON object mapper for both application/typed+json and
 * application/json. On top of the base provider's mapper it registers typed mix-ins for
 * application process data, modifiable list elements and paged lists. It also supplies a mix-in
 * resolver keyed by the TYPED format name and the Lorvemex typed annotation introspector built
 * with the verbose flag.
 */
package com.lorvemex.core.json.serializer.typed;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.typed.TypedApplicationProcessDataMixIn;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ModifiableSimpleListElement;
import com.lorvemex.core.database.list.modifiableListElement.TypedModifiableListElementMixIn;
import com.lorvemex.core.database.list.pagedListWrapper.TypedPagedArrayListMixIn;
import com.lorvemex.core.json.mixin.JsonRegistryMixInResolver;
import com.lorvemex.core.json.rest.RestBaseObjectMapperProvider;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.ext.Provider;

@Provider
@Consumes(
{
		"application/typed+json", "application/json"
})
@Produces(
{
		"application/typed+json", "application/json"
})
public class RestLorvemexObjectMapperProvider extends RestBaseObjectMapperProvider
{

	// Name of the JSON property that holds the type id. It must equal
	// PolymorphicTypeResolver.TYPE_IDENTIFIER, and RestTypedObjectMapperProvider and
	// RestTypedJsonInferredMessageHandler both read it from here.
	public static final String TYPE_IDENTIFIER = "@type";
	
	public RestLorvemexObjectMapperProvider()
	{
		this(true);
	}
	
	
	public RestLorvemexObjectMapperProvider(boolean verbose)
	{
		super(verbose);
		getObjectMapper().addMixIn(ApplicationProcessData.class, TypedApplicationProcessDataMixIn.class);
		// The class and its interface get the same mix-in, so it applies whether a value is
		// handled as ApplicationProcessData or through the interface.
		getObjectMapper().addMixIn(IApplicationProcessData.class, TypedApplicationProcessDataMixIn.class);
		getObjectMapper().addMixIn(ModifiableSimpleListElement.class, TypedModifiableListElementMixIn.class);
		getObjectMapper().addMixIn(IPagedList.class, TypedPagedArrayListMixIn.class);
	}

	@Override
	protected JsonRegistryMixInResolver createMixInResolver()
	{
		return new JsonRegistryMixInResolver(JsonSerializerUtil.Format.TYPED.name());
	}
	
	@Override
	protected JacksonAnnotationIntrospector createJacksonAnnotationIntrospector()
	{
		return new LorvemexTypedJacksonAnnotationIntrospector(verbose);
	}

}
