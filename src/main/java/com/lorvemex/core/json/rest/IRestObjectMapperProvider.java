package com.lorvemex.core.json.rest;

import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.ext.ContextResolver;

/**
 * Lets a JAX-RS runtime obtain the ObjectMapper for a type through ContextResolver, and lets
 * callers extend that mapper with mixins and modules.
 */
public interface IRestObjectMapperProvider extends ContextResolver<ObjectMapper>
{
    
    /**
     * Add a Mix In class for a particular type of object to the objectMapper
     * WARNING: This should only be used in exceptional circumstances, and other Mix In methods should be considered first.
     * 
     * @param target
     * @param mixinSource
     */
    void addMixInToMapper(Class<?> target, Class<?> mixinSource);
    
    /**
     * Add a module (or a MixInModule).
     * WARNING: This should only be used in exceptional circumstances, and other Module methods should be considered first.
     * @param module
     */
    void addModule(Module module);

    /**
     * This returns the object mapper used for this set of provider mixins.
     */
    ObjectMapper getObjectMapper();
}
