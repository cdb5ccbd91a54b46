/*
 * Configures the inherited Jackson mapper so that entities carry a "@qname" property naming their
 * type on output, and so that this property picks the concrete class on input. The constructor
 * attaches mix-ins to the mapper. QNameResolver turns objects into qname ids and turns ids back
 * into Java types. To resolve an id it calls getClassFromQName, which checks the static registry
 * first and then falls back to EntityFactory. getContext ignores the requested type and hands
 * every caller the same configured mapper.
 */
package com.lorvemex.core.json.rest;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.qname.QnameApplicationProcessDataMixIn;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.ModifiableSimpleListElement;
import com.lorvemex.core.database.list.QnameSimpleListElementMixIn;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.database.list.modifiableListElement.QnameModifiableListElementMixIn;
import com.lorvemex.core.database.list.pagedListWrapper.PagedArrayListMixIn;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.utilities.Logger;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.ext.Provider;

@Provider
@Consumes("application/entity+json")
@Produces("application/entity+json")
public class RestQNameObjectMapperProvider extends RestBaseObjectMapperProvider {

	/**
	 * Maps qname ids to classes and is shared by all instances. It is filled only in the static
	 * initializer, so it is complete before any resolver can query it. Entries here take
	 * precedence over EntityFactory.
	 */
	private static Map<String, Class<?>> registeredClasses = new HashMap<String, Class<?>>();

	
	static {
		// Runs once when the class loads, so getClassFromQName never sees an empty registry.
		init();
	}
	
	public RestQNameObjectMapperProvider() {
		super();

		// Every IXMLSerializable implementation picks up QNameMixin: "@qname" is written first,
		// empty values are dropped, and QNameResolver reads and writes the type id.
		getObjectMapper().addMixIn(IXMLSerializable.class, QNameMixin.class);

		// Both the concrete class and its interface are mapped. This lets the mix-in apply whether
		// the declared type is ApplicationProcessData or IApplicationProcessData.
		getObjectMapper().addMixIn(ApplicationProcessData.class,
				QnameApplicationProcessDataMixIn.class);
		getObjectMapper().addMixIn(IApplicationProcessData.class,
				QnameApplicationProcessDataMixIn.class);

		getObjectMapper().addMixIn(SimpleListElement.class,
				QnameSimpleListElementMixIn.class);

		getObjectMapper().addMixIn(ISimpleListElement.class,
				QnameSimpleListElementMixIn.class);

		// Paged lists get their own mix-in rather than the qname one used for the other types
		// here.
		getObjectMapper().addMixIn(IPagedList.class, PagedArrayListMixIn.class);

		getObjectMapper().addMixIn(ModifiableSimpleListElement.class,
				QnameModifiableListElementMixIn.class);
	}

	private static void init() {
		// Maps "core:applicationProcessData" to ApplicationProcessData and
		// "core:simpleListElement" to SimpleListElement. These ids resolve without consulting
		// EntityFactory.
		registeredClasses.put("core:applicationProcessData",
				ApplicationProcessData.class);
		registeredClasses.put("core:simpleListElement",
				SimpleListElement.class);
	}
	
	@Override
	public ObjectMapper getContext(Class<?> type) {
		return getObjectMapper();
	}

	/**
	 * Carries the same inclusion and type-id settings as QNameMixin, but without a property order.
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, property = ENTITY_ID_NAME)
	@JsonTypeIdResolver(QNameResolver.class)
	public static @interface QNamePropertyMixin {
	}

	@JsonPropertyOrder(value = ENTITY_ID_NAME, alphabetic = true)
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, property = ENTITY_ID_NAME)
	@JsonTypeIdResolver(QNameResolver.class)
	public static @interface QNameMixin {

	}

	/**
	 * Used both as the JSON property that holds the type id and as the first property in the
	 * output order.
	 */
	public static final String ENTITY_ID_NAME = "@qname";

	
	/**
	 * Checks the registry first and EntityFactory second. Returns whatever EntityFactory returns
	 * when the registry has no entry, which may be null for an unknown id.
	 */
	public static Class<?> getClassFromQName(String qname){
		
		Class<?> clazz  = null;
		
		clazz = registeredClasses.get(qname);
		
		if(clazz == null){		
			clazz = EntityFactory.getQNameClass(qname);
		}
		
		return clazz;
	}
	
	
	public static class QNameResolver extends TypeIdResolverBase implements
			TypeIdResolver {

		private static Logger logger = Logger.getLogger(QNameResolver.class
				.getName());
		private static final String RESOLVER_DESCRIPTION = "RestQNameObjectMapperProvider.QNameResolver";
		/**
		 * Set by init. idFromBaseType dereferences it, so init must be called before
		 * idFromBaseType.
		 */
		private JavaType baseType;

		public void init(JavaType baseType) {
			this.baseType = baseType;
		}

		@Override
		public String idFromBaseType() {
			// Passes a null value, so the id comes from the JAXB short name of the base type's raw
			// class rather than from an instance.
			return idFromValueAndType(null, baseType.getRawClass());
		}

		@Override
		public String idFromValueAndType(Object value, Class<?> suggestedType) {
			// With no instance, only the class can name the type. With an instance, the value
			// itself decides the short name.
			if (value == null) {
				return JsonUtils.createJAXBShortName(suggestedType);
			}
			return JsonUtils.createShortName(value);
		}

		@Override
		public String idFromValue(Object value) {
			return JsonUtils.createShortName(value);
		}

		@Override
		public JavaType typeFromId(DatabindContext context, String id)
				throws IOException {
			logger.log(Logger.LOG_DEBUG, "Getting JavaType for ID " + id);
			Class<?> clazz = null;
			
			// Resolution follows the same order as getClassFromQName: the registry first, then
			// EntityFactory.
			clazz = getClassFromQName(id);
			
			if (clazz != null) {
				// Builds the type from the default TypeFactory, not from the one held by the
				// passed context.
				return TypeFactory.defaultInstance().constructType(clazz);
			} else {
				logger.log(Logger.LOG_ERROR, "Failed to get type from id " + id);
			}
			// An unknown id is logged at error level and yields null instead of an exception.
			return null;

		}

		@Override
		public String getDescForKnownTypeIds() {
			return RESOLVER_DESCRIPTION;
		}

		@Override
		public JsonTypeInfo.Id getMechanism() {
			return JsonTypeInfo.Id.CUSTOM;
		}
	}

}
