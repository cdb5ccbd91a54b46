package com.lorvemex.core.xml;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.entities.XMLSerializationException;

import java.io.OutputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.Vector;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;

/**
 * Marshals objects through JAXB, using the bind context's properties when it has a context and the
 * cached default context otherwise.
 */
public class JAXBSerializerUtil implements IXMLSerializerUtil {

	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.IXMLSerializerUtil#getXML(java.lang.Object)
	 */
	@Override
	public String getXML(Object entity) throws XMLSerializationException {
		StringWriter out = new StringWriter();
		try {
			Marshaller m = getMarshaller();
			m.marshal( entity, out );
		}catch (JAXBException ex) {
			throw new XMLSerializationException(XMLSerializationException.IO_ERROR, "Exception while marshalling object", ex );
		}
		return out.toString();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.IXMLSerializerUtil#getUnformattedXML(java.lang.Object)
	 */
	@Override
	public String getUnformattedXML(Object entity) throws XMLSerializationException {
		StringWriter out = new StringWriter();
		try {
			Marshaller m = getUnformattedMarshaller();
			m.marshal( entity, out );
		}catch (JAXBException ex) {
			throw new XMLSerializationException(XMLSerializationException.IO_ERROR, "Exception while marshalling object", ex );
		}
		return out.toString();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.IXMLSerializerUtil#writeXML(java.lang.Object, java.io.OutputStream)
	 */
	@Override
	public void writeXML(Object entity, OutputStream out ) throws XMLSerializationException{
		try {
			Marshaller m = getMarshaller();
			m.marshal( entity, out );
		}catch (JAXBException ex) {
			throw new XMLSerializationException(XMLSerializationException.IO_ERROR, "Exception while marshalling object", ex );
		}
	}

	public void writeXML(Object entity, IXMLWriter writer) throws XMLSerializationException {
		writeXML(entity,writer,null);
	}

	@Override
	public void writeXML(
			Object entity,
			IXMLWriter writer,
			Vector<INamespaceMapping> namespaces)
	throws XMLSerializationException {
		// Yes, this is not as efficient as streaming directly to the writer
		// but it is more resilient to failed xml elements as it does not 
		// write anything until it completes the marshalling. Without this,
		// you could end up with partial xml in the stream. 
		writer.addXML( getXML(entity) );
	}

	@Override
	public void reset() {
		JAXBContextCache.markDirty();
	}

	/**
	 * Gets the marshaller.
	 *
	 * @return the marshaller
	 * @throws JAXBException the JAXB exception
	 */
	protected Marshaller getMarshaller() throws JAXBException {
		IXMLBindContext bindContext = getBindContext();
		if(bindContext != null && bindContext.getJaxbContext() != null){
			// On this path formatting depends only on the bind context's marshalling properties,
			// so formatted and unformatted output look the same.
			return getMarshallerWithBindContext(bindContext);
		}
		else{
			Marshaller marshaller = getMarshallerWithDefaultContext();
			// Only the default context path switches on indentation; getUnformattedMarshaller
			// omits this line.
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			return marshaller;
		}
	}
	
	/**
	 * Gets the unformatted marshaller.
	 *
	 * @return the marshaller
	 * @throws JAXBException the JAXB exception
	 */
	protected Marshaller getUnformattedMarshaller() throws JAXBException {
		IXMLBindContext bindContext = getBindContext();
		if(bindContext != null && bindContext.getJaxbContext() != null){
			return getMarshallerWithBindContext(bindContext);
		}
		else{
			return getMarshallerWithDefaultContext();
		}
	}
	
	/**
	 * @return IXMLBindContext
	 */
	private IXMLBindContext getBindContext() {
		IXMLBindContext bindContext = null;
		if(ModuleContext.getModuleContext()!=null){
			bindContext = ModuleContext.getModuleContext().getXmlBindContext();
		}
		if(bindContext == null){
			bindContext = XMLBindContext.getBindContext();
		}
		return bindContext;
	}
	
	/**
	 * @param bindContext
	 * @return the marshaller entitled with IXMLBindContext
	 */
	private Marshaller getMarshallerWithBindContext(IXMLBindContext bindContext)
			throws JAXBException, PropertyException {
		JAXBContext jc = bindContext.getJaxbContext();
		Marshaller marshaller = jc.createMarshaller();
		Map<String, Object> marshallingProps = bindContext.getMarshallingProperties();
		for(String property: marshallingProps.keySet()){
			marshaller.setProperty(property, marshallingProps.get(property));
		}
		 	
		INamespacePrefixMapper prefixMapper = getLorvemexPrefixMapper();
		// A prefix mapper already supplied through the bind context's properties is kept; the
		// default one only fills the gap.
		if(marshaller.getProperty(prefixMapper.getPrefixMapperProperty())==null){
			marshaller.setProperty(prefixMapper.getPrefixMapperProperty(), prefixMapper );
		}

		return marshaller;
	}

	/**
	 * @return the marshaller entitled with default context
	 */
	private Marshaller getMarshallerWithDefaultContext() throws JAXBException, PropertyException {
		JAXBContext jc = JAXBContextCache.getContext();
		Marshaller marshaller = jc.createMarshaller();
		
		INamespacePrefixMapper prefixMapper = getLorvemexPrefixMapper();
		// Always replaces any mapper, because a default context marshaller has no configured
		// properties.
		marshaller.setProperty(prefixMapper.getPrefixMapperProperty(), prefixMapper );

		return marshaller;
	}

	/**
	 * @return the prefix mapper
	 */
	private INamespacePrefixMapper getLorvemexPrefixMapper() throws JAXBException {
		// The mapper comes from the active factory, so its property name matches whichever JAXB
		// runtime that factory uses.
		INamespacePrefixMapper prefixMapper = JAXBContextFactory.getInstance().createPrefixMapper();
		// Predeclare the XML schema instance namespace
		prefixMapper.setPredeclaredNamespaceUris( new String[]{ "http://www.w3.org/2001/XMLSchema-instance" } );
		return prefixMapper;
	}

}
