/*
 * Reads a REST response body fully into a String and returns it as the handler's result. The
 * charset comes from the content encoding when one is given, and falls back to UTF-8 otherwise. An
 * IOException while reading is rethrown as RestServiceInvocationException, so callers deal with
 * one checked exception type.
 */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.webService.epr.IRestEndpoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Simple base class for response message handlers
 *
 */
public abstract class AbstractRestResponseMessageHandler 
	implements IRestResponseMessageHandler
{

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.webService.rest.IRestResponseMessageHandler#processResponse(com.lorvemex.core.webService.epr.IRestEndpoint, java.io.InputStream, long, java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public Object processResponse( IRestEndpoint endpoint
									, InputStream content
									, long contentLength
									, String contentEncoding
									, String contentType
									, boolean isSuccess) 
			throws RestServiceInvocationException 
	{

		try {
			if ( contentEncoding != null ) {
				// Charset.forName throws unchecked exceptions for an unknown or malformed name,
				// and those pass through the IOException catch below.
				return readFullyWithCharset( content, Charset.forName(contentEncoding));
			}
			else {
				return readFullyWithCharset( content, StandardCharsets.UTF_8); // default to UTF8
			}
		}
		catch( IOException e ) {
			throw new RestServiceInvocationException("Response content reading failed", e);
		}
		
	}

	private String readFullyWithCharset(InputStream in, Charset charSet) throws IOException {

		final StringBuilder textBuilder = new StringBuilder();
		
		// use reader with the specified charset as the input stream content 
		try (Reader reader = new BufferedReader(new InputStreamReader
												(in, charSet ))) 
		{
			int c = 0;
			// Reads one char at a time while the BufferedReader batches the underlying reads;
			// empty content yields an empty string.
			while((c = reader.read())!= -1) {
				textBuilder.append((char)c);
			}
		}
		
		return textBuilder.toString();
	}
	
}
