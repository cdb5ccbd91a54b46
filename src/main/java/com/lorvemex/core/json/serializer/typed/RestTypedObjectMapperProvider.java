/*
 * Typed object mapper provider that also indents its output and turns on default typing through a
 * custom resolver builder. Because of that builder, type ids are written for IXMLSerializable
 * values even when they carry no PolymorphicTypeResolver annotation.
 */
package com.lorvemex.core.json.serializer.typed;

import com.lorvemex.core.entities.IXMLSerializable;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class RestTypedObjectMapperProvider extends RestLorvemexObjectMapperProvider
{
	public RestTypedObjectMapperProvider()
	{
		
		getObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);
				
		//Set the custom type resolver as the default
		getObjectMapper().setDefaultTyping(new CustomTypeResolverBuilder());
	}
	
	private static class CustomTypeResolverBuilder extends ObjectMapper.DefaultTypeResolverBuilder
	{
		public CustomTypeResolverBuilder()
	    {
	        this(ObjectMapper.DefaultTyping.NON_FINAL);
	    }

	    protected CustomTypeResolverBuilder(ObjectMapper.DefaultTyping t)
	    {
	        super(t);
	        
	        // Type ids come from TypeResolver and are written as an @type property inside the
	        // object.
	        init(JsonTypeInfo.Id.CUSTOM, new TypeResolver());

	        inclusion(JsonTypeInfo.As.PROPERTY);
	        typeProperty(RestLorvemexObjectMapperProvider.TYPE_IDENTIFIER);
	    }
	    
	    @Override
	    public boolean useForType(JavaType t)
	    {
	    	Class<?> clazz = t.getRawClass();
	    	
	    	// This check replaces the NON_FINAL rule passed above: only IXMLSerializable types get
	    	// a type id, whether final or not.
	    	if(IXMLSerializable.class.isAssignableFrom(clazz))
	    		return true;
	    	
	    	return false;	    
	    }
	}
}
