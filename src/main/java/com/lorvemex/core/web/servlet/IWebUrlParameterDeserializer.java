/*
 * Converts a URL parameter string into an instance of the given class.
 */
package com.lorvemex.core.web.servlet;

interface IWebUrlParameterDeserializer {

	<T> T toJava(String param, Class<T> rawType);
	
}
