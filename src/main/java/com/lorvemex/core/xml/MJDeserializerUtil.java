/*
 * Turns an XML document into an entity chosen by its root element. The root QName picks an empty
 * entity from EntityFactory and a deserializer from XMLDeserializerFactoryRegistry, and the
 * deserializer then fills that entity from the stream. The String form encodes the text as UTF-8
 * and then goes through the stream form.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.entities.IXMLDeserializer;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownXMLDeserializerException;
import com.lorvemex.core.factories.XMLDeserializerFactoryRegistry;
import com.lorvemex.core.utilities.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.namespace.QName;

public class MJDeserializerUtil
    extends BaseXMLDeserializerUtil
    implements IXMLDeserializerUtil
{
    public Object createFromXML(InputStream xml) throws XMLParseException
    {
    	InputStream[] newStream = new InputStream[1];
     
        // getRootElement fills newStream[0], and that stream, not xml, is the one later passed to
        // deserialize.
        QName   element = XMLUtils.getRootElement(xml,newStream);

        
        if (element == null)
            throw new XMLParseException("Did not determine root element");
        try
        {
            IXMLSerializable    entity;
            IXMLDeserializer    factoryDeserializer;


         	// Lookup uses the local name and the namespace URI; for example a root {urn:x}Order
         	// calls getEntityByName("Order", "urn:x").
         	entity = EntityFactory.getInstance().
         					getEntityByName(element.getLocalPart(), element.getNamespaceURI());
            
            if (entity == null)
                throw new XMLParseException("Failed to create entity for entity name " + element);
            factoryDeserializer = XMLDeserializerFactoryRegistry.getInstance().
                                    getXMLDeserializerForEntity(element);
            factoryDeserializer.setXMLSerializable(entity);
            factoryDeserializer.deserialize(newStream[0]);
            return entity;
        }
        catch (UnknownXMLDeserializerException   uxde)
        {
            throw new XMLParseException("Failed to find deserializer for entity name"
                                                                    +" " + element, uxde);
        }
         catch (UnknownEntityException   e)
        {
            throw new XMLParseException("Failed to find entity for entity name"
                                                                    +" " + element, e);
        }
        catch (NoClassDefFoundError e)
        {
        	System.out.println("Not found: " + e);
        	e.printStackTrace();
        	throw e;
        }
    }


    public Object createFromXML(String xml) throws XMLParseException
    {
        try
        {
            return createFromXML(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        }
        catch (UnsupportedEncodingException     ex)
        {
            throw new XMLParseException("Exception attempting to get bytes", ex);
        }
    }

	public void reset() 
	{
		// nothing to do here
	}

}
