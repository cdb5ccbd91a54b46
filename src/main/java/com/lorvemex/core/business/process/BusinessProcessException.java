package com.lorvemex.core.business.process;

import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Exception class for Business Process Execution
 * <p>
 * Defines error information specific to Business Process Execution
 * </p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = BusinessProcessException.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = BusinessProcessException.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BusinessProcessException
	extends XMLException
{
	/**
	 * Name of this exception entity
	 */
	public static final String ENTITY_NAME = "businessProcessException";
	/**
	 * Error code for general exception
	 */
	public static final String GENERAL_ERROR = "GeneralError";
	/**
	 * Error code for error starting process
	 */
	public static final String ERROR_STARTING_PROCESS = "ErrorStartingProcess";
	/**
	 * Error code for error processing data
	 */
	public static final String ERROR_PROCESSING_DATA = "ErrorProcessingData";
	/**
	 * Error code for invalid data type
	 */
	public static final String INVALID_DATA_TYPE = "InvalidDataType";
	/**
	 * Error code for data not serializable
	 */
	public static final String NOT_SERIALIZABLE = "NotSerializable";
	/**
	 * Error code for remote invocation error
	 */
	public static final String REMOTE_INVOCATION_ERROR = "RemoteInvocationError";
	/**
	 * Error code for parameter expression that cannot be evaluated
	 */
	public static final String INVALID_PARAMETER_EXPRESSION = 
			"InvalidParameterExpression";

	/**
	 * A fixed value of -1 keeps serialized forms compatible as long as it is left unchanged.
	 * Changing it breaks the reading of instances written before the change.
	 */
	static final long serialVersionUID = -1;

	/**
	 * Constructor
	 */
	public BusinessProcessException()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param description
	 *            error description
	 */
	public BusinessProcessException(String description)
	{
		// No error code is passed here, so the code is whatever XMLException applies when given a
		// description alone.
		super(description);
	}

	/**
	 * Constructor
	 * 
	 * @param errorCode
	 *            error code
	 * @param description
	 *            error description
	 */
	public BusinessProcessException(String errorCode,
			String description)
	{
		// Use one of the error code constants above so that callers can match on the code.
		super(errorCode, description);
	}

	/**
	 * Constructor
	 * 
	 * @param exception
	 *            original exception
	 * @param description
	 *            error description
	 */
	public BusinessProcessException(
			Throwable exception,
			String description)
	{
		// The error code is always GENERAL_ERROR with this constructor. Use the three-argument
		// form to keep a more specific code.
		super(exception, GENERAL_ERROR, description);
	}
	
	/**
	 * Constructor
	 *
	 * @param e cause
	 * @param errorCode error code
	 * @param message error message
	 */
	public BusinessProcessException(Exception e, String errorCode, String message)
	{
		// Both this overload and the Throwable one below exist. A call that passes an Exception
		// resolves to this one, and a call that passes any other Throwable resolves to the next.
		super(e, errorCode, message);
	}
	
	/**
	 * Constructor
	 *
	 * @param e cause
	 * @param errorCode error code
	 * @param message error message
	 */
	public BusinessProcessException(Throwable e, String errorCode, String message)
	{
		// The most general cause form, taking any Throwable together with a chosen error code.
		super(e, errorCode, message);
	}

	/**
	 * Constructor
	 *
	 *@param e parent exception
	 */	
	public BusinessProcessException(XMLException e) 
	{
		// An XMLException argument picks this overload ahead of the Exception and Throwable ones,
		// so its own code and description can pass through XMLException's matching constructor.
		super(e);
	}
	
	/**
	 * Constructor
	 *
	 *@param e parent exception
	 */	
	public BusinessProcessException(Exception e) 
	{
		// The chosen overload depends on the declared type of the argument: Exception lands here,
		// and any other Throwable lands below.
		super(e);
	}	
	
	/**
	 * Constructor
	 *
	 *@param e parent exception
	 */	
	public BusinessProcessException(Throwable e) 
	{
		// This overload catches any Throwable that is not declared as an Exception or an
		// XMLException.
		super(e);
	}	
}
