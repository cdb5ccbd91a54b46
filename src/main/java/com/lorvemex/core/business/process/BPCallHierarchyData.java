package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Defines the configuration data for a business process call hierarchy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPCallHierarchyData",
		namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "businessProcessData",
		namespace = "http://www.lorvemex.com/core")
public class BPCallHierarchyData implements IBPCallHierarchyData {

	private static final Logger logger = Logger.getLogger(BPCallHierarchyData.class);
	private static final long serialVersionUID = 1L; // NO-PMD

	/** The entity name of the BP call hierarchy data. */
	public static final String ENTITY_NAME = "bpCallHierarchyData";

	/** The entity QName of the BP call hierarchy data. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
			"core");

	/** The name of the entity data type of the BP call hierarchy data. */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BPCallHierarchyData";
	/** The entity data type of the BP call hierarchy data. */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
	        ENTITY_DATA_TYPE_NAME, IBPCallHierarchyData.class.getName());

	/** The ID of the BP Instance for the callee in the call hierarchy. */
	private String calleeBPInstance = null;

	/**
	 * The ID of the BP Instance for the caller in the call hierarchy.
	 */
	private String callerBPInstance = null;

	/**
	 * The ID of the caller activity instance that called the callee BP.
	 */
	private String callerActivityInstance = null;

	/**
	 * The type of call.
	 */
	private CallType callType = null;

	// ---------------- IBPCallHierarchyData related methods ------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Required
	@Key
	public void setCalleeBPInstance(String calleeBPInstance) throws PropertyValidationException {
		// The callee instance is both required and the key, so it must be set before the entry can
		// be stored or looked up.
		this.calleeBPInstance = calleeBPInstance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCalleeBPInstance() {
		// Null is reported as an empty string, so callers cannot tell an unset callee from one set
		// to "".
		return (calleeBPInstance == null) ? "" : calleeBPInstance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Required
	public void setCallerBPInstance(String callerBPInstance) throws PropertyValidationException {
		this.callerBPInstance = callerBPInstance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCallerBPInstance() {
		// As with the callee, an unset caller reads back as an empty string.
		return (callerBPInstance == null) ? "" : callerBPInstance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Required
	public void setCallerActivityInstance(String callerActivityInstance) throws PropertyValidationException {
		this.callerActivityInstance = callerActivityInstance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCallerActivityInstance() {
		// An unset caller activity reads back as an empty string.
		return (callerActivityInstance == null) ? "" : callerActivityInstance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCallType(CallType callType) throws PropertyValidationException {
		// Null is accepted here and later read back as CALL.
		this.callType = callType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CallType getCallType() {
		// With no call type set, CALL is returned, but the field itself stays null until a setter
		// stores a value.
		return (this.callType == null) ? CallType.CALL : this.callType;
	}

	// ------------------------- IApplicationProcessData methods --------------------------------

	/**
	 * Gets the entity data type of the BP call hierarchy data.
	 * 
	 * @return The entity data type.
	 */
	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
