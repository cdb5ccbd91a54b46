/*
 * Process privilege entity that links a process id to a privilege name and records a process type
 * and a last-updated date; it is keyed by IProcessPrivilegeKey, and every setter may reject a
 * value with PropertyValidationException.
 */
package com.lorvemex.coreUI.processPrivilege;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.signOn.IPrivilegeIdentifier;

import java.util.Date;

import javax.xml.namespace.QName;

public interface IProcessPrivilege extends IPrivilegeIdentifier, IKeyedEntity<IProcessPrivilegeKey> {
	public static final String ENTITY_NAME = "processPrivilege";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * These property names use the same strings as the constants in IProcessPrivilegeKey, so the
	 * entity and its key name processId and privilege alike.
	 */
	static final String PROPERTY_PROCESS_ID = "processId";
	static final String PROPERTY_PRIVILEGE = "privilege";

	public void setLastUpdated(Date lastUpdated) throws PropertyValidationException;

	public Date getLastUpdated();

	public void setProcessId(String processId) throws PropertyValidationException;

	public String getProcessId();

	public void setPrivilege(String privilege) throws PropertyValidationException;

	public String getPrivilege();

	public void setProcessType(ProcessType processType) throws PropertyValidationException;

	public ProcessType getProcessType();
}
