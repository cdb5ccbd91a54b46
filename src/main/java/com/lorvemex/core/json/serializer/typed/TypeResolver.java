/*
 * Maps between Java classes and the short type ids written to and read from the @type property.
 * When writing, an entity's id is the local part of its QName, and any other class is named
 * through the JAXB class collection, with the simple class name as the last resort. When reading,
 * an id is tried under each entity type namespace, then as a JAXB type name, then as a list filter
 * id. Ids carry no namespace, so the same local name in two namespaces resolves to the first
 * namespace in EntityFactory's order.
 */
package com.lorvemex.core.json.serializer.typed;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.IListFilterFactory;
import com.lorvemex.core.factories.ListFilterFactory;
import com.lorvemex.core.factories.UnknownListFilterException;
import com.lorvemex.core.jaxb.IJAXBClassCollection;
import com.lorvemex.core.jaxb.JAXBClassCollection;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.XMLNamespaces;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.impl.TypeIdResolverBase;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;

import javax.xml.namespace.QName;

public class TypeResolver extends TypeIdResolverBase implements TypeIdResolver
{
	private static final Logger logger = Logger.getLogger(TypeResolver.class.getName());
	private static final String RESOLVER_DESCRIPTION = "PolymorhpismTypeIdResolver";	
	/**
	 * Set by init, so idFromBaseType needs init to have been called first.
	 */
	private JavaType baseType;

	public void init(JavaType baseType)
	{
		this.baseType = baseType;
	}

	@Override
	public String idFromValue(Object value)
	{
		if(value instanceof IEntity)
		{
			IEntity entity = (IEntity)value;
			// Only the local part is kept: a QName ns:Order gives the id Order, which
			// getClassFromId turns back into ns:Order by trying each namespace.
			return entity.getEntityQName().getLocalPart();
		}
		else
			return idFromClass(value.getClass());
	}

	@Override
	public String idFromBaseType()
	{
		// The base type has no instance, so the id is derived from its class alone.
		return idFromValueAndType(null, baseType.getRawClass());
	}

	@Override
	public String idFromValueAndType(Object value, Class<?> suggestedType)
	{
		String id = null;

		// With no value, the id is taken from the suggested type
		if(value == null)
		{
			id = idFromClass(suggestedType);
		}
		else
		{
			id = idFromValue(value);
		}

		return id;
	}

	@Override
	public JavaType typeFromId(DatabindContext context, String id) throws IOException
	{
		Class<?> clazz = getClassFromId(id);

		// An id that cannot be resolved is logged and null is returned rather than thrown.
		if(clazz != null)
			return TypeFactory.defaultInstance().constructType(clazz);
		else
			logger.log(Logger.LOG_ERROR, "Failed to get type from id " + id);

		return null;
	}

	@Override
	public String getDescForKnownTypeIds()
	{
		return RESOLVER_DESCRIPTION;
	}

	@Override
	public JsonTypeInfo.Id getMechanism()
	{
		return JsonTypeInfo.Id.CUSTOM;
	}

	public QName getQNameFromId(String id)
	{
		QName qName = null;

		String[] namespaces = EntityFactory.getTypeNamespaces();
		for(String namespace : namespaces)
		{
			String shortQName = namespace + ":" + id;
			qName = XMLNamespaces.getQNameFromShortName(shortQName);

			// A QName is returned only when the short name resolves and an entity class is
			// registered under it. Otherwise the next namespace is tried, and null results when
			// none match.
			if(qName != null)
			{
				Class<?> clazz = EntityFactory.getQNameClass(shortQName);
				if(clazz != null)
				{
					return qName;
				}
			}
		}

		return null;
	}

	private String idFromClass(Class<?> suggestedType)
	{
		IJAXBClassCollection jaxbInstance = JAXBClassCollection.getInstance();
		
		String id = null;
		QName jaxbQName = jaxbInstance.getClassQName(suggestedType);
		// A class with a JAXB QName gets no type name, so it falls through to its JAXB name.
		if(jaxbQName == null)
		{
			id = jaxbInstance.getTypeByClass(suggestedType);
		}
		
		// The simple class name is used only when neither a type name nor a JAXB name is found.
		if(StringUtils.isEmpty(id))
		{
			// The cast requires the collection instance to be a JAXBClassCollection.
			id = ((JAXBClassCollection)jaxbInstance).getJAXBNameForClass(suggestedType);
		}
				
		if(StringUtils.isEmpty(id))
			return suggestedType.getSimpleName();
			
		return id;
	}

	private Class<?> getClassFromId(String id)
	{
		Class<?> clazz = null;
		
		String[] namespaces = EntityFactory.getTypeNamespaces();
		for(String namespace : namespaces)
		{
			String qname = namespace + ":" + id;
			// Entity classes take precedence over JAXB type names and list filters for the same
			// id.
			clazz = EntityFactory.getQNameClass(qname);

			if(clazz != null)
				return clazz;
		}
		
		if(clazz == null)
		{
			IJAXBClassCollection jaxbInstance = JAXBClassCollection.getInstance();
			clazz =  jaxbInstance.getClassByTypeName(id);
		}
		
		if(clazz == null)
			clazz = getClassforNonRegisteredClass(id);

		return clazz;
	}
	
	/**
	 * Resolves a type id that is neither a registered entity nor a registered JAXB type. Only list filters are
	 * looked up; anything else is logged and null returned.
	 * 
	 * @param id
	 * @return
	 */
	private Class<?> getClassforNonRegisteredClass(String id)
	{
		Class<?> clazz = getClassForFilter(id);
		if(clazz != null)
		{
			return clazz;
		}

		// An unknown id that also fails the list filter lookup is logged twice, once there and
		// once here.
		logger.log(Logger.LOG_ERROR, "The TypeResovler has been asked to deserialise the class with the id of " + id + " which neither an entity or a registered jaxb name ");
		return null;
	}

	/**
	 * Looks up the list filter class registered under the given id.
	 * 
	 * @param id
	 * @return
	 */
	private Class<?> getClassForFilter(String id)
	{
		Class<?> clazz = null;
		IListFilterFactory listFactory = ListFilterFactory.getInstance();

		try
		{
			clazz = listFactory.getListFilterClass(id);
		}
		catch(UnknownListFilterException e)
		{
			// The lookup failure is logged and turned into a null result, leaving the caller to
			// report the unresolved id.
			logger.log(Logger.LOG_ERROR, "Failed to get class for filter " + id, e);
		}

		return clazz;
	}
}
