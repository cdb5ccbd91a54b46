package com.lorvemex.core.entityTargets;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The key is made of three parts, group type, group and group hierarchy, and all three take part
 * in equality and ordering.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.lorvemex.com/core",
        name = "EntityTarget")
@XmlRootElement(name=EntityTarget.ENTITY_NAME,
		namespace = "http://www.lorvemex.com/core")
public class EntityTarget extends BaseEntityKey implements IEntityTarget, Comparable {

	/**
	 * Serial version UID number, in case the object is ever serialised.
	 * When making changes to this code, if you make incompatible changes to the
	 * design make sure you change this number.  If no changes are made, keep as is.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Namespace and name constants, defined here respect the scope of this entity
	 */
	public static final String ENTITY_NAME = "entityTarget";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	/**
	 * Properties
	 */
	@XmlTransient	// Property name used in PK
	private String groupId = null;
	/**
	 * Only the hierarchy and type are written as XML attributes; the group id is left out of the
	 * XML mapping.
	 */
	@XmlAttribute
	private String groupHierarchyId = null;
	@XmlAttribute
	private String groupType = null;
	
	/**
	 * Default constructor
	 */
	public EntityTarget() {
		super();
	}
	
	/**
	 * Arguments come in type, group, hierarchy order, which differs from the order used by
	 * getComponents and compareTo.
	 */
	public EntityTarget(String groupType, String groupId, String groupHierarchyId) {
		super();
		this.groupType = groupType;
		this.groupId = groupId;
		this.groupHierarchyId = groupHierarchyId;
	}
	
	@Override
	public QName getKeyedEntityQName() {
		return ENTITY_QNAME;
	}

	@Override
	public IEntityTarget getKey() {
		// Returns a fresh copy holding the same three values, so changing the result leaves this
		// target untouched.
		return new EntityTarget(groupType, groupId, groupHierarchyId);
	}

	/**
	 * The key must be an IEntityTarget, or the cast throws ClassCastException.
	 */
	public void setKeyProperties(IEntityKey key) {
		this.groupType = ((IEntityTarget)key).getGroupType();
		this.groupId = ((IEntityTarget)key).getGroupId();
		this.groupHierarchyId = ((IEntityTarget)key).getGroupHierarchyId();
	}	
	
	@Override
	@Required
	public void setGroupId(String groupId) throws PropertyValidationException {
		this.groupId = groupId;
	}
	@Override
	public String getGroupId() {
		return groupId;
	}

	@Override
	@Required
	public void setGroupHierarchyId(String groupHierarchyId) throws PropertyValidationException {
		this.groupHierarchyId = groupHierarchyId;
	}
	@Override
	public String getGroupHierarchyId() {
		return groupHierarchyId;
	}

	@Override
	@Required
	public void setGroupType(String groupType) throws PropertyValidationException {
		this.groupType = groupType;
	}
	@Override
	public String getGroupType() {
		return groupType;
	}
		
	@Override
	public String[][] getComponents() {
		// Component order is group id, hierarchy id, then group type.
		return new String[][] { { PROPERTY_GROUP_ID, groupId },
				{ PROPERTY_HIERARCHY_ID, groupHierarchyId },
				{ PROPERTY_GROUP_TYPE, groupType } };
	}
		
	/**
	* This is the entity's primary identifier.
	*/
	protected String getPrimaryId() {
		return getGroupId();
	}
	
	/**
	* Used for setting the primary Id
	*/
	protected void setPrimaryId(String primaryId) throws PropertyValidationException {
		setGroupId(primaryId);
	}
	
	/**
	* Concretely implemented here
	* @return The qualified entity name for the implementing bean
	*/
   @Override
   public QName getEntityQName() {
       return ENTITY_QNAME;
   }
   
   @SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object compare) {
		// Two keys are equal only when their string forms match, so this depends on toString
		// covering all three parts. hashCode is not overridden here to match.
		if (compare instanceof IEntityKey) {
			return (((IEntityKey)compare).toString().equals(getKey().toString()));
		} else
			return false;
	}

	@Override
	public int compareTo(Object compare) {
		if (compare instanceof IEntityTarget) {
			// A null part on either target sorts before any non-null part.
			IEntityTarget other = (IEntityTarget)compare;
			int result = compareParts(groupId, other.getGroupId());
			if (result==0) {
				result = compareParts(groupHierarchyId, other.getGroupHierarchyId());
				if (result==0) {
					// Example: ("A","H1","T") sorts before ("A","H2","T") because the group
					// ids tie and the hierarchy decides.
					result = compareParts(groupType, other.getGroupType());
				}
			}
			return result;
		} 
	
		// Objects that are not IEntityTarget always compare as greater, so the ordering is not
		// symmetric for them.
		return 1;
	}

	private static int compareParts(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		return a.compareTo(b);
	}
}
