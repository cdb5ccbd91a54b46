/*
 * Converts objects to JSON text and parses JSON back into a requested type.
 */
package com.lorvemex.core.json.mixin;

public interface IJsonMessagesTranslator
{
    String toJSON(Object obj) throws Exception;

    <T> T toJava(String string, Class<T> valueType) throws Exception;
}
