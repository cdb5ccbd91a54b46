/*
 * Data deserializer that reads with the QName inferred-message handler; every instance shares the
 * one static handler created when the class loads.
 */
package com.lorvemex.core.json.serializer.qname;

import com.lorvemex.core.json.rest.IRestJsonInferredMessageHandler;
import com.lorvemex.core.json.rest.RestQNameJsonInferredMessageHandler;
import com.lorvemex.core.json.serializer.StandardJsonDataDeserializer;

public class QnameJsonDataDeserializer extends StandardJsonDataDeserializer
{
	private static IRestJsonInferredMessageHandler handler = new RestQNameJsonInferredMessageHandler();

	public QnameJsonDataDeserializer()
	{
		super(handler);		
	}
	
	
}
