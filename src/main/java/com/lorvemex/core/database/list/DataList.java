/*
 * A generic list that also carries the names of the properties (columns) its elements hold, plus
 * optional indentation settings, and can be written to and read from XML through JAXB. When built
 * from another IDataList, it takes that list's property names. When read from XML, the columnNames
 * element fills the same property names.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.list.jaxb.JAXBFriendlyList;

import java.io.Serializable;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataList", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "dataList", namespace = "http://www.lorvemex.com/core")
public class DataList<T> extends JAXBFriendlyList<T> implements IDataList<T>, Serializable {

	private static final long serialVersionUID = 2L;

	public final static String ENTITY_NAME = "dataList";
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	/**
	 * The array is stored as given and is not copied, so later changes made by the caller show
	 * through.
	 */
	private String propertyNames[] = null;
	private String indentationLevelProperty = null;
	private String indentationHint = null;

	public DataList(String[] columnNames) {
		this.propertyNames = columnNames;
	}

	/**
	 * Property names stay null unless the source collection is itself an IDataList.
	 */
	public DataList(Collection<T> c) {
		super(c);
		if (c instanceof IDataList<?>) {
			this.propertyNames = ((IDataList<?>) c).getPropertyNames();
		}
	}

	/**
	 * JAXB needs a no-argument constructor to create instances when unmarshalling.
	 */
	@SuppressWarnings("unused")
	protected DataList() {
	}

	/**
	 * Returns the same array as getPropertyNames().
	 */
	@Deprecated
	public String[] getColumnNames() {
		return propertyNames;
	}

	public String[] getPropertyNames() {
		return propertyNames;
	}

	public String getIndentationLevelProperty() {
		return indentationLevelProperty;
	}

	public void setIndentationLevelProperty(String indentationLevelProperty) {
		this.indentationLevelProperty = indentationLevelProperty;
	}

	public String getIndentationHint() {
		return indentationHint;
	}

	public void setIndentationHint(String indentationHint) {
		this.indentationHint = indentationHint;
	}

	//
	// JAXB accessors that map the "columnNames" xml element onto the
	// property names.
	//
	@SuppressWarnings("unused")
	@XmlElement(name = "columnNames")
	private void setJAXBColumnNames(String[] columnNames) {
		// An unmarshalled columnNames element lands in the field that getPropertyNames() returns.
		propertyNames = columnNames;
	}

	@SuppressWarnings("unused")
	private String[] getJAXBColumnNames() {
		return null;
	}
}
