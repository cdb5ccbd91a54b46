package com.lorvemex.core.web.servlet;

import com.lorvemex.core.json.mixin.JsonMessagesTranslator;
import com.lorvemex.core.utilities.Logger;

/**
 * This is a place-holder for URL mapping parameters deserialization
 * that does no conversion at all.
 *
 */
public class WebUrlNoOpParameterDeserializer implements IWebUrlParameterDeserializer
{
    /**
     * The logger is named after JsonMessagesTranslator rather than this class.
     */
    private static Logger logger = Logger.getLogger(JsonMessagesTranslator.class.getName());

    /* (non-Javadoc)
     * @see com.lorvemex.core.web.servlet.IWebUrlParameterDeserializer#toJava(java.lang.String, java.lang.Class)
     */
    @Override
    public <T> T toJava(String json, Class<T> messageClass)
    {
        // Always returns null, so callers must treat a null result as no parameters.
        return null;
    }

}
