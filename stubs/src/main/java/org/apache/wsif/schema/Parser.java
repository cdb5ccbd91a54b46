/*
 * Stand-in for Apache WSIF's org.apache.wsif.schema.Parser (WSIF is not on Maven Central).
 * Only the members this project calls. Schemas are read with Apache XmlSchema 1.4.
 */
package org.apache.wsif.schema;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Types;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.xml.WSDLLocator;
import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexContent;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.apache.ws.commons.schema.resolver.DefaultURIResolver;
import org.apache.ws.commons.schema.resolver.URIResolver;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads the schemas in the types of a WSDL definition and of the definitions it imports.
 */
public class Parser
{
	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	/**
	 * Adds an ElementType for each top-level element and a ComplexType for each named complex
	 * type of those schemas, and of the schemas they import or include, to the list.
	 * 
	 * @param locator resolves schema locations against the WSDL's location; may be null
	 */
	public static void getAllSchemaTypes(Definition def, List<Object> schemaTypes, WSDLLocator locator)
		throws org.apache.wsif.WSIFException
	{
		final XmlSchemaCollection collection = new XmlSchemaCollection();
		collection.setSchemaResolver(new LocatorResolver(locator));
		try
		{
			readSchemas(def, collection, new HashSet<Definition>());
		}
		catch (RuntimeException e)
		{
			throw new org.apache.wsif.WSIFException("failed to read the schemas of " + def.getDocumentBaseURI() + ": " + e.getMessage(), e);
		}
		for (XmlSchema schema : collection.getXmlSchemas())
		{
			if (XSD_NS.equals(schema.getTargetNamespace()))
				continue;
			for (Iterator<?> it = schema.getElements().getValues(); it.hasNext();)
			{
				XmlSchemaElement element = (XmlSchemaElement)it.next();
				XmlSchemaType type = element.getSchemaType();
				ComplexType anonymous = null;
				if (type instanceof XmlSchemaComplexType && type.getName() == null)
					anonymous = toComplexType((XmlSchemaComplexType)type, collection, schema.getTargetNamespace());
				schemaTypes.add(new ElementType(element.getQName(), element.getSchemaTypeName(), anonymous));
			}
			for (Iterator<?> it = schema.getSchemaTypes().getValues(); it.hasNext();)
			{
				Object type = it.next();
				if (type instanceof XmlSchemaComplexType)
					schemaTypes.add(toComplexType((XmlSchemaComplexType)type, collection, schema.getTargetNamespace()));
			}
		}
	}

	private static void readSchemas(Definition def, XmlSchemaCollection collection, Set<Definition> done)
	{
		if (def == null || !done.add(def))
			return;
		Types types = def.getTypes();
		if (types != null)
		{
			for (Object ext : types.getExtensibilityElements())
			{
				Element element = null;
				if (ext instanceof Schema)
					element = ((Schema)ext).getElement();
				else if (ext instanceof UnknownExtensibilityElement)
					element = ((UnknownExtensibilityElement)ext).getElement();
				if (element != null && XSD_NS.equals(element.getNamespaceURI()) && "schema".equals(element.getLocalName()))
					collection.read(element, def.getDocumentBaseURI());
			}
		}
		for (Object imports : def.getImports().values())
			for (Object imp : (List<?>)imports)
				readSchemas(((Import)imp).getDefinition(), collection, done);
	}

	private static ComplexType toComplexType(XmlSchemaComplexType type, XmlSchemaCollection collection, String tns)
	{
		List<SequenceElement> elements = new ArrayList<SequenceElement>();
		boolean hasSequence = addSequence(type.getParticle(), elements, collection, tns);
		if (type.getContentModel() instanceof XmlSchemaComplexContent
			&& ((XmlSchemaComplexContent)type.getContentModel()).getContent() instanceof XmlSchemaComplexContentExtension)
		{
			XmlSchemaComplexContentExtension extension = (XmlSchemaComplexContentExtension)((XmlSchemaComplexContent)type.getContentModel()).getContent();
			XmlSchemaType base = collection.getTypeByQName(extension.getBaseTypeName());
			if (base instanceof XmlSchemaComplexType)
			{
				SequenceElement[] inherited = toComplexType((XmlSchemaComplexType)base, collection, base.getQName().getNamespaceURI()).getSequenceElements();
				if (inherited != null)
				{
					for (int i = 0; i < inherited.length; i++)
						elements.add(i, inherited[i]);
					hasSequence = true;
				}
			}
			hasSequence |= addSequence(extension.getParticle(), elements, collection, tns);
		}
		return new ComplexType(type.getQName(), hasSequence ? elements.toArray(new SequenceElement[elements.size()]) : null);
	}

	private static boolean addSequence(XmlSchemaParticle particle, List<SequenceElement> elements, XmlSchemaCollection collection, String tns)
	{
		if (!(particle instanceof XmlSchemaSequence))
			return false;
		XmlSchemaObjectCollection items = ((XmlSchemaSequence)particle).getItems();
		for (Iterator<?> it = items.getIterator(); it.hasNext();)
		{
			Object item = it.next();
			if (!(item instanceof XmlSchemaElement))
				continue;
			XmlSchemaElement element = (XmlSchemaElement)item;
			if (element.getRefName() != null)
			{
				XmlSchemaElement referenced = collection.getElementByQName(element.getRefName());
				elements.add(new SequenceElement(element.getRefName(), referenced != null ? referenced.getSchemaTypeName() : null));
			}
			else
				elements.add(new SequenceElement(new QName(tns, element.getName()), element.getSchemaTypeName()));
		}
		return true;
	}

	/**
	 * Resolves schema locations through the WSDL locator, falling back to plain URI resolution.
	 */
	private static class LocatorResolver implements URIResolver
	{
		private final WSDLLocator locator;
		private final DefaultURIResolver fallback = new DefaultURIResolver();

		LocatorResolver(WSDLLocator locator)
		{
			this.locator = locator;
		}

		public InputSource resolveEntity(String targetNamespace, String schemaLocation, String baseUri)
		{
			if (locator != null && schemaLocation != null)
			{
				InputSource source = locator.getImportInputSource(baseUri != null ? baseUri : locator.getBaseURI(), schemaLocation);
				if (source != null)
				{
					if (source.getSystemId() == null)
						source.setSystemId(locator.getLatestImportURI());
					return source;
				}
			}
			return fallback.resolveEntity(targetNamespace, schemaLocation, baseUri);
		}
	}
}
