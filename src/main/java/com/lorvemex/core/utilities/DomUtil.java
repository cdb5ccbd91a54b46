/*
 * Converts objects to XML strings and back for two object models: Axiom OMElement trees and
 * JAXB-bound classes. Both directions choose a path by type and use the shared JAXB context from
 * JAXBContextCache for bound classes. Failures are logged and give null, as do unsupported types.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.xml.JAXBContextCache;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.builder.StAXBuilder;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;

public class DomUtil
{
	private static Logger logger = Logger.getLogger(DomUtil.class.getName());

	/**
	 * Serialises an OMElement directly; otherwise it marshals a JAXBElement or an instance of a
	 * class annotated with XmlRootElement. Any other object, and any serialise or marshal failure,
	 * gives null.
	 */
	public static String convertJavaToXML(Object inputObject)
	{
		if (inputObject instanceof OMElement)
		{
			OMElement omElement = (OMElement)inputObject;
			StringWriter writer = new StringWriter();

			try
			{
				omElement.serialize(writer);

				return writer.toString();
			}
			catch (XMLStreamException e)
			{
				logger.log(Logger.LOG_ERROR, "Could not serialize ", e);
			}
		}
		else if (inputObject instanceof JAXBElement || inputObject.getClass().getAnnotation(XmlRootElement.class) != null)
		{
			try
			{
				JAXBContext jaxbContext = JAXBContextCache.getContext();
				StringWriter writer = new StringWriter();

				jaxbContext.createMarshaller().marshal(inputObject, writer);

				return writer.toString();
			}
			catch (JAXBException e)
			{
				logger.log(Logger.LOG_ERROR, "Could not marshal ", e);
			}
		}

		return null;
	}

	/**
	 * Parses the toString form of data. When elementTypeClass is an OMElement type the result is
	 * an Axiom document element; for JAXB types it is an unmarshalled object. Failures and other
	 * types give null.
	 */
	public static Object convertXMLtoJava(Class<?> elementTypeClass, Object data)
	{
		if (OMElement.class.isAssignableFrom(elementTypeClass))
		{
			Reader in = new StringReader(data.toString());

			try
			{
				XMLStreamReader xmlreader = createXMLStreamReader(in);

				StAXBuilder builder = new StAXOMBuilder(xmlreader);

				return builder.getDocumentElement();
			}
			catch( XMLStreamException e )
			{
				logger.log(Logger.LOG_ERROR, "Could not create XML stream reader ", e);
			}
		}
		else if (JAXBElement.class.isAssignableFrom(elementTypeClass) || elementTypeClass.getAnnotation(XmlRootElement.class) != null)
		{
			try
			{
				JAXBContext jaxbContext = JAXBContextCache.getContext();

				String XML = data.toString();

				Object result = jaxbContext.createUnmarshaller().unmarshal(createXMLStreamReader(new StringReader(XML)));

				// A JAXBElement wrapper is unwrapped so callers receive the bound value itself
				// rather than the wrapper.
				if (result instanceof JAXBElement)
				{
					return ((JAXBElement<?>)result).getValue();
				}

				return result;
			}
			catch( JAXBException e )
			{
				logger.log(Logger.LOG_ERROR, "Could not unmarshal ", e);
			}
			catch( XMLStreamException e )
			{
				logger.log(Logger.LOG_ERROR, "Could not unmarshal ", e);
			}
		}

		return null;
	}

	/* Creates a stream reader that neither processes DTDs nor resolves external entities */
	private static XMLStreamReader createXMLStreamReader(Reader in) throws XMLStreamException
	{
		// Both properties are set on a fresh factory in each call, so every parse in this class
		// goes through them.
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

		return factory.createXMLStreamReader(in);
	}
}
