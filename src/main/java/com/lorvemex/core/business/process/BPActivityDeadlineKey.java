/*
 * Identifies one BP activity deadline by a single string, deadlineId, and ties the key to the
 * BPActivityDeadline entity through getKeyedEntityQName, while getEntityQName reports the key's
 * own QName. getPrimaryId and setPrimaryId call the deadlineId accessors directly, so both paths
 * read and write the same field.
 */
package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPActivityDeadlineKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = BPActivityDeadlineKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BPActivityDeadlineKey extends com.lorvemex.core.entities.BaseEntityKey implements com.lorvemex.core.business.process.IBPActivityDeadlineKey {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "bpActivityDeadlineKey";

    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BPActivityDeadlineKey";

    /**
     * Left out of field-based XML binding, so JAXB does not write the id as an element of its own.
     */
    @XmlTransient
    private String deadlineId = null;


    public BPActivityDeadlineKey() {}


    public BPActivityDeadlineKey(String deadlineId) {
        this.deadlineId = deadlineId;
    }

    @Override
    public QName getKeyedEntityQName() {
        return com.lorvemex.core.business.process.BPActivityDeadline.ENTITY_QNAME;
    }

    @Override
    @com.lorvemex.core.validators.Key
    @com.lorvemex.core.validators.ValidateString(maxLength = 50, minLength = 1)
    public void setDeadlineId(String deadlineId) throws com.lorvemex.core.entities.PropertyValidationException {
        this.deadlineId = deadlineId;
        // Marks the key as changed on every assignment, including one that stores the same value
        // or null.
        markDirty();
    }

    @Override
    public String getDeadlineId() {
        return this.deadlineId;
    }

    @Override
    public String[][] getComponents() {
        // Returns one name/value pair; an unset id yields {"deadlineId", null}.
        String[][] components = {{"deadlineId", deadlineId}};
        return components;
    }

    protected String getPrimaryId() {
        return getDeadlineId();
    }

    protected void setPrimaryId(String primaryId) throws com.lorvemex.core.entities.PropertyValidationException {
        setDeadlineId(primaryId);
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
