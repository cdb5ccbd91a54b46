/*
 * Supplies namespace prefixes to the JAXB marshaller. Prefixes added at run time through
 * addPrefixMapping take precedence; other namespaces fall back to XMLNamespaces. It also holds the
 * namespace URIs to predeclare.
 */
package com.lorvemex.core.xml;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Extension of NamespacePrefixMapper. This adds the ability to register namespace prefixes after the JAXBContext has been
 * created.
 * 
 */
public class LorvemexNamespacePrefixMapperImpl extends NamespacePrefixMapper implements INamespacePrefixMapper
{

	private Map<String, String> prefixMap = new HashMap<String, String>();
	private String[] predeclaredUris = new String[0];

	public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix)
	{
		if (prefixMap.get(namespaceUri) != null)
			return prefixMap.get(namespaceUri);
		else
			return XMLNamespaces.getPreferredPrefix(namespaceUri, suggestion, requirePrefix);
	}

	public String[] getPreDeclaredNamespaceUris()
	{
		return predeclaredUris;
	}

	@Override
	public String getPrefixMapperProperty()
	{
		return "com.sun.xml.bind.namespacePrefixMapper";
	}

	public void addPrefixMapping(String ns, String prefix)
	{
		// A later mapping for the same URI replaces the earlier one.
		prefixMap.put(ns, prefix);
	}

	@Override
	public void setPredeclaredNamespaceUris(String[] uris)
	{
		// A null argument keeps the current array, so the getter never returns null; a non-null
		// array is stored as given.
		if (uris != null)
			this.predeclaredUris = uris;
	}
}
