package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Defines the configuration data for a BPEL business process type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPELBusinessProcessType", namespace = "http://www.lorvemex.com/core", propOrder = {
		"operationName",
		"timeoutOperationName",
		"connectedProcessId",
		"connectionPointId",
		"compensationConnectedProcessId",
		"compensationConnectionPointId",
		"compensationOperationName"
})
@XmlRootElement(name = BPELBusinessProcessType.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BPELBusinessProcessType extends BusinessProcessType implements IBPELBusinessProcessType {

	private static final Logger logger = Logger.getLogger(BPELBusinessProcessType.class);
	private static final long serialVersionUID = 1L; // NO-PMD

	/** The entity name of a BPEL business process type. */
	public static final String ENTITY_NAME = "bpelBusinessProcessType";

	/** The entity QName of a BPEL business process type. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
	        "core");

	/** The entity data type of a BPEL business process type. */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
	        "lorvemex.core.business.process.BusinessProcessType", IBPELBusinessProcessType.class.getName());

	/**
	 * The name of the BPEL operation to invoke in order to transition to the next activity.
	 */
	private String operationName = null;
	/**
	 * The name of the BPEL operation to invoke when the activity times out.
	 */
	private String timeoutOperationName = null;
	/**
	 * The name of the BPEL process to transition to.
	 */
	private String connectedProcessId = null;
	/**
	 * The name of the BPEL connection point to transition to.
	 */
	private String connectionPointId = null;
	/**
	 * The name of the BPEL process to transition to during compensation.
	 */
	private String compensationConnectedProcessId = null;
	/**
	 * The name of the BPEL connection point to transition to during compensation.
	 */
	private String compensationConnectionPointId = null;
	/**
	 * The name of the BPEL operation to invoke during compensation.
	 */
	private String compensationOperationName = null;

	// ------------------------- IBPELBusinessProcessType methods --------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Required
	public void setOperationName(String operationName) throws PropertyValidationException {
		// Only the operation name is marked required; the timeout, connection and compensation
		// fields may stay unset.
		this.operationName = operationName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getOperationName() {
		// Every getter in this type maps null to an empty string, so an unset operation and an
		// empty one look the same to callers.
		return (this.operationName == null) ? "" : this.operationName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTimeoutOperationName(String timeoutOperationName) throws PropertyValidationException {
		this.timeoutOperationName = timeoutOperationName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTimeoutOperationName() {
		// An empty string here means no timeout operation has been set.
		return (this.timeoutOperationName == null) ? "" : this.timeoutOperationName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setConnectedProcessId(String connectedProcessId) throws PropertyValidationException {
		this.connectedProcessId = connectedProcessId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getConnectedProcessId() {
		// An empty string means no connected process has been set.
		return (this.connectedProcessId == null) ? "" : this.connectedProcessId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setConnectionPointId(String connectionPointId) throws PropertyValidationException {
		this.connectionPointId = connectionPointId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getConnectionPointId() {
		// An empty string means no connection point has been set.
		return (this.connectionPointId == null) ? "" : this.connectionPointId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCompensationConnectedProcessId(String compensationConnectedProcessId)
	        throws PropertyValidationException {
		this.compensationConnectedProcessId = compensationConnectedProcessId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCompensationConnectedProcessId() {
		// An empty string means no compensation process has been set.
		return (this.compensationConnectedProcessId == null) ? "" : this.compensationConnectedProcessId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCompensationConnectionPointId(String compensationConnectionPointId)
	        throws PropertyValidationException {
		this.compensationConnectionPointId = compensationConnectionPointId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCompensationConnectionPointId() {
		// An empty string means no compensation connection point has been set.
		return (this.compensationConnectionPointId == null) ? "" : this.compensationConnectionPointId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCompensationOperationName(String compensationOperationName) throws PropertyValidationException {
		this.compensationOperationName = compensationOperationName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCompensationOperationName() {
		// An empty string means no compensation operation has been set.
		return (this.compensationOperationName == null) ? "" : this.compensationOperationName;
	}

	// ------------------------- IApplicationProcessType methods --------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IApplicationProcessDataType getEntityDataType() {
		// This data type is built from the generic BusinessProcessType type name together with the
		// BPEL interface name.
		return ENTITY_DATA_TYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QName getEntityQName() {
		// This overrides the parent entity QName so the entity is identified as a BPEL business
		// process type.
		return ENTITY_QNAME;
	}
}
