/*
 * Reuses the typed process-data deserializer and only changes the container it fills, so typed
 * JSON is decoded into an XMLApplicationProcessData.
 */
package com.lorvemex.core.application.process.typed;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.XMLApplicationProcessData;

/**
 * Deserializer to deserialize XML Application ProcessData using the typed JSON format.
 * 
 */
public class TypedXMLApplicationProcessDataJsonDeserializer extends TypedApplicationProcessDataJsonDeserializer
{
    
	private static final long serialVersionUID = 1L;

	/**
	 * Returns a new instance on each call, so separate deserializations never share a container.
	 */
	@Override
    protected IApplicationProcessData createApplicationProcessData()
    {
        return new XMLApplicationProcessData();
    }
   
}
