/*
 * Plugs QName-format value decoding into the shared deserializer and names "@qname" as the key to
 * skip, so the type tag written by the matching serializer is not read back as a data entry.
 */
package com.lorvemex.core.application.process.qname;

import com.lorvemex.core.application.process.ApplicationProcessDataJsonDeserializer;
import com.lorvemex.core.json.serializer.StandardJsonDataDeserializer;
import com.lorvemex.core.json.serializer.qname.QnameJsonDataDeserializer;

/**
 * <p>Title: QnameApplicationProcessDataJsonDeserializer</p>
 * <p>Description: Deserializes QName data in JSON format.</p>
 */
public class QnameApplicationProcessDataJsonDeserializer extends ApplicationProcessDataJsonDeserializer
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor: QnameApplicationProcessDataJsonDeserializer
	 */
	public QnameApplicationProcessDataJsonDeserializer()
	{
		super();
	}

	/**
	 * @see com.lorvemex.core.application.process.ApplicationProcessDataJsonDeserializer
	 * #getDataSerializer
	 * ()
	 */
	@Override
	protected StandardJsonDataDeserializer getDataSerializer()
	{
		// A fresh instance is returned on each call, and the base class asks for one at the start
		// of each object it reads.
		return new QnameJsonDataDeserializer();
	}
	
	@Override
	protected String getTypeIdentifier()
	{
		return "@qname";
	}


}
