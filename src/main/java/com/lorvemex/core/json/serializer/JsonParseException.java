package com.lorvemex.core.json.serializer;

/**
 * Thrown by the JSON serializer and deserializer utilities when an object cannot be written as
 * JSON or JSON cannot be read into an object. It is checked, so callers must handle it.
 */
public class JsonParseException extends Exception
{
	/**
	 * A fixed value keeps serialized instances compatible while the class's fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public JsonParseException(String message)
	{
		super(message);
	}

	public JsonParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
