package com.lorvemex.core.application.process;

import com.lorvemex.core.PackageInfo;
import com.lorvemex.core.utilities.XMLException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Use this for problems relating to the application process package
 */
@XmlAccessorType(value=XmlAccessType.FIELD)
@XmlType(name="ApplicationProcessException", namespace=PackageInfo.NSURI_CORE)
@XmlRootElement(name=ApplicationProcessException.ENTITY_NAME, namespace=PackageInfo.NSURI_CORE)
public class ApplicationProcessException extends XMLException
{
	/**
	 * The property name associated with the entity name
	 */
	public static final String ENTITY_NAME = "applicationProcessException";
	
	/**
	 * General error
	 */
	public static final String GENERAL_ERROR = "GeneralError";
	
	/**
	 * Problem starting process
	 */
	public static final String ERROR_STARTING_PROCESS = "ErrorStartingProcess";
	
	/**
	 * 'Too many readers' error message
	 */
	public static final String TOO_MANY_READERS = "Too Many Readers";
	
	/**
	 * 'Too many writers' error message
	 */
	public static final String TOO_MANY_WRITERS = "Too Many  Writers";
	
	/**
	 * Failed to add extension point process data change listener
	 */
	public static final String COULD_NOT_ADD_READ_LISTENER = "CouldNotAddReadListener";

	/**
	 * Failed to remove extension point process data change listener
	 */
	public static final String COULD_NOT_REMOVE_READ_LISTENER = "CouldNotRemoveReadListener";

	/**
	 * Failed to add input point
	 */
	public static final String CANNOT_ADD_INPUT_POINT = "CouldNotAddInputPoint";

	/**
	 * Failed to add output point
	 */
	public static final String CANNOT_ADD_OUTPUT_POINT = "CouldNotAddOutputPoint";

	/**
	 * Error whilst processing data
	 */
	public static final String ERROR_PROCESSING_DATA = "ErrorProcessingData";

	/**
	 * Error evaluating data mapping expression
	 */
	public static final String ERROR_EVALUATING_MAPPING_EXPRESSION = "ErrorEvaluatingMappingExpression";

	/**
	 * Trying to operate on a process with the wrong data flavour
	 */
	public static final String INVALID_DATA_TYPE = "InvalidDataType";

	/**
	 * The server did not recognize the entity being passed in
	 */
	public static final String UNKNOWN_ENTITY = "UnknownEntity";
	
	/**
	 * The remote server is not known
	 */
	public static final String UNKNOWN_SERVER = "UnknownServer";
	
	/**
	 * An entity from a remote server (run in an XML sandbox) was not serializable
	 */
	public static final String NOT_SERIALIZABLE = "NotSerializable";
	
	/**
	 * When a remote XML sandbox has returned a remote invocation exception
	 */
	public static final String REMOTE_INVOCATION_ERROR = "RemoteInvocationError";
	
	/** Version identifier for serialization */
	static final long serialVersionUID = -1L;
	
	/**
	 * The state that the process was in when it failed, if available.
	 */
	private String stateId = null;
	
	/**
	 * The process instance id of the failed process.
	 */
	private String processId = null;
	
	/**
	 * The message id (resource bundle key) of the failed process.
	 */
	private String messageId = null;
	
	/**
	 * The message base (resource bundle base name) of the failed process.
	 */
	private String messageBase = null;
	
	/**
	 * Construct a default instance
	 */
	public ApplicationProcessException()
	{
	}
	
	/**
	 * Construct an instance with a description
	 * 
	 * @param _description the error message
	 */
	public ApplicationProcessException(String _description)
	{
		// Passes the description only; no error code is set here.
		super(_description);
	}
	
	/**
	 * Construct an instance with a description and code.
	 * 
	 *
	 * @param code the error code for the exception.
	 * @param description the error message for the exception.
	 */
	public ApplicationProcessException(String code, String description)
	{
		// The code is kept separately from the description, so callers can compare against the
		// constants above rather than parse message text.
		super(code, description);
	}
	
	/**
	 * Construct an instance with an underlying exception to wrap
	 * and a description
	 * 
	 * @param _exception the original exception
	 * @param _description the error message
	 */
	public ApplicationProcessException(Throwable _exception, String _description)
	{
		//not as good to wrap exception without description required but
		//possible
		super(_exception, ApplicationProcessException.GENERAL_ERROR, _description);
	}

	/**
	 * Construct an instance with a description, code, and underlying exception to wrap.
	 * 
	 * @param exception the original exception
	 * @param code the error code for the exception.
	 * @param description the error message for the exception.
	 */
	public ApplicationProcessException(Exception exception, String code, String description)
	{
		// Kept beside the Throwable overload so an Exception argument binds here rather than to
		// the single-Exception constructor with a different meaning.
		super(exception, code, description);
	}	
	
	/**
	 * Construct an instance with a description, code, and underlying exception to wrap.
	 * 
	 * @param throwable the original throwable
	 * @param code the error code for the exception.
	 * @param description the error message for the exception.
	 */
	public ApplicationProcessException(Throwable throwable, String code, String description)
	{
		// Unlike the two-argument Throwable constructor, this one takes the caller's code instead
		// of defaulting to GENERAL_ERROR.
		super(throwable, code, description);
	}
	
	/**
	 * Construct an instance with an underlying Exception.
	 * 
	 * @param _exception the original XMLException
	 */
	public ApplicationProcessException(XMLException _exception)
	{
		// Keeps the wrapped XMLException's own details instead of rewrapping them as a general
		// error.
		super(_exception);
	}

	/**
	 * Construct an instance with an underlying Exception.
	 * 
	 * @param _exception the original exception
	 */
	public ApplicationProcessException(Exception _exception)
	{
		// Wraps a plain Exception with no description or code of its own.
		super(_exception);
	}

	/**
	 * Construct an instance with an underlying Throwable.
	 * 
	 * @param _throwable the original throwable
	 */
	public ApplicationProcessException(Throwable _throwable)
	{
		// Catches any Throwable not matched by the more specific overloads above.
		super(_throwable);
	}
	
	/**
	 * State the process was in when it failed; null when that state was not recorded.
	 */
	public String getStateId()
	{
		return stateId;
	}

	/**
	 * Kept apart from the message so the failing state survives XML serialization as its own
	 * field.
	 */
	public void setStateId(String _stateId)
	{
		this.stateId = _stateId;
	}
	
	/**
	 * Process instance id of the failed process; null unless a caller set it.
	 */
	public String getProcessId()
	{
		return processId;
	}

	/**
	 * Ties the exception to one process instance, so several failing instances can be told apart.
	 */
	public void setProcessId(String _processId)
	{
		this.processId = _processId;
	}
	
	/**
	 * Resource bundle key for a localized message; null unless a caller set it.
	 */
	public String getMessageId()
	{
		return messageId;
	}

	/**
	 * Used together with the message base to look up text; either alone is not enough to find it.
	 */
	public void setMessageId(String _messageId)
	{
		this.messageId = _messageId;
	}
	
	/**
	 * Resource bundle base name paired with the message id; null unless a caller set it.
	 */
	public String getMessageBase()
	{
		return messageBase;
	}

	/**
	 * Set this alongside setMessageId so the key resolves against the intended bundle.
	 */
	public void setMessageBase(String _messageBase)
	{
		this.messageBase= _messageBase;
	}
}
