/*
 * Lets XPath expressions walk JavaBean object graphs in which attributes behave exactly like child
 * elements and map values are reached by their key. Every attribute method delegates to the
 * matching element method, so "@id" and "id" select the same nodes. Child lookup on a map-backed
 * node checks the map for the step name first and only then falls back to the inherited
 * bean-property lookup. One shared instance is exposed through getInstance.
 */
package com.lorvemex.core.jaxen.javabean;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.jaxen.JaxenConstants;
import org.jaxen.javabean.Element;
import org.jaxen.javabean.ElementIterator;
import org.jaxen.util.SingleObjectIterator;

/**
 * Extends the default org.jaxen.javabean.DocumentNavigator so that attributes
 * are navigated as child elements and map entries can be reached by key.
 * 
 * This allows an xpath path to navigate the entries of a map directly without specifying get()
 * e.g. "process/id" instead of process/get(id)
 */
public class DocumentNavigator
  extends org.jaxen.javabean.DocumentNavigator
{
	private static final long serialVersionUID = 1L;
	/**
	 * Created eagerly when the class loads; the class declares no instance fields of its own, so
	 * this one instance is handed to every caller.
	 */
	private static DocumentNavigator instance = new DocumentNavigator();

	public static DocumentNavigator getInstance(){
    return instance;
  }
  
  @Override
  public Iterator<?> getAttributeAxisIterator(Object contextNode, String localName, String namespacePrefix, String namespaceURI) {
	    // Attribute steps reuse the child lookup, so a map key or bean property answers to "@name"
	    // as well as "name".
	    return getChildAxisIterator(contextNode, localName, namespacePrefix, namespaceURI);
	  }

  @Override
  public Iterator<?> getAttributeAxisIterator(Object contextNode) {
    return getChildAxisIterator(contextNode);
  }

  @Override
  public String getAttributeName(Object obj) {
    return getElementName(obj);
  }

  @Override
  public String getAttributeNamespaceUri(Object obj) {
    return super.getElementNamespaceUri(obj);
  }

  @Override
  public String getAttributeQName(Object obj) {
    return getElementQName(obj);
  }

  @Override
  public String getAttributeStringValue(Object obj) {
    return getElementStringValue(obj);
  }

  @Override
  public boolean isAttribute(Object obj) {
    return isElement(obj);
  }
  
  
  /**
   * Override default DocumentNavigator to return map values by key instead of entries
   */
  @Override
  @SuppressWarnings({ "unchecked", "rawtypes" })
  public Iterator getChildAxisIterator(Object contextNode, String localName, String namespacePrefix, String namespaceURI) {

      // Assumes contextNode is a javabean Element, since any other node type fails this cast. For
      // example, a wrapped map {id=42} with the step "id" gives one Element named "id" holding 42.
      Object bean = ((org.jaxen.javabean.Element) contextNode).getObject();
      if (bean instanceof Map) {
          Map<?,?> map = (Map<?,?>) bean;
          // Only keys present in the map are handled here; a missing key, or a bean that is not a
          // Map, goes to the inherited lookup at the end.
          if (map.containsKey(localName)) {
              Object result = map.get(localName);
              // A key mapped to null yields no node, and an array value also yields no node.
              if (result == null) {
                  return JaxenConstants.EMPTY_ITERATOR;
              } else if (result instanceof Collection) {
                  // Each collection item becomes its own Element named after the key, with
                  // contextNode as its parent.
                  return new ElementIterator((org.jaxen.javabean.Element) contextNode, localName, ((Collection) result).iterator());
              } else if (result.getClass().isArray()) {
	                return JaxenConstants.EMPTY_ITERATOR; // no child
              } else {
                  return new SingleObjectIterator(new org.jaxen.javabean.Element((org.jaxen.javabean.Element) contextNode, localName, result));
              }
          }
      }
      return super.getChildAxisIterator(contextNode, localName, namespacePrefix, namespaceURI);
  }

  @Override
  public Object getParentNode(Object contextNode)
  {
  	// A null node gets null back here instead of being passed to the inherited implementation.
  	if(null == contextNode)
  		return null;
  	
  	return super.getParentNode(contextNode);
  }
  
  @Override
  public Iterator getParentAxisIterator(Object contextNode)
  {
  	// Returns null rather than an iterator when there is no node, so callers must check for null.
  	if(null == contextNode)
  		return null;
  	
  	return super.getParentAxisIterator(contextNode);
  }
}
