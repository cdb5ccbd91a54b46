package com.lorvemex.core.servers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Instances of this class define the metadata for a particular groupBy to be performed on a list.
 * <P>
 * The instance is aware of the identifier of the groupBy (eg. 'priceDisplayGrouping') for serialization
 * to and from the client.
 * </P>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupByMetaData")
@XmlRootElement(name = "groupByMetaData")
public class GroupByMetaData implements IGroupByMetaData {

	/** The unique identifier for this group by */
	private String				groupById;
	/**
	 * The properties to group together.
	 * Each string in the array represents one property.
	 */
	private String[]			propertyNames	= null;
	/** 
	 * The join identifier this groupByMetaData applies to if the field being grouped by
	 * is derived from a join to another entity (use validPropertyNames to determine). Null
	 * indicates the groupBy does not apply to the join and is using the main entity property.
	 */
	private String				joinId;
	
	/**
	 * Constructor for the GroupByMetaData class.
	 */
	public GroupByMetaData() {
		//Nothing to do
	}
	
	/**
	 * Constructs an instance of a groupBy with only a single
	 * property name set.
	 * 
	 * @param propertyName The name of the single property that
	 *            will be used to retrieve the content.
	 */
	public GroupByMetaData(String propertyName) {
		// This constructor leaves groupById and joinId null.
		this.propertyNames = new String[] {propertyName};
	}
	
	/**
	 * Constructs an instance of a groupBy with the supplied identifier
	 * and property names.
	 * 
	 * @param groupById The unique identifier for this groupBy
	 * @param propertyNames The properties to group together
	 */
	public GroupByMetaData(String groupById, String[] propertyNames) {
		
		this.groupById 		= groupById;
		this.propertyNames 	= propertyNames;
	}
	
	@Override
	public String[] getPropertyNames() {
		return propertyNames;
	}
	/**
	 * @param propertyNames The propertyNames to set.
	 */
	public void setPropertyNames(String[] propertyNames) {
		this.propertyNames = propertyNames;
	}
	
	@Override
	public String getGroupById() {
		return groupById;
	}
	/**
	 * Sets the group by identifier, despite its name; it is the only setter for groupById.
	 */
	public void setClauseId(String groupById) {
		this.groupById = groupById;
	}
	
	/**
	 * Null means the group by uses a property of the main entity rather than a joined one.
	 */
	@Override
	public String getJoinId() {
		return joinId;
	}
	/**
	 * @see IGroupByMetaData#getJoinId()
	 */
	public void setJoinId(String joinId) {
		this.joinId = joinId;
	}
}
