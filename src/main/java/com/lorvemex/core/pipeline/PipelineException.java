package com.lorvemex.core.pipeline;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.utilities.XMLException;

/**
 * This exception is the base exception for the Pipeline and acts as a wrapper
 * for other exceptions.
 */
public class PipelineException extends XMLException {

	/**
	 * Every PipelineException shares this version for Java serialization, so changing it breaks
	 * deserialization of stored instances.
	 */
	static final long serialVersionUID = -1;

	/**
	 * Message in the event of a problem with the queue readers. Probably
	 * failure to create them.
	 */
	public static final String COULD_NOT_ADD_READ_LISTENER = "CouldNotAddReadListener";
	
	/**
	 * Message in the event of a problem with the queue readers. Probably
	 * failure to create them.
	 */
	public static final String COULD_NOT_REMOVE_READ_LISTENER = "CouldNotRemoveReadListener";
	
	/**
	 * Message in the event of being unable to make a queue reader
	 */
	public static final String COULD_NOT_MAKE_QUEUE = "CoiuldNotMakeQueue";
	
	/**
	 * Message for a no queue problem.
	 */
	public static final String NO_QUEUE = "NoQueue";
	
	/**
	 * Error encountered with a write to the input queue.
	 */
	public static final String COULD_NOT_WRITE = "CouldNotWrite";

	/**
	 * Could not continue to process data.
	 */
	public static final String ERROR_PROCESSING_DATA = "ErrorProcessingData";
	
	/**
	 * The first queue reported an exception, probably the result of a 
	 * QueueException
	 */
	public static final String COULD_NOT_READ = "CouldNotRead";
	
	/**
	 * Some problem with initialization of a pipeline process.
	 * 
	 */
	public static final String COULD_NOT_INITIALIZE_PIPELINE_PROCESS = "CouldNotInitializePipelineProcess";
	
	/**
	 * Creates a new PipelineException.
	 */
	public PipelineException() {
	}

	/**
	 * Creates a new PipelineException with the specified error code and message.
	 * 
	 * @param errorCode The error code.
	 * @param message The error message.
	 */
	public PipelineException(String errorCode, String message) {
		super(errorCode, message);
	}

	/**
	 * Creates a new PipelineException, from a nested exception with an associated error code.
	 * 
	 * @param innerException The inner exception.
	 * @param errorCode The error code for this exception.
	 * @param message The error message
	 */
	public PipelineException(Exception innerException, String errorCode, String message) {
		super(innerException, errorCode, message);
	}

	/**
	 * Creates a new PipelineException, from a nested exception with an associated error code.
	 * 
	 * @param appProcessException The inner exception, which will always be an ApplicationProcessException
	 */
	public PipelineException(ApplicationProcessException appProcessException) {
		// The error code and message are copied from the wrapped exception, so callers see the
		// original code rather than a pipeline one.
		super(appProcessException, appProcessException.getErrorCode(),appProcessException.getMessage());
	}
}
