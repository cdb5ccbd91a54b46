/*
 * Pairs a process type id with a UI context name, each exposed under a named property; its setters
 * declare no validation exception.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.IEntity;

public interface IBPTypeUIContext extends IEntity {
	public static final String PROCESS_TYPE_ID_PROPERTY = "processTypeId";
	public static final String CONTEXT_NAME_PROPERTY = "contextName";
	
	public String getProcessTypeId();
	
	public void setProcessTypeId(String value);
	
	public String getContextName();
	
	public void setContextName(String value);
}
