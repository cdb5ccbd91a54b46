/*
 * Root-element namespace table: addNamespace registers a prefix and URI pair, and getNamespaceURI
 * resolves a prefix.
 */
package com.lorvemex.core.bpel;

import java.util.Iterator;

public interface IBPELRootElement {

	public void addNamespace(String prefix, String uri);
	
	public String getNamespaceURI(String prefix);
	
	public Iterator<String> getNamespaceIDIterator();
}
