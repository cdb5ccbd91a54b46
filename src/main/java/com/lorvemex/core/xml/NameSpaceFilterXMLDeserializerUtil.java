/*
 * Unmarshals XML through a JAXB Binder over a namespace-aware DOM, so that each bound object can
 * be traced back to its element and given the namespace prefixes in scope there. The JAXB context
 * comes from the module bind context, else the process-wide bind context, else JAXBContextCache.
 * After unmarshalling, one recursive walk fills the prefix map of an XMLBindContextWithPrefixMap,
 * keyed by bound object, and a second walk gives every IXMLPrefixAware object its own
 * prefix-to-URI map. readNamespaces builds each map by climbing from the element up to the
 * document.
 */
package com.lorvemex.core.xml;

import com.lorvemex.core.ModuleContext;
import com.lorvemex.core.entities.IXMLPrefixAware;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.utilities.XMLUtils;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML deserializer that execute namespaces filtering.
 *
 */
public class NameSpaceFilterXMLDeserializerUtil extends JAXBDeserializerUtil implements IXMLDeserializerUtil {

	/* (non-Javadoc)
	 * @see com.lorvemex.core.xml.IXMLDeserializerUtil#createFromXML(java.io.InputStream)
	 */
	@Override
	public Object createFromXML(InputStream XML) throws XMLParseException {
		
		// Unlike the superclass, this path parses into a DOM rather than a StAX reader and does
		// not close the stream, which stays with the caller.
		try {
			JAXBContext jaxbContext = null;
			
			IXMLBindContext bindContext = null;
			
			if(ModuleContext.getModuleContext()!=null){
				bindContext = ModuleContext.getModuleContext().getXmlBindContext();
			}
			if(bindContext == null){
				bindContext = XMLBindContext.getBindContext();
			}
			
			if(bindContext != null){
				jaxbContext  = bindContext.getJaxbContext();
			}	
			else{
				// The cache is used only when no bind context exists at all.
				jaxbContext  = JAXBContextCache.getContext();
			}
			
			// A Binder keeps the link between DOM elements and bound objects that both populate
			// walks rely on.
			Binder<Node> binder = jaxbContext.createBinder();
			DocumentBuilderFactory dbf = XMLUtils.createDocumentBuilderFactory();
			// Namespace awareness lets JAXB match elements by namespace and exposes the xmlns
			// attributes that readNamespaces reads.
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
	        Document doc = db.parse(XML);
			
			Object result = binder.unmarshal(doc);
			
			// Only bind contexts of this type collect a map per object; the walk starts at the
			// element bound to the root result.
			if(bindContext!= null && bindContext instanceof XMLBindContextWithPrefixMap){
				populate((Element)binder.getXMLNode(result), binder, ((XMLBindContextWithPrefixMap) bindContext).getPrefixMap());
			}
			
			// This walk runs on every parse, whatever type the bind context is.
			populate((Element)binder.getXMLNode(result), binder);
			
			return result;
		} catch (Exception e) {
			throw new XMLParseException("Failed to parse xml", e );
		}
	}

	/**
	 * Populate.
	 *
	 * @param element the element
	 * @param binder the binder
	 * @param jaxbNsMap the jaxb ns map
	 */
	private void populate(Element element, Binder<Node> binder, Map<Object, Map<String,String>> jaxbNsMap ){
        	
        // Elements with no bound object get no entry, but their children are still visited.
        Object obj = binder.getJAXBNode(element); 
        if(obj != null){
        	Map<String,String> nsMap = new TreeMap<String,String>();
        	readNamespaces(element,nsMap);
        	// A later put for the same object replaces its earlier map.
        	jaxbNsMap.put(obj, nsMap);
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
        	Node item = children.item(i);
        	if(item instanceof Element){
        		populate((Element)item, binder, jaxbNsMap);
        	}
        }
        
	}
	
	/**
	 * Populate namespaces filter informations (root namespace and containing namespaces) for node
	 *
	 * @param element the element
	 * @param binder the binder
	 */
	private void populate(Element element, Binder<Node> binder) {

		Object obj = binder.getJAXBNode(element);

		// Search for objects that stores namespace filter information and set their the containing namespaces

		if (obj != null && obj instanceof IXMLPrefixAware) {

			// The TreeMap keeps prefixes sorted, so the default namespace's empty prefix comes
			// first.
			Map<String, String> nsMap = new TreeMap<String, String>();
			readNamespaces(element, nsMap);
			((IXMLPrefixAware) obj).setPrefixMap(nsMap);
		}

		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node item = children.item(i);
			if (item instanceof Element) {
				populate((Element) item, binder);
			}
		}
	}
	
    private void readNamespaces(Node node, Map<String,String> prefixMap){
		if(node != null){
			NamedNodeMap attrs = node.getAttributes();
			if(attrs != null){
		    	for(int i = 0; i< attrs.getLength(); i++){
		    		Node attrNode = attrs.item(i);
		    		if(attrNode instanceof Attr){
		       			String attrName  = ((Attr)attrNode).getNodeName();
		       			// For example, xmlns:ns1 yields the prefix ns1, and a plain xmlns yields
		       			// the empty prefix.
		       			if(attrName.startsWith("xmlns")){
		       				String prefix = "";
		       				if(attrName.indexOf(":")>0){
		       					prefix = attrName.substring(attrName.indexOf(":")+1);
		       				}
		       				// Because the walk climbs from the element upward, the nearest
		       				// declaration wins and outer redeclarations of the same prefix are
		       				// ignored, as XML scoping requires.
		       				if(!prefixMap.containsKey(prefix)){
		       					prefixMap.put(prefix, ((Attr)attrNode).getNodeValue());
			       			}
		       			}
		       		}
		    	}
			}
			// Recursion ends above the Document node, whose getAttributes returns null, so the
			// Document itself adds nothing.
			readNamespaces(node.getParentNode(),prefixMap);
		}
    }
}
