/*
 * Turns a WSIF wrapper part into one part per element of its complex type's sequence, using schema
 * types parsed from a WSDL Definition. The schema types come from the message context under a
 * fixed key when one is given. Otherwise they come from a static cache keyed by Definition, which
 * is parsed through WSIF's Parser on a miss and then stored. The overloads without a locator build
 * an ApplicationHomeWSDLLocator from the definition's document base URI and the thread's context
 * class loader. The list overloads flatten the result map, and getElements lists element names
 * from the same cache.
 */
package com.lorvemex.core.wsif;

import com.lorvemex.core.objectCache.CachedMap;
import com.lorvemex.core.wsdl.ApplicationHomeWSDLLocator;
import com.lorvemex.objectCache.CacheMode;
import com.ibm.wsdl.PartImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.xml.WSDLLocator;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.logging.Trc;
import org.apache.wsif.schema.ComplexType;
import org.apache.wsif.schema.ElementType;
import org.apache.wsif.schema.Parser;
import org.apache.wsif.schema.SequenceElement;

public class ProviderUtils
{
	/**
	 * A cache of Schema Types allows subsequent calls regarding the same Definition to return the same types
	 */
	private static CachedMap<ArrayList<Object>> schemaTypes = new CachedMap<ArrayList<Object>>(300000L, CacheMode.UNSAFE);

	/*-------------------------------------------------------------------------------
	pass thru to WSIF 
	-------------------------------------------------------------------------------*/
	public static boolean isUnwrapable(Operation op)
	{
		// Both pass-throughs hand the arguments unchanged to WSIF's own ProviderUtils of the same
		// name.
		return org.apache.wsif.providers.ProviderUtils.isUnwrapable(op);
	}

	public static Part getWrapperPart(List<Object> parts, String operationName)
	{
		return org.apache.wsif.providers.ProviderUtils.getWrapperPart(parts, operationName);
	}
	/*-----------------------------------------------------------------------------*/
	public static List<Part> unWrapPart(Part part, Definition def) throws WSIFException
	{
		// The context is null here, so the schema types always come from the cache or from a fresh
		// parse.
		Map<QName, Part> unwrappedParts = unWrapPart(part, def, null, new ApplicationHomeWSDLLocator(null, def.getDocumentBaseURI(), Thread.currentThread().getContextClassLoader()));
		List<Part> result = new ArrayList<Part>();
		// The list keeps the map's iteration order, which is the order of the sequence elements.
		result.addAll(unwrappedParts.values());
		return result;
	}
	/*-----------------------------------------------------------------------------*/
	public static Map<QName, Part> unWrapPart(Part part, Definition def, WSIFMessage context) throws WSIFException
	{
		// Unlike the list overloads, this passes the context through, so schema types stored in it
		// take precedence over the cache.
		return unWrapPart(part, def, context, new ApplicationHomeWSDLLocator(null, def.getDocumentBaseURI(), Thread.currentThread().getContextClassLoader()));
	}
	/*-----------------------------------------------------------------------------*/
	public static List<Part> unWrapPart(Part part, Definition def, WSDLLocator locator) throws WSIFException
	{
		Map<QName, Part> unwrappedParts = unWrapPart(part, def, null, locator);
		List<Part> result = new ArrayList<Part>();
		result.addAll(unwrappedParts.values());
		return result;
	}
	/*-----------------------------------------------------------------------------*/
	@SuppressWarnings("unchecked")
	public static Map<QName, Part> unWrapPart(Part part, Definition def, WSIFMessage context, WSDLLocator locator) throws WSIFException
	{
		ArrayList<Object> types = null;
		if (context != null)
		{
			try
			{
				// Any exception, including a ClassCastException when the stored object is not an
				// ArrayList, is only traced, and lookup falls back to the cache.
				types = (ArrayList<Object>)context.getObjectPart("org.apache.wsif.schematypes");
			}
			catch (Exception e)
			{
				Trc.ignoredException(e);
			}
		}
		if (types == null)
		{
			types = schemaTypes.get(def);
			if (types == null)
			{
				types = new ArrayList<Object>();
				Parser.getAllSchemaTypes(def, types, locator);
				schemaTypes.put(def, types);
			}
		}

		// Types is non-null at this point, so an empty parse result is what reaches the exception
		// below.
		if (types != null && types.size() >= 1)
		{
			ElementType et = null;
			ComplexType ct = null;

			// Only element-based parts can be unwrapped; a part declared with a type attribute has
			// no element name and is rejected.
			QName partQName = part.getElementName();
			if (partQName == null)
			{
				throw new WSIFException("part has no QName");
			}

			et = getElementType(types, partQName);
			if (et == null)
			{
				throw new WSIFException("no ElementType found for part: " + part);
			}

			Map<QName, Part> unWrappedParts = new LinkedHashMap<QName, Part>();
			List<?> children = et.getChildren();
			ct = null;
			// An anonymous complex type is taken as the element's first child, which must be a
			// ComplexType or the cast fails; otherwise the named type is looked up.
			if (children != null && children.size() >= 1)
			{
				ct = (ComplexType)children.get(0);
			}
			else
			{
				ct = getComplexType(types, et.getElementType());
			}

			if (ct == null)
			{
				throw new WSIFException("cannot find complex type from ElementType: " + et);
			}

			// A null sequence is an error, but an empty array yields an empty map.
			SequenceElement[] sequence = ct.getSequenceElements();
			if (sequence == null)
			{
				throw new WSIFException("no sequence elements found on: " + ct);
			}

			for (int i = 0; i < sequence.length; i++)
			{
				PartImpl newPart = new PartImpl();
				QName type = sequence[i].getTypeName();
				if (type == null)
				{
					throw new WSIFException("sequence element has no type name: " + sequence[i]);
				}
				// Each part is named by the local part of its type, so a type {urn:x}Quote gives a
				// part named "Quote", and the map is keyed by that full type QName.
				newPart.setName(type.getLocalPart());
				newPart.setElementName(sequence[i].getElementType());
				newPart.setTypeName(type);

				unWrappedParts.put(type, newPart);
			}

			return unWrappedParts;
		}

		throw new WSIFException("no schema elements found");
	}
	/*-----------------------------------------------------------------------------*/
	@SuppressWarnings("unchecked")
	public static List<QName> getElements(Definition def, WSDLLocator locator) throws WSIFException
	{
		List<QName> result = new ArrayList<QName>();

		// The local variable shadows the static cache, hence the qualified name; the message
		// context is not consulted here.
		ArrayList<Object> schemaTypes = ProviderUtils.schemaTypes.get(def);
		if (schemaTypes == null)
		{
			schemaTypes = new ArrayList<Object>();
			Parser.getAllSchemaTypes(def, schemaTypes, locator);
			ProviderUtils.schemaTypes.put(def, schemaTypes);
		}

		for (Object obj : schemaTypes)
		{
			if (obj instanceof ElementType)
			{
				QName elementName = ((ElementType)obj).getTypeName();
				// Elements without a name are skipped rather than added as null.
				if (elementName != null)
				{
					result.add(elementName);
				}
			}
		}
		return result;
	}
	/*-----------------------------------------------------------------------------*/
	protected static ElementType getElementType(List<Object> types, QName qName)
	{
		ElementType et = null;

		// The loop stops at the first match; qName must be non-null, which the caller checks
		// before calling.
		for (int i = 0; i < types.size() && et == null; i++)
		{
			Object item = types.get(i);
			if (item instanceof ElementType)
			{
				QName etQName = ((ElementType)item).getTypeName();
				if (qName.equals(etQName))
				{
					et = (ElementType)item;
				}
			}
		}

		return et;
	}
	/*-----------------------------------------------------------------------------*/
	/**
	 * Return ComplexType of given local name or null if there is no complex type by that name
	 */
	protected static ComplexType getComplexType(List<Object> types, QName type)
	{
		ComplexType ct = null;
		if (type != null && types != null)
		{
			// Only the local part is compared, so {urn:a}Order matches a complex type
			// {urn:b}Order; the first one in list order wins.
			String name = type.getLocalPart();

			for (int i = 0; i < types.size() && ct == null; i++)
			{
				Object item = types.get(i);
				if (item instanceof ComplexType && name.equals(((ComplexType)item).getTypeName().getLocalPart()))
				{
					ct = (ComplexType)item;
				}
			}
		}
		return ct;
	}
}
