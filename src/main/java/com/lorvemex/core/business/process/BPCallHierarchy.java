/*
 * Records which BP instance and activity instance called a given callee BP instance, along with
 * the kind of call and a last-updated time. The callee instance id is the key: getKey wraps it in
 * a BPCallHierarchyKey and setKeyProperties copies it back. A separate id field, hidden from XML,
 * is held apart from the key and is not derived from any other property. String getters return an
 * empty string for unset values, and an unset call type reads as CALL.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.utilities.Logger;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * BO mapping to bpCallHierarchy.  Relates a callee BP instance to the BP instance
 * and activity instance that called it.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPCallHierarchy", namespace = "http://www.lorvemex.com/core", propOrder = {"callType", "calleeBPInstance", "callerActivityInstance", "callerBPInstance", "lastUpdated"})
@XmlRootElement(name = BPCallHierarchy.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BPCallHierarchy implements IBPCallHierarchy, ITimestampedEntity {
    private static final Logger logger = Logger.getLogger(BPCallHierarchy.class);

    private static final long serialVersionUID = 1L;

    public final static String ENTITY_NAME = "bpCallHierarchy";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BPCallHierarchy";
    public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IBPCallHierarchy.class.getName());
    public final static int MAX_CALLEE_BP_INSTANCE_LENGTH = 100;
    public final static int MAX_CALLER_BP_INSTANCE_LENGTH = 100;
    public final static int MAX_CALLER_ACTIVITY_INSTANCE_LENGTH = 100;

    private Date lastUpdated = null;
    private String calleeBPInstance = null;
    private String callerBPInstance = null;
    private String callerActivityInstance = null;
    // Null means unset, and getCallType then reports CALL.
    private IBPCallHierarchyData.CallType callType = null;

    // Left out of XML binding, so it is not carried through an XML round trip; propOrder lists
    // only the five bound fields.
    @XmlTransient
    private String id = null;

    public BPCallHierarchy() {
    }

    @Override
    public void setLastUpdated(Date lastUpdated) throws com.lorvemex.core.entities.PropertyValidationException {
        // Stored as given; nothing in this class updates the time by itself.
        this.lastUpdated = lastUpdated;
    }

    @Override
    public Date getLastUpdated() {
        return lastUpdated;
    }

    @Override
    @com.lorvemex.core.validators.Required
    @com.lorvemex.core.validators.Key
    public void setCalleeBPInstance(String calleeBPInstance) throws com.lorvemex.core.entities.PropertyValidationException {
        this.calleeBPInstance = calleeBPInstance;
    }

    @Override
    public String getCalleeBPInstance() {
        // An unset callee reads as an empty string here, while getKey uses the raw null.
        return (calleeBPInstance == null) ? "" : calleeBPInstance;
    }

    @Override
    @com.lorvemex.core.validators.Required
    public void setCallerBPInstance(String callerBPInstance) throws com.lorvemex.core.entities.PropertyValidationException {
        this.callerBPInstance = callerBPInstance;
    }

    @Override
    public String getCallerBPInstance() {
        return (callerBPInstance == null) ? "" : callerBPInstance;
    }

    /**
     * @param callerActivityInstance the instance of the activity that made the call
     */
    @Override
    @com.lorvemex.core.validators.Required
    public void setCallerActivityInstance(String callerActivityInstance) throws com.lorvemex.core.entities.PropertyValidationException {
        this.callerActivityInstance = callerActivityInstance;
    }

    @Override
    public String getCallerActivityInstance() {
        return (callerActivityInstance == null) ? "" : callerActivityInstance;
    }

    @Override
    public void setCallType(IBPCallHierarchyData.CallType type) throws com.lorvemex.core.entities.PropertyValidationException {
        // Storing null makes getCallType fall back to its CALL default.
        this.callType = type;
    }

    /**
     * @see IBPCallHierarchy#getCallType()
     */
    @Override
    public IBPCallHierarchyData.CallType getCallType() {
        // For example, a newly constructed object reports CALL even though no call type was set.
        return (callType == null) ? IBPCallHierarchyData.CallType.CALL : callType;
    }

    @Override
    public IBPCallHierarchyKey getKey() {
        // Wraps the raw field, so the key holds null when no callee has been set.
        return new BPCallHierarchyKey(calleeBPInstance);
    }

    @Override
    public void setKeyProperties(IBPCallHierarchyKey key) {
        // Only the callee id is taken from the key; a null key throws a NullPointerException.
        this.calleeBPInstance = key.getCalleeBPInstance();
    }

    @Override
    public String getId() {
        // Returns the stored id as is, with no empty-string substitution and no link to the callee
        // key.
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public IApplicationProcessDataType getEntityDataType() {
        return ENTITY_DATA_TYPE;
    }

    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
