package com.lorvemex.core.xml;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IXMLSerializer;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.UnknownXMLSerializerException;
import com.lorvemex.core.factories.XMLSerializerFactoryRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Serializes only IEntity objects, choosing the serializer registered for the entity's QName.
 */
public class MJSerializerUtil implements IXMLSerializerUtil
{

	/**
	 * Returns a string that needs no further formatting. This method can be used
	 * to update existing XML for various XML serializer implementations
	 */
	public String getXML(Object entity) throws XMLSerializationException 
	{
		IXMLWriter	writer;

        writer = new StringBufferXMLWriter();
        writeXML(entity, writer);
        return writer.toString();
	}

	/**
	 * Some serializers will not split the XML using indentation or whitespace. 
	 * In these cases this method will return the same string value as getXML() 
	 */
	public String getUnformattedXML(Object obj) throws XMLSerializationException 
	{
		return getXML(obj);
	}

	/**
	 * Some serializers can actually return an XML stream 
	 */
	public void writeXML(Object entity, OutputStream out) throws XMLSerializationException 
	{
        // The whole XML is built in memory before any byte reaches the stream, so a failed
        // serialization writes nothing.
        IXMLWriter writer = new StringBufferXMLWriter();
        try
        {
            writeXML(entity, writer);
            String  xml;

            xml = ((StringBufferXMLWriter)writer).toString();
            // Always UTF-8, matching the deserializer's String path.
            byte[] bytes = xml.getBytes("UTF-8");
            out.write(bytes, 0, bytes.length);
        }
        catch (IOException   ioe)
        {
            throw new XMLSerializationException(XMLSerializationException.IO_ERROR,
                                                "IO Exception in getXMLStream()", ioe);
        }
	}

	/**
	 * Create an XML stream using the given XML writer that may optimise its work based 
	 * on the underlying implementation 
	 */
	public void writeXML(Object entity, IXMLWriter writer)
												throws XMLSerializationException
	{
		this.writeXML(entity, writer, null);
	}
	
	public void writeXML(Object obj, IXMLWriter writer, Vector<INamespaceMapping> namespaces)
													throws XMLSerializationException
	{
		IXMLSerializer  serializer;

		if (obj == null)
			throw new XMLSerializationException(XMLSerializationException.NULL_ENTITY,
												"Cannot serialize null object");
		if (!(obj instanceof IEntity))
			throw new XMLSerializationException(XMLSerializationException.INVALID_TYPE,
												"Can only serialize IEntity");
		IEntity entity = (IEntity) obj;
        try
        {
            serializer = XMLSerializerFactoryRegistry.getInstance().
                                    getXMLSerializerForEntity(entity.getEntityQName());
            // Namespaces are applied only when given, so a null list leaves the serializer's own
            // settings in place.
            if (namespaces != null)
            	serializer.setNamespaces(namespaces);
            // The true flag is passed for every entity, whichever writeXML overload was called.
            serializer.serialize(writer, true, entity);
        }
        catch (UnknownXMLSerializerException   uxse)
        {
            throw new XMLSerializationException(XMLSerializationException.UNKNOWN_SERIALISER,
                                                "Unknown serializer for entity", uxse);
        }
	}

	public void reset() 
	{
		// nothing to do here
	}

}
