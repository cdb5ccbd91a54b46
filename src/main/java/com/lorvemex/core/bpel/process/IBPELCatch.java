package com.lorvemex.core.bpel.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;

import javax.xml.namespace.QName;

/**
 * Catch handler element.
 * 
 * @uml.stereotype  label="thing"
 */
public interface IBPELCatch extends IBPELExtensibleElements
{
	// Constants
	
	/**
	 * The fault name property is the name of the fault that must be handled
	 * by this handler.
	 */
	public static final String FAULT_NAME_PROPERTY = "faultName";
	
	/**
	 * The name of a variable used to initilise this catch.
	 */
    public static final String FAULT_VARIABLE_PROPERTY = "faultVariable";

	/**
	 * Returns the name of the fault that will be handled.
	 * 
	 * @return
	 */
	public QName getFaultName();
	
	/**
	 * Sets the name of the fault that will be handled by this handler.
	 * 
	 * @param faultName
	 */
	public void setFaultName(QName faultName);

    /**
     * Returns the name of the variable used to initilise the this catch.
     * 
     * @return
     */
    public String getFaultVariable();
	
    /**
     * Sets the name of the variable used to initilise this catch.
     * 
     * @param name
     */
    public void setFaultVariable(String name);
}
