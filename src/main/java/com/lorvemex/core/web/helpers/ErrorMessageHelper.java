package com.lorvemex.core.web.helpers;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.rest.messsages.ErrorMessage;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLException;

import javax.ws.rs.core.Response;
import java.util.Arrays;

/**
 * Utility class for handling the creation of error messages.
 */
public class ErrorMessageHelper
{
	// Explicitly declare a private constructor.
	private ErrorMessageHelper()
	{
	}

	/** Logger associated with this class. */
	private static final Logger logger = Logger.getLogger(ErrorMessageHelper.class.getName());

   /**
    * Create an error response with the given status, status code and message.
    * @param status response status
    * @param statusCode error status code
    * @param message message text
    * @return Response
    */
   public static Response createErrorMessageResponse(Response.Status status, String statusCode, String message)
   {
		// If the entity cannot be created or a property is rejected, this stays null or half set,
		// and the response is still built with the given status.
		ErrorMessage errorMessage = null;
		try
		{
			errorMessage = (ErrorMessage)EntityFactory.getInstance().getEntityByName(ErrorMessage.ENTITY_QNAME);
			errorMessage.setStatus(status);
			errorMessage.setErrorStatus(statusCode);
			errorMessage.setMessageText(message);
		}
		catch (UnknownEntityException | PropertyValidationException e)
		{
			logger.log(Logger.LOG_ERROR, "Unexpected exception occurred.", e);
		}
	
		return Response.status(status).entity(errorMessage).build();
   }

	/**
	 * Create an error response using the status's numeric code as the status code.
	 * @param status response status
	 * @param message message text
	 * @return Response
	 */
	public static Response createErrorMessageResponse(Response.Status status, String message)
	{
		// The status code string comes from the HTTP status, for example NOT_FOUND gives "404".
		return createErrorMessageResponse(status, Integer.toString(status.getStatusCode()), message);
	}

	/**
	 * Create an error response from an exception.
	 * @param status response status, defaults to internal server error
	 * @param exception exception to report
	 * @return Response, or null if the error message could not be created
	 */
	public static Response createErrorMessageResponseFromException(Response.Status status, XMLException exception)
	{
		ErrorMessage errorMessage = null;
		try
		{
			// A null status falls back to internal server error, giving reason phrase "Internal
			// Server Error".
			if( status == null )
			{
				status = Response.Status.INTERNAL_SERVER_ERROR;
			}
			errorMessage = (ErrorMessage)EntityFactory.getInstance().getEntityByName(ErrorMessage.ENTITY_QNAME);
			errorMessage.setStatus(status);
			errorMessage.setErrorCode(status.getReasonPhrase());
			errorMessage.setErrorStatus(exception.getErrorCode());
			errorMessage.setMessageText(exception.getDescription());
			// The trace holds the text of each stack frame.
			errorMessage.setTrace(Arrays.toString(exception.getStackTrace()));
		}
		catch (UnknownEntityException | PropertyValidationException e)
		{
			logger.log(Logger.LOG_ERROR, "Unexpected exception occurred.", e);
		}

		// Unlike the other builders, this one returns null instead of a response when the entity
		// could not be created.
		if (errorMessage == null)
		{
			return null;
		}
		// The response comes from the entity itself rather than being built from the status as in
		// the other methods.
		return errorMessage.getResponse();
	}

   /**
    * Create an error response with the given status, status code, message and error code.
    * @param status response status
    * @param statusCode error status code
    * @param message message text
    * @param errorCode error code
    * @return Response
    */
   public static Response createErrorMessageResponse(Response.Status status, String statusCode, String message, String errorCode)
   {
		ErrorMessage errorMessage = null;
		try
		{
			errorMessage = (ErrorMessage) EntityFactory.getInstance().getEntityByName(ErrorMessage.ENTITY_QNAME);
			errorMessage.setStatus(status);
			errorMessage.setErrorStatus(statusCode);
			errorMessage.setErrorCode(errorCode);
			errorMessage.setMessageText(message);
		}
		catch (UnknownEntityException | PropertyValidationException e)
		{
			logger.log(Logger.LOG_ERROR, "Unexpected exception occurred.", e);
		}

		// Built even when errorMessage is null, giving a body-less response with the requested
		// status.
		return Response.status(status).entity(errorMessage).build();
   }

}
