/*
 * Package-private contract that turns a JSON string into an object of the given class.
 */
package com.lorvemex.core.web.manager;

interface IWebUrlParameterDeserializer
{
    <T> T toJava(String jsonStr, Class<T> clazz);
}
