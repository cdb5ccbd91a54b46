/*
 * Keyless description of a call between process instances, holding no timestamp;
 * IBusinessProcessData keeps these entries in a stack.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface IBPCallHierarchyData extends IEntity {
	
	 /**
	  * The two kinds of call an entry can record; IBPCallHierarchy uses this same enum.
	  */
	 public static enum CallType {
	    CALL,
	    EXECUTE
	 }
	    
	void setCalleeBPInstance(String calleeBPInstance) throws PropertyValidationException;
	
	String getCalleeBPInstance();
	
	void setCallerBPInstance(String callerBPInstance) throws PropertyValidationException;
	
	String getCallerBPInstance();
	
	void setCallerActivityInstance(String callerActivityInstance) throws PropertyValidationException;
	
	String getCallerActivityInstance();
	
	void setCallType(CallType callType) throws PropertyValidationException;
	
	CallType getCallType();

}
