/*
 * Turns XML from a stream or a string into objects with JAXB, reading through a StAX reader built
 * with DTD and external entity support turned off. The unmarshaller comes from the module's bind
 * context when that has a JAXB context, else from the process-wide bind context, else from
 * JAXBContextCache, and reset marks that cache dirty. The string form encodes to UTF-8 and passes
 * the bytes to the stream form, which closes the stream in every outcome.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.entities.XMLParseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * Instances hold no state; each parse builds a fresh factory, reader and unmarshaller.
 */
public class JAXBDeserializerUtil extends BaseXMLDeserializerUtil implements
		IXMLDeserializerUtil {

	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.IXMLDeserializerUtil#createFromXML(java.io.InputStream)
	 */
	@Override
	public Object createFromXML(InputStream xml) throws XMLParseException {
		try {
			// Disable external entities and DTDs
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			// The reader is created only after both properties are set, because a StAX factory
			// applies its settings to readers created afterwards.
			XMLStreamReader parser = factory.createXMLStreamReader(xml);
			
			Unmarshaller u = getUnmarshaller();
			// Unmarshalling from the configured reader rather than the raw stream keeps those
			// parser settings in effect.
			return u.unmarshal( parser );
		} catch (JAXBException ex) {
			throw new XMLParseException("Failed to parse xml", ex );
		} catch (Throwable t){
			// Any other Throwable, such as an XMLStreamException from creating the reader, is
			// wrapped here with its cause.
			throw new XMLParseException("Failed to parse xml '" + xml + "'", t );
		} finally{
			try{
				// Callers must not reuse the stream after this call, and a failure to close is
				// swallowed so it cannot replace the parse result or exception.
				xml.close();
			}catch (IOException e){ /* ignore */}
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.IXMLDeserializerUtil#createFromXML(java.lang.String)
	 */
	@Override
	public Object createFromXML(String xml) throws XMLParseException {
		try {
			// Every Java platform must support UTF-8, so the encoding exception is not expected in
			// practice.
			return createFromXML( new ByteArrayInputStream(xml.getBytes("UTF-8")) );
		} catch (UnsupportedEncodingException ex) {
			throw new XMLParseException("Exception attempting to get bytes", ex);
		}
	}

	@Override
	public void reset() {
		// Bind contexts are untouched, so a module or process bind context that supplies its own
		// JAXB context is not affected by reset.
		JAXBContextCache.markDirty();
	}
	
	/**
	 * Gets the unmarshaller.
	 *
	 * @return the unmarshaller
	 * @throws JAXBException the JAXB exception
	 */
	protected Unmarshaller getUnmarshaller() throws JAXBException {
		IXMLBindContext bindContext = null;
		if(ModuleContext.getModuleContext()!=null){
			bindContext = ModuleContext.getModuleContext().getXmlBindContext();
		}
		if(bindContext == null){
			bindContext = XMLBindContext.getBindContext();
		}
		// A bind context without a JAXB context is treated like no bind context and falls through
		// to the cache.
		if(bindContext != null && bindContext.getJaxbContext() != null){
			JAXBContext jc = bindContext.getJaxbContext();
	        Unmarshaller unmarshaller = jc.createUnmarshaller();
	        unmarshaller.setEventHandler(new UnmarshalEventHandler());
	        
	        // Properties are applied in map iteration order; a name the unmarshaller rejects
	        // raises a PropertyException, which createFromXML wraps.
	        Map<String, Object> unmarshallingProps = bindContext.getUnmarshallingProperties();
			for(String property: unmarshallingProps.keySet()){
				unmarshaller.setProperty(property, unmarshallingProps.get(property));
			}
	        
			return unmarshaller;
		}else{
	        JAXBContext jc = JAXBContextCache.getContext();
	        Unmarshaller unmarshaller = jc.createUnmarshaller();
	        // The default path applies no extra unmarshalling properties.
	        unmarshaller.setEventHandler(new UnmarshalEventHandler());
			return unmarshaller;
		}
	}
	
	/**
	 * The Class UnmarshalEventHandler.
	 */
	private class UnmarshalEventHandler implements ValidationEventHandler{

		/* (non-Javadoc)
		 * @see javax.xml.bind.ValidationEventHandler#handleEvent(javax.xml.bind.ValidationEvent)
		 */
		@Override
		public boolean handleEvent( ValidationEvent event ){
			// Returning true asks JAXB to keep going after each reported event instead of
			// aborting, so non-fatal problems do not stop unmarshalling.
			return true; // event was handled correctly, try to continue 
		}
	}
}
