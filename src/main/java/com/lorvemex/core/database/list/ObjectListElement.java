/*
 * An element of a list carrying a key, a description, selection flags and a positional row of
 * values, bound to XML by JAXB through its fields. The owning IDataList is not written to XML. It
 * is set by the four-argument constructor or by setList, and afterUnmarshal restores it when the
 * unmarshalled parent is an IDataList. The data map, the indentation level and the hint all read
 * through that list reference, so an element with no list reports level 0 and a null hint.
 * selected and selectable are stored as null at their defaults (false and true), so only
 * non-default flags appear in the XML.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.LorvemexAnnotationReaderFieldInfo;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Represents an object in a list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ObjectListElement", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = ObjectListElement.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ObjectListElement<K> implements Serializable, ISimpleListElement<K> {

	private static final long serialVersionUID = 1L;

	/**
	 * The name used for this entity in the core entity registry.
	 */
	public static final String ENTITY_NAME = "objectListElement";

	/**
	 * The qualified name used for this entity in the core entity registry.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Holds the row values and keeps a back-reference to this element, which it uses to reach the
	 * owning list's property names.
	 */
	@XmlElement
	private ObjectListElementData<K> data = null;
	
	/**
	 * Not written to XML because the list is the enclosing parent; afterUnmarshal sets it again on
	 * reading.
	 */
	@XmlTransient
	private IDataList<?> list = null;
	
    @XmlElement
    @LorvemexAnnotationReaderFieldInfo(typeAdapter=@XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class))
	private K key = null;
	
	@XmlElement
	private String description = null;
	
    @XmlElement
	private Boolean selected = null;
    
    @XmlAttribute
    private Boolean selectable = null;
	
    /**
     * Constructor for use during serialization
     */
    public ObjectListElement() {
    }
    
	public ObjectListElement(K key, String description) {
		this.key = key;
		this.description = description;
	}
	
	/**
	 * Only this constructor builds the data map and ties the element to a list; the two-argument
	 * constructor leaves both null.
	 */
	public ObjectListElement(IDataList<?> list, Object[] values, K key, String description) {
		this.list = list;
		this.key = key;
		this.description = description;
		this.data = new ObjectListElementData<K>(this, values);
	}
	
	public K getKey() {
		return key;
	}
	
	public void setKey(K key) {
		this.key = key;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ISimpleListElement#getSelectable()
	 */
	public boolean getSelectable() {
		// Null stands for the default, so an element is selectable unless false was set
		// explicitly.
		return selectable != null ? selectable.booleanValue() : true;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ISimpleListElement#setSelectable(boolean)
	 */
	public void setSelectable(boolean selectable) {
		// Storing true as null leaves the attribute out of the XML, so only false is ever written.
		if (selectable) {
			this.selectable = null;
		} else {
			this.selectable = selectable;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ISimpleListElement#getSelected()
	 */
	public boolean getSelected() {
		return selected != null ? selected.booleanValue() : false;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ISimpleListElement#setSelected(boolean)
	 */
	public void setSelected(boolean selected) {
		// The reverse of setSelectable: only true is stored, and false is kept as null so it is
		// not written.
		if (selected) {
			this.selected = selected;
		} else {
			this.selected = null;
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ISimpleListElement#getData()
	 */
	public Map<String, Object> getData() {
		// Returns the positional map view, which is null for elements built without values.
		return data;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ISimpleListElement#getIndentationLevel()
	 */
	public int getIndentationLevel() {
		// Example: with property names {"name","level"} and indentation property "level", an
		// Integer value 2 gives 2. A Long or String value in that slot gives 0, because only
		// Integer is accepted.
		if (list == null || !StringUtils.notEmpty(list.getIndentationLevelProperty())) {
			return 0;
		}
		
		Object levelObj = data.get(list.getIndentationLevelProperty());
		if (levelObj == null || !(levelObj instanceof Integer)) {
			return 0;
			}
		
		return ((Integer)levelObj).intValue();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ISimpleListElement#getIndentationHint()
	 */
	public String getIndentationHint() {
		return list != null ? list.getIndentationHint() : null;
	}
	
	protected IDataList<?> getList() {
		return list;
	}
	
	protected void setList(IDataList<?> list) {
		this.list = list;
	}
	
	/**
	 * JAXB invokes this after reading the element; a parent that is not an IDataList leaves the
	 * list reference unchanged.
	 */
	protected void afterUnmarshal(Unmarshaller u, Object parent) {
		if (parent instanceof IDataList<?>) {
			this.list = (IDataList<?>)parent;
		}
	}
	
}
