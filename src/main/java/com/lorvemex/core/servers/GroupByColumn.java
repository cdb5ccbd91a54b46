package com.lorvemex.core.servers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies a column to be used to group results together.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace="http://www.lorvemex.com/core", name = "GroupByColumn")
@XmlRootElement(namespace="http://www.lorvemex.com/core", name = GroupByColumn.ENTITY_NAME)
public class GroupByColumn implements
        IGroupByColumn {
	/**
	 * Declared so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/** The name of this entity */
	public static final String ENTITY_NAME	= "groupByColumn";
	/**
	 * With field access, this annotation makes the column an explicit XML element.
	 */
	@XmlElement
	private String				columnName;
	
	
	/**
	 * Needed by JAXB to create instances when unmarshalling.
	 */
	public GroupByColumn() {
		
	}

	
	/**
	 * Constructs an instance of a group by column reference with a
	 * supplied column name.
	 * 
	 * @param columnName The column to group by
	 */
	public GroupByColumn(String columnName) {
		this.columnName = columnName;		
	}
	
	@Override
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

}
