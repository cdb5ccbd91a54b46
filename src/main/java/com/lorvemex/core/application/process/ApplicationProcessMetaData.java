package com.lorvemex.core.application.process;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A containment class that is used to hold the <code>IApplicationDataType</code>&nbsp;type
 * definitions that represent the <i>input-data</i>&nbsp;and <i>output-data</i>&nbsp;values
 * that are to be bound to an {@link com.lorvemex.core.application.Application}&nbsp;toolbox
 * <i>service-tool</i>&nbsp;so that its instances understand how to bind and accept
 * <i>input-data</i>&nbsp;from {@link ApplicationProcessData}&nbsp;instances and how to post
 * out <i>output-data</i>&nbsp;by returning bound {@link ApplicationProcessData}&nbsp;instances
 * back to any <i>Listeners-Container</i>s.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationProcessMetaData", namespace = "http://www.lorvemex.com/core", propOrder = {"inputs", "outputs"})
@XmlRootElement(name = ApplicationProcessMetaData.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class ApplicationProcessMetaData implements IApplicationProcessMetaData, Serializable
{

	public static final String ENTITY_NAME = "applicationProcessMetaData";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * An empty expected input data array.
	 */
	public static final IApplicationProcessDataType[] NO_INPUTS = new IApplicationProcessDataType[0];
	/**
	 * An empty expected output data array.
	 */
	public static final IApplicationProcessDataType[] NO_OUTPUTS = new IApplicationProcessDataType[0];

	@XmlElementWrapper(name = "inputs")
	@XmlElement(name = "input", type = ApplicationProcessDataType.class)
	private IApplicationProcessDataType[] inputs = null;

	@XmlElementWrapper(name = "outputs")
	@XmlElement(name = "output", type = ApplicationProcessDataType.class)
	private IApplicationProcessDataType[] outputs = null;

	/**
	 * The serializable version UID
	 */
	static final long serialVersionUID = -1L;

	/**
	 * A basic constructor
	 */
	public ApplicationProcessMetaData()
	{
	}

	/**
	 * A constructor with arguments
	 *
	 * @param inputs the expected inputs
	 * @param outputs the expected outputs
	 */
	public ApplicationProcessMetaData(IApplicationProcessDataType[] inputs, IApplicationProcessDataType[] outputs)
	{
		super();
		this.inputs = inputs;
		this.outputs = outputs;
	}

	public IApplicationProcessDataType[] getInputs()
	{
		if (inputs != null)
			return inputs;
		// A missing array is returned as a new empty array each time, while a set array is
		// returned as it is.
		return new IApplicationProcessDataType[0];
	}
	public void setInputs(IApplicationProcessDataType[] inputs)
	{
		// An empty array is stored as null so no empty wrapper element is written
		if (inputs != null && inputs.length == 0)
			inputs = null;
		this.inputs = inputs;
	}

	public IApplicationProcessDataType[] getOutputs()
	{
		if (outputs != null)
			return outputs;
		return new IApplicationProcessDataType[0];
	}
	public void setOutputs(IApplicationProcessDataType[] outputs)
	{
		// An empty array is stored as null, as in setInputs, so no empty wrapper element is
		// written.
		if (outputs != null && outputs.length == 0)
			outputs = null;
		this.outputs = outputs;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntity#getEntityQName()
	 */
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
