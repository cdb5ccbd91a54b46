package com.lorvemex.core.servers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Identifies a group by criteria to be used to group results together.
 * 
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace="http://www.lorvemex.com/core", name = "GroupBy")
@XmlRootElement(namespace="http://www.lorvemex.com/core", name = GroupBy.ENTITY_NAME)
public class GroupBy implements IGroupBy {
	
	/** The name of this entity */
	public static final String ENTITY_NAME	= "groupBy";
	/**
	 * Holds the identifier only; the grouping it names is looked up by that identifier elsewhere.
	 */
	private String				groupById;
	
	
	/**
	 * A no-argument constructor is needed so JAXB can create the object when unmarshalling.
	 */
	public GroupBy() {
		
	}

	
	/**
	 * Constructs an instance of a group by method reference with a
	 * supplied group by identifier.
	 * 
	 * @param groupById The group by method to use
	 */
	public GroupBy(String groupById) {
		this.groupById = groupById;		
	}
	
	@Override
	public String getGroupById() {
		return groupById;
	}
	public void setGroupById(String groupById) {
		this.groupById = groupById;
	}

}
