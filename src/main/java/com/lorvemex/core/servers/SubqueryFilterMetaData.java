package com.lorvemex.core.servers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Concrete implementation of {@link ISubqueryFilterMetaData}. <br>
 * <br>
 * Meta-data associated with a referenced subquery. <br>
 * 
 * @see ISubqueryFilterMetaData
 * @see ISubquery
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubqueryFilterMetaData", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "subqueryFilterMetaData", namespace = "http://www.lorvemex.com/core")
public class SubqueryFilterMetaData extends ListFilterMetaData implements ISubqueryFilterMetaData
{
	private static final long		serialVersionUID	= 1L;
	/**
	 * XML element name for a subquery filter meta data item e.g. "subqueryFilterMetaData". <br>
	 * .
	 */
	public static final String		ENTITY_NAME			= "subqueryFilterMetaData";
	/** XML QName for an {@link ISubqueryFilterMetaData}. */
	public static final QName		ENTITY_QNAME		= new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	/**
	 * Identifies the referenced subquery; null until setSubqueryId is called, and the getter
	 * returns it unchanged.
	 */
	private String					subqueryId;
	/**
	 * Join reference for the subquery, held as given with no validation; may be null.
	 */
	private String					joinReference;

	/**
	 * Instantiates a new subquery filter meta data.
	 */
	public SubqueryFilterMetaData()
	{
	}

	/**
	 * Instantiates a new subquery filter meta data.
	 * 
	 * @param id
	 *            the id
	 * @param propertyNames
	 *            the property names
	 * @param supportsMultiples
	 *            the supports multiples
	 */
	public SubqueryFilterMetaData(final String id, final String[] propertyNames, final boolean supportsMultiples)
	{
		// Delegates id, property names and the multiples flag to ListFilterMetaData; the subquery
		// id and join reference stay null until set.
		super(id, propertyNames, supportsMultiples);
	}

	@Override
	public String getSubqueryId()
	{
		return subqueryId;
	}

	public void setSubqueryId(String subqueryId)
	{
		this.subqueryId = subqueryId;
	}

	@Override
	public String getJoinReference()
	{
		return joinReference;
	}

	public void setJoinReference(String joinReference)
	{
		this.joinReference = joinReference;
	}

}
