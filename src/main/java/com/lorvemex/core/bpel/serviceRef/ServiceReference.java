/*
 * Holds a BPEL service reference whose endpoint is stored either as a WS-Addressing
 * EndpointReference DOM element or as a parsed WSDL Definition, and converts between the two
 * lazily. JAXB fills and reads the endpoint only through setEpr and getEpr. getEndPointReference
 * looks for the wsdl:definitions element under wsa:Metadata, declares the prefixes from prefixMap
 * on that element, and replaces the stored element with the Definition built from it. When
 * marshalling, getEpr wraps a stored Definition back into a new EndpointReference element with
 * createWSAEndpoint. The endpoint field therefore changes type after the first successful read.
 */
package com.lorvemex.core.bpel.serviceRef;

import com.lorvemex.core.utilities.WSDLUtils;
import com.lorvemex.core.utilities.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Java class for ServiceRefType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServiceRefType")
@XmlRootElement(name = "service-ref")
public class ServiceReference
	implements IServiceReference
{
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", "service-ref", "core");
	private final static long serialVersionUID = 1L;
	/**
	 * Marked transient so JAXB does not bind the field directly. It holds whatever setEpr or
	 * setEndPointReference stored: an Element, a Definition or any other object.
	 */
	@XmlTransient
	protected Object endPointReference;
	@XmlAttribute(name = "reference-scheme")
	@XmlSchemaType(name = "anyURI")
	protected String referenceScheme;
	/**
	 * Maps a namespace prefix to its URI, with the empty key standing for the default namespace.
	 * getEndPointReference writes each entry onto the definitions element before parsing it, so
	 * those prefixes are declared on that element itself.
	 */
	@XmlTransient
	private Map<String, String> prefixMap = null;

	/**
	 * Gets the value of the endPointReference property.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getEndPointReference()
	{
		// Only an Element is converted. A Definition or any other value is returned untouched, so
		// once a conversion has succeeded, later calls skip this work.
		if (endPointReference instanceof Element)
		{
			Element wsdlDefinitionTag = extractDefinitionElement((Element) endPointReference);
			if (wsdlDefinitionTag != null)
			{
				if (prefixMap != null)
				{
					for (String xmlnsdef : prefixMap.keySet())
					{
						// For example, the entry "tns" to a URI becomes the attribute xmlns:tns on
						// the element, and the entry "" becomes a plain xmlns attribute. The DOM
						// element is changed in place on every call that reaches this point.
						if (xmlnsdef.length() > 0)
							wsdlDefinitionTag.setAttribute("xmlns:" + xmlnsdef, prefixMap.get(xmlnsdef));
						else
							wsdlDefinitionTag.setAttribute("xmlns", prefixMap.get(xmlnsdef));
					}
				}
				try
				{
					// If this returns null or throws, endPointReference keeps the Element, so the
					// next call tries the whole conversion again.
					Definition def = WSDLUtils.createDefinition(wsdlDefinitionTag, true);
					if (def != null)
					{
						endPointReference = def;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return endPointReference;
	}

	/**
	 * Sets the value of the endPointReference property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 * 
	 */
	public void setEndPointReference(Object value)
	{
		endPointReference = value;
	}

	/**
	 * Gets the value of the referenceScheme property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReferenceScheme()
	{
		return referenceScheme;
	}

	/**
	 * Sets the value of the referenceScheme property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setReferenceScheme(String value)
	{
		this.referenceScheme = value;
	}

	/**
	 * Creates the map on first use so that callers can add entries to the returned map directly.
	 * setPrefixMap(null) is accepted, and getEndPointReference then declares no prefixes.
	 */
	public Map<String, String> getPrefixMap()
	{
		if (prefixMap == null)
			prefixMap = new HashMap<String, String>();
		return prefixMap;
	}

	public void setPrefixMap(Map<String, String> prefixMap)
	{
		this.prefixMap = prefixMap;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

	// JAXB-2 Supports Element Class Type
	@XmlAnyElement(lax = true)
	protected Object getEpr()
	{
		// JAXB reads this property when marshalling. A Definition is turned into a new
		// EndpointReference element. If that conversion throws, the stored Definition itself is
		// returned.
		if (endPointReference instanceof Definition)
		{
			// convert to WSA epr;
			try
			{
				return createWSAEndpoint((Definition) endPointReference);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return endPointReference;
	}

	/**
	 * Unmarshalling stores whatever JAXB hands over for the lax wildcard, either a bound object or
	 * a DOM Element. Conversion to a Definition waits until getEndPointReference is called.
	 */
	protected void setEpr(Object object)
	{
		endPointReference = object;
	}

	/**
	 * Create WS-Addressing endpoint from the passed WSDL Definition
	 */
	public static Element createWSAEndpoint(Definition def) throws java.lang.Exception
	{
		// Namespace awareness is needed here so that the createElementNS calls and the parse below
		// keep their namespace URIs.
		DocumentBuilderFactory fac = XMLUtils.createDocumentBuilderFactory();
		fac.setNamespaceAware(true);
		DocumentBuilder docBuilder = fac.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Element epr = doc.createElementNS("http://www.w3.org/2005/08/addressing", "EndpointReference");
		Element metadata = doc.createElementNS("http://www.w3.org/2005/08/addressing", "Metadata");
		WSDLFactory factory = WSDLFactory.newInstance();
		WSDLWriter wsdlWriter = factory.newWSDLWriter();
		StringWriter writer = new StringWriter();
		wsdlWriter.writeWSDL(def, writer);
		// WSDLWriter produces text, so the Definition is turned into a string and parsed back into
		// its own DOM document.
		Document wsdlDocument = docBuilder.parse(new ByteArrayInputStream(writer.toString().getBytes()));
		Node wsdlTag = wsdlDocument.getDocumentElement();
		wsdlTag.normalize();
		// The parsed node belongs to wsdlDocument and has to be imported before it can be appended
		// to the result document. The result is EndpointReference containing Metadata, which
		// contains definitions.
		wsdlTag = doc.importNode(wsdlTag, true);
		metadata.appendChild(wsdlTag);
		epr.appendChild(metadata);
		doc.appendChild(epr);
		return doc.getDocumentElement();
	}

	/**
	 * Searches all descendants, not only direct children, for the first wsa:Metadata element and
	 * then for the first wsdl:definitions element inside it. Returns null when either is missing.
	 * getElementsByTagNameNS matches only namespace-aware nodes, and normalize() changes the
	 * argument in place.
	 */
	public static Element extractDefinitionElement(Element wsaEpr)
	{
		wsaEpr.normalize();
		NodeList nList = null;
		Element metaDataTag = null;
		Element wsdlTag = null;
		nList = wsaEpr.getChildNodes();
		nList = wsaEpr.getElementsByTagNameNS("http://www.w3.org/2005/08/addressing", "Metadata");
		if (nList.getLength() > 0)
			metaDataTag = (Element) nList.item(0);
		if (metaDataTag == null)
			return null;
		nList = metaDataTag.getChildNodes();
		if (metaDataTag != null)
		{
			nList = metaDataTag.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "definitions");
			if (nList.getLength() > 0)
				wsdlTag = (Element) nList.item(0);
		}
		if (wsdlTag == null)
			return null;
		else
			return wsdlTag;
	}
}
