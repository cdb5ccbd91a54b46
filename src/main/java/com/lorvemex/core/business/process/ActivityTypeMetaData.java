/*
 * Holds the input and output data types of an activity type, which JAXB writes as wrapped lists of
 * ApplicationProcessDataType elements. The getters substitute an empty array for an unset field,
 * so they never return null.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The metadata for an activity type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "ActivityTypeMetaData",
    namespace = "http://www.lorvemex.com/core",
    propOrder =
        {
            "inputs",
            "outputs",
        })
@XmlRootElement(
    name = ActivityTypeMetaData.ENTITY_NAME,
    namespace = "http://www.lorvemex.com/core")
public class ActivityTypeMetaData implements IActivityMetaData {

	/**
     * Unique identifier for the serializable class.
     */
    private static final long serialVersionUID = -1;

    /** Entity name. */
    public static final String ENTITY_NAME = "activityTypeMetaData";

    /** Entity QName. */
    public static final QName ENTITY_QNAME = new QName(
	    "http://www.lorvemex.com/core",
	    ENTITY_NAME,
	    "core");
    
    // A shared zero-length array returned for unset fields lets callers loop without null checks,
    // and it has no slots anyone could change.
    private final static IApplicationProcessDataType[] NO_DATA = {};
    
    // Each entry is written as an "input" element inside one "inputs" wrapper and is read back as
    // ApplicationProcessDataType.
    @XmlElementWrapper(name = "inputs")
    @XmlElement(name="input", type=ApplicationProcessDataType.class)
    private IApplicationProcessDataType[] inputs = null;
    
    @XmlElementWrapper(name = "outputs")
    @XmlElement(name="output", type=ApplicationProcessDataType.class)
    private IApplicationProcessDataType[] outputs = null;

	/** {@inheritDoc} */
	@Override
	public IApplicationProcessDataType[] getInputs() {
		// A non-null array is returned as is, not copied, so changing its elements changes this
		// metadata.
		return inputs != null ? inputs : NO_DATA;
	}

	/** {@inheritDoc} */
	@Override
	public void setInputs(IApplicationProcessDataType[] inputs) {
		// Stores the caller's array reference; passing null makes getInputs return the empty array
		// again.
		this.inputs = inputs;
	}

	/** {@inheritDoc} */
	@Override
	public IApplicationProcessDataType[] getOutputs() {
		return outputs != null ? outputs : NO_DATA;
	}

	/** {@inheritDoc} */
	@Override
	public void setOutputs(IApplicationProcessDataType[] outputs) {
		this.outputs = outputs;
	}

	// Returns this metadata's own QName, not the activity type's.
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	
}
