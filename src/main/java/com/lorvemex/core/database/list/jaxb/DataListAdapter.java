/*
 * Converts IDataList values to and from XML text so that JAXB can carry a list as a single string.
 * marshal writes the list through the shared cached context, and unmarshal passes the text to the
 * shared deserializer and casts its result.
 */
package com.lorvemex.core.database.list.jaxb;

import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.xml.JAXBContextCache;
import com.lorvemex.core.xml.XMLDeserializerUtil;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class DataListAdapter extends XmlAdapter<String, IDataList>
{
    public String marshal(IDataList adaptee) throws Exception
    {
        JAXBContext jc = JAXBContextCache.getContext();
        StringWriter stringWriter = new StringWriter();

        // A fresh Marshaller is made on each call because JAXB marshallers are not thread-safe,
        // while the cached context is.
        Marshaller marshaller = jc.createMarshaller();
        marshaller.marshal(adaptee, stringWriter);

        return stringWriter.toString();
    }

    public IDataList unmarshal(String xml) throws Exception
    {
        // Throws ClassCastException if the XML's root does not map to an IDataList.
        return (IDataList) XMLDeserializerUtil.getInstance().createFromXML(xml);
    }
}
