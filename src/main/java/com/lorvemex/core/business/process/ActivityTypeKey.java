package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Designed to reference an {@link IActivityType}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "ActivityTypeKey",
    namespace = "http://www.lorvemex.com/core")
@XmlRootElement(
	name = ActivityTypeKey.ENTITY_NAME,
	namespace = "http://www.lorvemex.com/core")
public class ActivityTypeKey extends BaseEntityKey implements IActivityTypeKey {

    /**
     * Unique identifier for the serializable class.
     */
    private static final long serialVersionUID = 1L;

    /** Keyed entity display name. */
    public static final String ENTITY_NAME = "activityTypeKey";

    /** Keyed entity QName. */
    public static final QName ENTITY_QNAME = new QName(
	    "http://www.lorvemex.com/core",
	    ENTITY_NAME,
	    "core");

    /** Entity data type name. */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.ActivityTypeKey";

    /**
     * The unique identifier for the {@link IActivityType} instance.
     */
    @XmlTransient
    private String activityTypeId = "";

    /**
     * Creates an empty key.
     */
    public ActivityTypeKey() {
		// The id defaults to "", so an empty key holds "" rather than null.
		super();
    }

    /**
     * Creates a key for the given activity type.
     * 
     * @param activityTypeId
     *                The activityType id.
     */
    public ActivityTypeKey(String activityTypeId) {
		super();
		// Assigned directly, so the length check and markDirty are bypassed on construction.
		this.activityTypeId = activityTypeId;
    }

    /**
     * Returns the QName of the keyed activity type entity.
     */
    public QName getKeyedEntityQName() {
		return ActivityType.ENTITY_QNAME;
    }

    /**
     * {@inheritDoc}
     */
    @Key
    @ValidateString(maxLength = ActivityType.MAX_ACTIVITY_TYPE_ID_LENGTH, minLength = 0)
    public void setActivityTypeId(String activityTypeId) throws PropertyValidationException {
	this.activityTypeId = activityTypeId;
	// Marks the key changed after every set, including setting the same value again.
	markDirty();
    }

    /**
     * {@inheritDoc}
     */
    public String getActivityTypeId() {
	// Can return null when the key was built with null; unlike ActivityType, there is no ""
	// fallback here.
	return activityTypeId;
    }

    /**
     * Returns the name/value pairs making up this key.
     */
    public String[][] getComponents() {
	// A single name/value pair, because activityTypeId is the only key component.
	String components[][] = { { "activityTypeId", activityTypeId } };
	return components;
    }

    /**
     * Returns the activity type id as the primary id.
     */
    protected String getPrimaryId() {
	    return getActivityTypeId();
    }

    /**
     * Sets the activity type id from the primary id.
     */
    protected void setPrimaryId(String primaryId) throws PropertyValidationException {
	    // Goes through the setter so the length validation and markDirty also apply.
	    setActivityTypeId(primaryId);
    }

    /** {@inheritDoc} */
    @Override
    public QName getEntityQName() {
	    return ENTITY_QNAME;
    }

}
