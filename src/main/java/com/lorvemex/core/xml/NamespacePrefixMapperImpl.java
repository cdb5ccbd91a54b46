/*
 * Gives JAXB reference-implementation marshallers namespace prefixes: mappings added through
 * addPrefixMapping take priority, and other URIs fall back to XMLNamespaces. A settable list of
 * URIs is declared up front, and getPrefixMapperProperty names the marshaller property under which
 * an instance is registered.
 */
package com.lorvemex.core.xml;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.util.HashMap;
import java.util.Map;

public class NamespacePrefixMapperImpl extends NamespacePrefixMapper implements INamespacePrefixMapper{

	/**
	 * Keyed by namespace URI, with the prefix as the value.
	 */
	private Map<String,String> prefixMap;
	private String[] predeclaredUris;
	
	
	public NamespacePrefixMapperImpl(){
		prefixMap = new HashMap<String, String>();
		// Starts empty rather than null, so getPreDeclaredNamespaceUris never returns null.
		predeclaredUris = new String[0];
	}
	
	/* (non-Javadoc)
	 * @see com.sun.xml.bind.marshaller.NamespacePrefixMapper#getPreferredPrefix(java.lang.String, java.lang.String, boolean)
	 */
	public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
		if(prefixMap.get(namespaceUri)!=null){
			return prefixMap.get(namespaceUri);
		}else{
			return XMLNamespaces.getPreferredPrefix(namespaceUri, suggestion, requirePrefix);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sun.xml.bind.marshaller.NamespacePrefixMapper#getPreDeclaredNamespaceUris()
	 */
	public String[] getPreDeclaredNamespaceUris(){
		return predeclaredUris;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.INamespacePrefixMapper#getPrefixMapperProperty()
	 */
	@Override
	public String getPrefixMapperProperty(){
		return "com.sun.xml.bind.namespacePrefixMapper";
	}
	
	/**
	 * Add a namespace/prefix mapping.
	 * @param ns
	 * @param prefix
	 */
	public void addPrefixMapping(String ns, String prefix){
		// A later call for the same URI replaces the earlier prefix.
		prefixMap.put(ns, prefix);
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.INamespacePrefixMapper#setPredeclaredNamespaceUris(java.lang.String[])
	 */
	@Override
	public void setPredeclaredNamespaceUris(String[] uris) {
		// A null argument is ignored and keeps the previous list; a non-null array is stored as
		// given.
		if(uris != null){
			predeclaredUris = uris;
		}
	}
}
