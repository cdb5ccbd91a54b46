package com.lorvemex.core.entities;

import com.lorvemex.core.factories.XMLSerializerFactoryRegistry;
import com.lorvemex.core.xml.INamespaceMapping;
import com.lorvemex.core.xml.IXMLWriter;
import com.lorvemex.core.xml.NamespaceMapping;
import com.lorvemex.core.xml.XMLAttributes;

import java.util.Vector;

import javax.xml.namespace.QName;

/**
 * Base implementation of {@link IXMLSerializer} which is used as a basis for 
 * implementations of serializable XML writers. It provides the ability to cache
 * namespaces that have been used, so they are not repeated. 
 *
 */
public class BaseXMLSerializer implements IXMLSerializer {

	/**
	 * Namespaces which have been serialized to this document.
	 */
	private Vector<INamespaceMapping> namespaces = new Vector<INamespaceMapping>();
	
	/**
	 * The current namespace for an entity being serialized.
	 */
	protected INamespaceMapping currentNamespace = null;

	@Override
	public void serialize(
		IXMLWriter writer,
		boolean writeEnclosingTags,
		IXMLSerializable serializable)
	throws XMLSerializationException {
		// Do nothing.
	}

	/**
	 * Set the list of namespaces used so far in the XML document.
	 * @param namespaces The list of namespaces to set.
	 */
	@Override
	public void setNamespaces(Vector<INamespaceMapping> namespaces) {
		
		// The caller's list is copied rather than kept, so later additions here do not change it;
		// a null list leaves this one empty.
		this.namespaces.clear();
		
		if (namespaces != null ) {
			this.namespaces.addAll(namespaces);
		}
		
	}
	
	/**
	 * Get the list of namespace mappings that are being used.
	 * @return The namespaces being serialized
	 */
	protected Vector<INamespaceMapping> getNamespaces() {
		return namespaces;
	}

	/**
	 * Add a namespace to the internal list
	 * @param namespace The namespace to add.
	 */
	protected void addNamespace(INamespaceMapping namespace) {
		namespaces.add(namespace);
	}

	/**
	 * Returns whether the given namespace exists
	 * in the internal mapping list
	 * @param namespace The namespace to find
	 * @return true if it exists, false otherwise
	 */
	protected boolean containsNamespace(INamespaceMapping namespace) {
		// Matching depends on the mapping's equals method, so two separately built mappings with
		// the same prefix and URI count as one only if that method compares them by value.
		return namespaces.contains(namespace);
	}
	
	/**
	 * Get a full element name given the namespace prefix and the localpart of
	 * the name for the element.
	 * @param prefix The namespace prefix.
	 * @param localPart The local part of the element name.
	 * @return The full element name.
	 */
	protected String getPrefixedName(String prefix, String localPart) {
		String name = localPart;
		// A null or empty prefix yields the bare local part; for example "xmlns" with prefix
		// "core" gives "xmlns:core", and an empty prefix gives "localPart".
		if (prefix != null && prefix.length() != 0) {
			name = prefix + ":" + localPart;
		}
		return name;
	}
	
	/**
	 * Get a full element name given the namespace used so far.
	 * @param localPart The local part of the element name.
	 * @return The full element name.
	 */
	protected String getPrefixedName(String localPart) {
		if (currentNamespace != null && currentNamespace.getPrefix() != null
				&& currentNamespace.getPrefix().length() != 0) {
			return currentNamespace.getPrefix() + ":" + localPart;
		}
		return localPart;
	}
	
	/**
	 * Add the start tag to the given "writer", using the current namespace if
	 * it is not already in place
	 * @param writer The writer to add to
	 * @param serializable The entity to serialize
	 * @throws XMLSerializationException if the entity is not an IEntity, or on
	 * failure while writing name, attributes etc 
	 */
	protected void addStartTagWithNamespace(IXMLWriter writer, IXMLSerializable serializable) throws XMLSerializationException {
		
		// check that entity is of correct type
		if (!(serializable instanceof IEntity)) {
			throw new XMLSerializationException(5, "This serializer requires IEntity");
		}
		IEntity entity = (IEntity)serializable;
		
		// work out the namespace and attributes
		QName qname = entity.getEntityQName();
		// An explicit mapping is built only when the prefix is non-null and the URI is non-empty;
		// otherwise the default for the local name is looked up, and that may be null.
		if (qname.getPrefix() != null && qname.getNamespaceURI() != null && qname.getNamespaceURI().length() != 0) {
			// qname explicitly exists , so build up namespace
			currentNamespace = new NamespaceMapping(qname.getPrefix(), qname.getNamespaceURI());
			
		} else {
			// lookup the default namespace by the entity's local name
			currentNamespace = XMLSerializerFactoryRegistry.getInstance().getDefaultNamespaceByName(((IEntity)serializable).getEntityQName().getLocalPart());
		}
		
		// get the attributes , if any are required
		XMLAttributes attributes = getAttributes(serializable);

		// if we don't have this namespace , then add the namespace to the attributes
		if (currentNamespace != null && !containsNamespace(currentNamespace)) {
			// The namespace is recorded before the attribute is written, so it is declared once
			// per document and later entities that use it get no repeated xmlns attribute.
			addNamespace(currentNamespace);
			
			// check if we need to build up attributes, if so, make a new collection
			if (attributes == null) {
				attributes = new XMLAttributes();
			}
			// With the prefix "core" this adds xmlns:core="uri"; with an empty prefix it adds a
			// default declaration named plain "xmlns".
			attributes.add((currentNamespace.getPrefix() == null || currentNamespace.getPrefix().length() == 0) ? "xmlns" : getPrefixedName("xmlns", currentNamespace.getPrefix()), currentNamespace.getURI());
		} 
		
		// finally, add the start tag to the stream writer, with or without attributes
		if (attributes != null) {
			// The tag name uses currentNamespace as set above, so this must run after the
			// namespace has been worked out.
			writer.addStartTag(getPrefixedName(getStartEndTagName(serializable)), attributes);
		} else {
			writer.addStartTag(getPrefixedName(getStartEndTagName(serializable)));
		}
		
	}
	
	/**
	 * Add the prefixed end tag , for the given entity
	 * @param writer The writer to add to
	 * @param serializable The entity to use as the source of information (notably qname)
	 * @throws XMLSerializationException if the entity is not an IEntity, or on
	 * failure while writing the tag 
	 */
	protected void addEndTagWithNamespace(IXMLWriter writer, IXMLSerializable serializable) throws XMLSerializationException {
		
		// add end tag to writer, and clear current namespace
		writer.addEndTag(getPrefixedName(getStartEndTagName(serializable)));
		// Clearing it here means a later getPrefixedName(localPart) call writes unprefixed names
		// until the next start tag sets a namespace.
		currentNamespace = null;
		
	}

	/**
	 * Return all of the attributes that need to be written to the start tag
	 * @param serializable The entity to serialize
	 * @return null means 'no attributes', otherwise, return the collection of attributes
	 */
	protected XMLAttributes getAttributes(IXMLSerializable serializable) {
		// Subclasses override this to add attributes; a null return means the tag is written
		// without attributes unless a namespace declaration is needed.
		return null;
	}
	
	/**
	 * Return the start and end tag name for the given entity
	 * @param serializable The entity to use to build up the start and end name
	 * @return The name of the start/end tag (without namespace prefix)
	 */
	protected String getStartEndTagName(IXMLSerializable serializable) throws XMLSerializationException {
		
		// check that entity is of correct type
		if (!(serializable instanceof IEntity)) {
			throw new XMLSerializationException(5, "This serializer requires IEntity");
		}
		
		// start and end tag is simply the local part
		return ((IEntity)serializable).getEntityQName().getLocalPart();
		
	}

}
