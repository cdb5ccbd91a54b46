/*
 * Wraps the single activityInstanceId that identifies a BPActivityInstance, reporting that entity
 * through getKeyedEntityQName and its own QName through getEntityQName. getPrimaryId and
 * setPrimaryId call the id accessors directly, so both paths share one field.
 */
package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPActivityInstanceKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = BPActivityInstanceKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BPActivityInstanceKey extends com.lorvemex.core.entities.BaseEntityKey implements IBPActivityInstanceKey {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "bpActivityInstanceKey";

    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.BPActivityInstanceKey";

    @XmlTransient
    private String activityInstanceId = null;


    public BPActivityInstanceKey() {}


    public BPActivityInstanceKey(String activityInstanceId) {
        this.activityInstanceId = activityInstanceId;
    }

    @Override
    public QName getKeyedEntityQName() {
        return BPActivityInstance.ENTITY_QNAME;
    }

    /**
     * The declared rules allow an empty id (minLength 0, where the deadline key requires at least
     * 1) while still marking the value as required.
     */
    @Override
    @com.lorvemex.core.validators.Required
    @com.lorvemex.core.validators.Key
    @com.lorvemex.core.validators.ValidateString(maxLength = 50, minLength = 0)
    public void setActivityInstanceId(String activityInstanceId) throws com.lorvemex.core.entities.PropertyValidationException {
        this.activityInstanceId = activityInstanceId;
        // Every assignment marks the key dirty, even when the value is unchanged.
        markDirty();
    }

    @Override
    public String getActivityInstanceId() {
        // Returns the raw field, so an unset id is null here, unlike
        // BPActivityInstance.getActivityInstanceId, which returns an empty string instead.
        return this.activityInstanceId;
    }

    @Override
    public String[][] getComponents() {
        // One name/value pair, for example {"activityInstanceId", "A1"}.
        String[][] components = {{"activityInstanceId", activityInstanceId}};
        return components;
    }

    protected String getPrimaryId() {
        return getActivityInstanceId();
    }

    protected void setPrimaryId(String primaryId) throws com.lorvemex.core.entities.PropertyValidationException {
        setActivityInstanceId(primaryId);
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
