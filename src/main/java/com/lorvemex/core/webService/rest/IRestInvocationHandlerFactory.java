package com.lorvemex.core.webService.rest;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.webService.epr.HttpAuthenticationType;
import com.lorvemex.core.webService.epr.IRestEndpoint;

/**
 * <p>
 * Basic factory to obtain an initialized message handler implementation
 * based on the endpoint reference definition.
 * </p>
 */
public interface IRestInvocationHandlerFactory {
	
		/**
		 * Obtain an authentication handler for the specified authentication type.
		 *
		 * @param authType - {@code HttpAuthenticationType} to find an authentication handler for
		 * 
		 * @return
		 * @throws ApplicationProcessException 
		 */
		IRestAuthenticationHandler getAuthenticationHandler(HttpAuthenticationType authType) throws ApplicationProcessException;
		
		/**
		 * Obtain and initialize an {@code IRestAuthenticationHandler} based on the supplied endpoint reference.
		 * 
		 * @param epr - EPR to find an authentication handler for 
		 * 
		 * @return
		 */
		IRestAuthenticationHandler getRestAuthenticationHandler(IRestEndpoint epr) throws ApplicationProcessException;
		
		/**
		 * Obtain and initialize an {@code IRestMessageHandler} based on the supplied endpoint reference and input data.
		 * 
		 * @param epr - EPR to find a message handler for
		 * @param inputData - data model to process 
		 * 
		 * @return
		 */
		IRestMessageHandler getRestMessageHandler(IRestEndpoint epr, IApplicationProcessData inputData) throws ApplicationProcessException;
		
		/**
		 * Obtain and initialize an {@code IRestRequestMessageHandler} based on the supplied endpoint reference.
		 * 
		 * @param epr - EPR for which to find a request message handler
		 * 
		 * @return
		 */
		IRestRequestMessageHandler getRestRequestMessageHandler(IRestEndpoint epr);
		
		/**
		 * Obtain and initialize an {@code IRestResponseMessageHandler} based on the supplied endpoint reference and input data.
	 	 *
		 * @param epr - EPR to find a response message handler for
		 * @param inputData - data model to process
		 * 
		 * @return
		 * 
		 * @throws ApplicationProcessException
		 */
		IRestResponseMessageHandler getRestResponseMessageHandler(IRestEndpoint epr, IApplicationProcessData inputData) throws ApplicationProcessException;
		

	
}
