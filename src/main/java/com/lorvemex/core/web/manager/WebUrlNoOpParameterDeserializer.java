/*
 * Ignores its input and returns null for every string and target type, so this deserializer never
 * converts a parameter.
 */
package com.lorvemex.core.web.manager;

import com.lorvemex.core.json.mixin.JsonMessagesTranslator;
import com.lorvemex.core.utilities.Logger;

public class WebUrlNoOpParameterDeserializer implements IWebUrlParameterDeserializer
{

    private static Logger logger = Logger.getLogger(JsonMessagesTranslator.class.getName());

    @Override
    public <T> T toJava(String string, Class<T> valueType)
    {
        return null;
    }
}
