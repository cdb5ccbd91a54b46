/*
 * Pairs a business process type id with a UI context name. Both values are held as plain strings
 * and set with no validation. JAXB reads and writes the fields directly, in the order that
 * propOrder gives. The entity data type constant combines this class's data type name with the
 * IBusinessProcessType interface name, and every instance returns that same shared object.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A Context in which a Business Process Type may appear in the UI.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPTypeUIContext", namespace = "http://www.lorvemex.com/core", propOrder = {
		"processTypeId", "contextName" })
@XmlRootElement(name = "bpTypeUIContext", namespace = "http://www.lorvemex.com/core")
public class BPTypeUIContext implements IBPTypeUIContext {

	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "bpTypeUIContext";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BPTypeUIContext";
	// A single static instance built once at class load and shared by all BPTypeUIContext objects.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE =  new ApplicationProcessDataType (
			ENTITY_DATA_TYPE_NAME, IBusinessProcessType.class.getName());
	

	
	private String processTypeId;
	private String contextName;

	@Override
	public String getProcessTypeId() {
		return processTypeId;
	}
	
	@Override
	public void setProcessTypeId(String processTypeId) {
		this.processTypeId = processTypeId;
	}
	
	@Override
	public String getContextName() {
		return contextName;
	}
	
	@Override
	public void setContextName(String contextName) {
		this.contextName = contextName;
	}
	
	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	
}
