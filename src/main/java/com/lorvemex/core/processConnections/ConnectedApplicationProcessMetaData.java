package com.lorvemex.core.processConnections;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Connected application process meta-data. See {@link IConnectedProcessMetaData}.
 * 
 * @see IConnectedProcessMetaData
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConnectedApplicationProcessMetaData", namespace = "http://www.lorvemex.com/core", propOrder = {"inputs", "outputs", "services", "unusedInputs", "unusedOutputs", "unusedServices", "variables", "inboundQueues", "outboundQueues"})
@XmlRootElement(name = "connectedApplicationProcessMetaData", namespace = "http://www.lorvemex.com/core")
public class ConnectedApplicationProcessMetaData extends ConnectedProcessMetaData implements IConnectedApplicationProcessMetaData {

	/**
	 * Java serial version unique identifier.
	 */
	static final private long serialVersionUID = 1;

	/**
	 * Entity name
	 */
	static final public String ENTITY_NAME = "connectedApplicationProcessMetaData";
	/**
	 * Entity qualified name
	 */
	static final public QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * The connected application process inputs.
     */
	@XmlElementWrapper(name = "inputs")
	@XmlElement(name = "input")
    private String[] inputs;
    
	/**
	 * The connected application process outputs.
	 */
	@XmlElementWrapper(name = "outputs")
	@XmlElement(name = "output")
    private String[] outputs;
    
	/**
	 * The connected application process services.
	 */
	@XmlElementWrapper(name = "services")
	@XmlElement(name = "service")
    private String[] services;

	/**
	 * The unused process inputs.
	 */
	@XmlElementWrapper(name = "unusedInputs")
	@XmlElement(name = "unusedInput")
    private String[] unusedInputs;
    
	/**
	 * The unused process outputs.
	 */
	@XmlElementWrapper(name = "unusedOutputs")
	@XmlElement(name = "unusedOutput")
    private String[] unusedOutputs;
    
	/**
	 * The unused process services.
	 */
	@XmlElementWrapper(name = "unusedServices")
	@XmlElement(name = "unusedService")
    private String[] unusedServices;
    
	/**
	 * The data variables/attributes associated with the process.
	 */
	@XmlElementWrapper(name = "variables")
	@XmlElement(name = "variable", type = ApplicationProcessDataType.class)
    private IApplicationProcessDataType[] variables;
	
	/**
	 * The inbound queue keys.
	 */
	@XmlElementWrapper(name = "inboundQueues")
	@XmlElement(type = QueueDefKey.class)
    private IQueueDefKey[] inboundQueues;
	
	/**
	 * The outbound queue keys.
	 */
	@XmlElementWrapper(name = "outboundQueues")
	@XmlElement(type = QueueDefKey.class)
    private IQueueDefKey[] outboundQueues;

	/**
	 * Gets the connected application process inputs.
	 */
	@Override
	public String[] getInputs() {
		// Returns the stored array itself, so changes made by the caller to its elements show up
		// in this meta-data; null when never set.
		return this.inputs;
	}

	/**
	 * Sets the connected application process inputs.
	 * 
	 * @param inputs the array of connected application process inputs.
	 * @throws PropertyValidationException
	 */
	@Override
	public void setInputs(String[] inputs)
			throws PropertyValidationException {
		// Stores the array reference as given, with no copy and no check, even though the
		// signature allows a validation exception.
		this.inputs = inputs;
	}

	/**
	 * Gets the connected application process outputs.
	 */
	@Override
	public String[] getOutputs() {
		return this.outputs;
	}

	/**
	 * Sets the connected application process outputs.
	 */
	@Override
	public void setOutputs(String[] outputs)
			throws PropertyValidationException {
		// Stores the reference as given; a null array is accepted.
		this.outputs = outputs;
	}

	/**
	 * Gets the connected application process services array.
	 */
	@Override
	public String[] getServices() {
		// Returns the stored array itself, or null when never set.
		return this.services;
	}

	/**
	 * Sets the connected application process services array.
	 */
	@Override
	public void setServices(String[] services)
			throws PropertyValidationException {
		// Stores the reference as given; a null array is accepted.
		this.services = services;
	}
    
	// Returns the stored array itself, or null when never set; serialised under the unusedInputs
	// wrapper.
	@Override
	public String[] getUnusedInputs() {
		return this.unusedInputs;
	}

	// Stores the reference as given, with no copy and no check.
	@Override
	public void setUnusedInputs(String[] unusedInputs)
			throws PropertyValidationException {
		this.unusedInputs = unusedInputs;
	}

	// Returns the stored array itself, or null when never set.
	@Override
	public String[] getUnusedOutputs() {
		return this.unusedOutputs;
	}

	// Stores the reference as given, with no copy and no check.
	@Override
	public void setUnusedOutputs(String[] unusedOutputs) throws PropertyValidationException {
		this.unusedOutputs = unusedOutputs;
	}

	// Returns the stored array itself, or null when never set.
	@Override
	public String[] getUnusedServices() {
		return this.unusedServices;
	}

	// Stores the reference as given, with no copy and no check.
	@Override
	public void setUnusedServices(String[] unusedServices) throws PropertyValidationException {
		this.unusedServices = unusedServices;
	}

	// Returns the stored array itself; its elements are bound to XML as
	// ApplicationProcessDataType.
	@Override
	public IApplicationProcessDataType[] getVariables() {
		return this.variables;
	}

	// Unlike the other setters this one declares no validation exception; elements must be
	// ApplicationProcessDataType instances to marshal under the declared XML type.
	@Override
	public void setVariables(IApplicationProcessDataType[] variables) {
		this.variables = variables;
	}

	/**
	 * Gets the inbound queue keys array (see {@link IConnectedApplicationProcessMetaData}).
	 */
	@Override
	public IQueueDefKey[] getInboundQueues() {
		// Returns the stored array itself; its elements are bound to XML as QueueDefKey.
		return this.inboundQueues;
	}

	/**
	 * Sets the inbound queue keys array (see {@link IConnectedApplicationProcessMetaData}).
	 */
	@Override
	public void setInboundQueues(IQueueDefKey[] inboundQueues)
			throws PropertyValidationException {
		// Stores the reference as given; elements must be QueueDefKey instances to marshal under
		// the declared XML type.
		this.inboundQueues = inboundQueues;
	}

	/**
	 * Gets the outbound queue keys array (see {@link IConnectedApplicationProcessMetaData}).
	 */
	@Override
	public IQueueDefKey[] getOutboundQueues() {
		// Returns the stored array itself, or null when never set.
		return this.outboundQueues;
	}

	/**
	 * Sets the outbound queue keys array (see {@link IConnectedApplicationProcessMetaData}).
	 */
	@Override
	public void setOutboundQueues(IQueueDefKey[] outboundQueues)
			throws PropertyValidationException {
		// Stores the reference as given; elements must be QueueDefKey instances to marshal under
		// the declared XML type.
		this.outboundQueues = outboundQueues;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.processConnections.ConnectedProcessMetaData#getEntityQName()
	 */
	@Override
	public QName getEntityQName() {
		// Overrides the base name so this meta-data is identified as
		// connectedApplicationProcessMetaData.
		return ENTITY_QNAME;
	}
	
}
