package com.lorvemex.core.servers;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Instances of this class define the meta data for a particular type of list
 * filter to be used by a local list, where the filter is applied through a
 * join to another entity.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JoinListFilterMetaData")
@XmlRootElement(name = "joinListFilterMetaData")
public class JoinListFilterMetaData extends ListFilterMetaData implements IJoinListFilterMetaData {
	
	/** The join identifier */
	private String joinId = null;	
	/** The QName of the entity being joined to */
	private QName joinEntityQName = null;
	/** The names of any fields in the list and outer join entity which must match. Each string in the
	 * lists contains a property name on each side of the join. These are resolved using the validPropertyNames
	 * logic.
	 */
	private String[] fromPropertyNames = null;	
	/** The names of any fields in the list, used to filter its results, which must
	 * match fromPropertyNames. This list must be the same length as the fromPropertyNames.
	 */
	private String[] toPropertyNames = null;
	
	public JoinListFilterMetaData() {
		
	}
	
	/**
	 * The join entity and the property name arrays are left null and must be set separately.
	 */
	public JoinListFilterMetaData(String id, String joinId, String[] columnNames, boolean supportsMultiples) {
		super(id, columnNames, supportsMultiples);
		this.joinId = joinId;
	}

	@Override
	public JoinListFilterMetaData clone() {
		// The superclass clone copies fields shallowly.
		JoinListFilterMetaData clone = (JoinListFilterMetaData)super.clone();
		//Must duplicate the arrays to ensure clones cannot alter corresponding internal state
		if (fromPropertyNames != null) {
			clone.fromPropertyNames = fromPropertyNames.clone();
		}
		if (toPropertyNames != null) {
			clone.toPropertyNames = toPropertyNames.clone();
		}
		return clone;
	}

	
	@Override
	public String getJoinId() {
		return joinId;
	}
	/**
	 * @param joinId The joinId to set.
	 */
	public void setJoinId(String joinId) {
		this.joinId = joinId;
	}

	
	/**
	 * Null until set; the setter does no validation, although it declares
	 * PropertyValidationException.
	 */
	public QName getJoinEntityQName() {
    	return joinEntityQName;
    }
	public void setJoinEntityQName(QName entityQName) throws PropertyValidationException {
    	this.joinEntityQName = entityQName;
    }
	

	
	public String[] getFromPropertyNames() {
		return fromPropertyNames;
	}
	/**
	 * Must be kept the same length as toPropertyNames, matched by position; the setters do not
	 * check this.
	 */
	public void setFromPropertyNames(String[] propertyNames) {
		this.fromPropertyNames = propertyNames;
	}

	
	public String[] getToPropertyNames() {
		return toPropertyNames;
	}
	public void setToPropertyNames(String[] propertyNames) {
		this.toPropertyNames = propertyNames;
	}

	
}
