/*
 * Turns a JSON string into an instance of the requested class, using the ObjectMapper that the
 * REST object mapper provider supplies for that type.
 */
package com.lorvemex.core.web.manager;

import com.lorvemex.core.json.mixin.JsonMessagesTranslator;
import com.lorvemex.core.json.rest.RestObjectMapperProvider;
import com.lorvemex.core.utilities.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringReader;

import javax.ws.rs.ext.ContextResolver;

public class WebUrlJSONParameterDeserializer implements IWebUrlParameterDeserializer
{

    private static Logger logger = Logger.getLogger(JsonMessagesTranslator.class.getName());

    @Override
    public <T> T toJava(String string, Class<T> valueType)
    {
        // A new provider is made on each call. A null mapper or any read failure gives null rather
        // than an exception, and read failures are logged.
        ContextResolver<ObjectMapper> contextResolver = new RestObjectMapperProvider();
        try {
            ObjectMapper mapper = contextResolver.getContext(valueType);
            if (mapper == null) {
                return null;
            }
            return mapper.readValue(new StringReader(string), valueType);
        } catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Error de-serializing the json string", e);
            return null;
        }

    }
}
