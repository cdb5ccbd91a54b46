package com.lorvemex.core.json.rest;

import com.lorvemex.core.json.mixin.IJsonMessagesTranslator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.ext.Provider;

/**
 * Serves the class-typed JSON media type, adding default typing on top of the base provider's
 * mapper.
 */
@Provider
@Consumes(LorvemexRestMediaTypes.APPLICATION_CLASS_JSON)
@Produces(LorvemexRestMediaTypes.APPLICATION_CLASS_JSON)
public class RestObjectMapperProvider extends RestBaseObjectMapperProvider
{
	public RestObjectMapperProvider()
	{
	    super();
        // With deserialization default typing, objects being serialized get their type 
        // wrapped into their output. Inversely, when a type has a corresponding type
        // information in the JSON object being deserialized, Jackson will use that
        // when instantiating the object.
        getObjectMapper().activateDefaultTyping(BasicPolymorphicTypeValidator.builder()
                .allowIfSubType("com.lorvemex.")
                .allowIfSubType("java.")
                .allowIfSubType("javax.xml.")
                .allowIfSubTypeIsArray()
                .build(), ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);
        
        // Null-valued properties are left out of the output.
        getObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
	}
	
	
	@Override
	public ObjectMapper getContext(Class<?> type) 
	{
	    if(IJsonMessagesTranslator.class.isAssignableFrom(type))
	    {
	        // Translators get a copy so root wrapping never leaks into the shared mapper used for
	        // every other type. A new copy is made on each call.
	        return getObjectMapper().copy()
    	        .configure(DeserializationFeature.UNWRAP_ROOT_VALUE, true)
    	        .configure(SerializationFeature.WRAP_ROOT_VALUE, true);
	    }
	    else        
	        return getObjectMapper();
	}
}
