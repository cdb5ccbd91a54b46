/*
 * Stored record of a call between process instances, keyed by the callee instance id. It names the
 * caller instance, the calling activity instance and the call type, mirroring IBPCallHierarchyData
 * and adding a last-update time.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IBPCallHierarchy extends IKeyedEntity<IBPCallHierarchyKey> {
	
	static final String PROPERTY_CALLEE_BPINSTANCE = "calleeBPInstance";
	static final String PROPERTY_CALLER_BPINSTANCE = "callerBPInstance";
	static final String PROPERTY_CALLER_ACTIVITY_INSTANCE = "callerActivityInstance";
	static final String PROPERTY_CALL_TYPE = "callType";
    static final String PROPERTY_LAST_UPDATED = "lastUpdated";
	
    void setLastUpdated(Date lastUpdated) throws PropertyValidationException;

    Date getLastUpdated();

    void setCalleeBPInstance(String calleeBPInstance) throws PropertyValidationException;

    String getCalleeBPInstance();

    void setCallerBPInstance(String callerBPInstance) throws PropertyValidationException;

    String getCallerBPInstance();

    void setCallerActivityInstance(String callerActivityInstance) throws PropertyValidationException;

    String getCallerActivityInstance();

    /**
     * Reuses the enum nested in IBPCallHierarchyData, so both types share the values CALL and
     * EXECUTE.
     */
    void setCallType(IBPCallHierarchyData.CallType callType) throws PropertyValidationException;

    IBPCallHierarchyData.CallType getCallType();
}
