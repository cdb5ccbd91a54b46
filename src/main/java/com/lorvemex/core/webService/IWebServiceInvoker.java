package com.lorvemex.core.webService;

import com.lorvemex.core.application.process.IParameterDef;

import java.util.List;
import java.util.Map;

/**
 * Calls an operation on a remote web service; SD is the service definition type and SE the
 * endpoint type.
 */
public interface IWebServiceInvoker<SD, SE> {

	
	/**
	 * Thirty thousand milliseconds, used when no timeout is given.
	 */
	public final static int DEFAUL_WEB_SERVICE_INVOKE_TIMEOUT_MILLIS = 30000;  // 30 secs
	
	/**
	 * Names of SOAP header elements carrying the client info, the signed on user and the device.
	 */
	public final static String SOAP_HEADER_CLIENT_INFO     = "serviceClientInfo";
	public final static String SOAP_HEADER_USER_ID         = "signedOnUser";
	public final static String SOAP_HEADER_DEVICE_ID       = "deviceId";
	/**
	 * These three names match the WS-Addressing header elements MessageID, Action and To.
	 */
	public final static String SOAP_HEADER_MESSAGE_ID      = "MessageID";
	public final static String SOAP_HEADER_ACTION          = "Action";
	public final static String SOAP_HEADER_TO              = "To";	

	/**
	 * HTTP header names that carry the signed on user and device id when the transport is HTTP.
	 */
	public final static String HTTP_HEADER_USER_ID         = "Lorvemex-SignedOnUser";
	public final static String HTTP_HEADER_DEVICE_ID       = "Lorvemex-DeviceID";
		
	
    /**
     *	invokeInputOnly()
     *
     *		sends the request message and does not wait for a response
     *		(i.e. assumes that the operation does not return a response)
     *
     * @param serviceDefinition -- the service definition for the remote service
     * @param epr -- the end point for the remote service
     * @param operationName -- the name of the operation to invoke on the remote service
     * @param arguments -- the request message
     * @param classloader -- the context class loader to use
     * @see Classloader.getSystemClassLoader()
     * @param useWrappedMessaging -- are request and response messages wrapped
     * @param transportType -- the protocol used for remote communication
     * @throws WebServiceInvocationException
     */
    void invokeInputOnly(SD serviceDefinition,
    		             SE epr,
                         String operationName,
                         Object[] arguments,
                         ClassLoader classloader,
                         boolean useWrappedMessaging,
                         String transportType) throws WebServiceInvocationException;
    
    
    /**
     *	invokeInputOutputSync()
     *
     *		Sends the request message and waits for the response
     *
     * @param serviceDefinition -- the service definition for the remote service
     * @param epr -- the end point for the remote service
     * @param operationName -- the name of the operation to invoke on the remote service
     * @param arguments -- the request message (a java value object to be transformed to the XML request)
     * @param classloader -- the context class loader to use
     * @see Classloader.getSystemClassLoader()
     * @param useWrappedMessaging -- are request and response messages wrapped
     * @param transportType -- the protocol used for remote communication
     * @throws WebServiceInvocationException
     * @return response (a java value object to be transformed from the XML response)
     */
    Object[] invokeInputOutputSync(SD serviceDefinition,
    		                       SE epr,
                                   String operationName,
                                   Object[] arguments,
                                   ClassLoader classloader,
                                   boolean useWrappedMessaging,
                                   String transportType) throws WebServiceInvocationException;

    /**
     *	invokeInputOutputSync()
     *
     *		Sends the request message and waits for the response
     *
     * @param serviceDefinition -- the service definition for the remote service
     * @param epr -- the end point for the remote service
     * @param operationName -- the name of the operation to invoke on the remote service
     * @param arguments -- the request message (a java value object to be transformed to the XML request)
     * @param classloader -- the context class loader to use
     * @see Classloader.getSystemClassLoader()
     * @param useWrappedMessaging -- are request and response messages wrapped
     * @param transportType -- the protocol used for remote communication
     * @param headers -- header info (a java value object to be transformed to the XML header)
     * @throws WebServiceInvocationException
     * @return response (a java value object to be transformed from the XML response)
     */
    Object[] invokeInputOutputSync(SD serviceDefinition,
                                   SE epr,
                                   String operationName,
                                   Object[] arguments,
                                   ClassLoader classloader,
                                   boolean useWrappedMessaging,
                                   String transportType,
                                   List<Object> headers) throws WebServiceInvocationException;
    
    /**
     *	invokeInputOutputSync()
     *
     *		Sends the request message and waits for the response
     *
     * @param serviceDefinition -- the service definition for the remote service
     * @param epr -- the end point for the remote service
     * @param operationName -- the name of the operation to invoke on the remote service
     * @param arguments -- the request message (a java value object to be transformed to the XML request)
     * @param classloader -- the context class loader to use
     * @see Classloader.getSystemClassLoader()
     * @param useWrappedMessaging -- are request and response messages wrapped
     * @param transportType -- the protocol used for remote communication
     * @param timeoutMillis -- timeout period
     * @throws WebServiceInvocationException
     * @return response (a java value object to be transformed from the XML response)
     */
    Object[] invokeInputOutputSync(SD serviceDefinition,
                                   SE epr,
                                   String operationName,
                                   Object[] arguments,
                                   ClassLoader classloader,
                                   boolean useWrappedMessaging,
                                   String transportType,
                                   long timeoutMillis) throws WebServiceInvocationException;
    
        /**
         *	invokeInputOutputSync()
         *
         *		Sends the request message and waits for the response
         *
         * @param serviceDefinition -- the service definition for the remote service
         * @param epr -- the end point for the remote service
         * @param operationName -- the name of the operation to invoke on the remote service
         * @param arguments -- the request message (a java value object to be transformed to the XML request)
         * @param classloader -- the context class loader to use
         * @see Classloader.getSystemClassLoader()
         * @param useWrappedMessaging -- are request and response messages wrapped
         * @param transportType -- the protocol used for remote communication
         * @param headers -- header info (a java value object to be transformed to the XML header)
         * @param timeoutMillis -- timeout period
         * @throws WebServiceInvocationException
         * @return response (a java value object to be transformed from the XML response)
         */
        Object[] invokeInputOutputSync(SD serviceDefinition,
                                       SE epr,
                                       String operationName,
                                       Object[] arguments,
                                       ClassLoader classloader,
                                       boolean useWrappedMessaging,
                                       String transportType,
                                       List<Object> headers,
                                       long timeoutMillis) throws WebServiceInvocationException;
    
        /**
         *	invokeInputOutputSync()
         *
         *		Sends the request message and waits for the response
         *
         * @param serviceDefinition -- the service definition for the remote service
         * @param epr -- the end point for the remote service
         * @param operationName -- the name of the operation to invoke on the remote service
         * @param arguments -- the request message (a java value object to be transformed to the XML request)
         * @param classloader -- the context class loader to use
         * @see Classloader.getSystemClassLoader()
         * @param useWrappedMessaging -- are request and response messages wrapped
         * @param transportType -- the protocol used for remote communication
         * @param headers -- header info (a java value object to be transformed to the XML header)
         * @param timeoutMillis -- timeout period
         * @param requestTransform -- the name of the request XSLT to use
         * @param requestParams -- the parameters to use in the request XSLT to use  
         * @param responseTransform -- the name of the response XSLT to use
         * @param responseParams -- the parameters to use in the response XSLT to use
         * @param faultTransform -- the name of the fault XSLT to use
         * @param faultParams -- the parameters to use in the fault XSLT to use
         * @throws WebServiceInvocationException
         * @return response (a java value object to be transformed from the XML response)
         */
        Object[] invokeInputOutputSync(SD serviceDefinition,
                                       SE epr,
                                       String operationName,
                                       Object[] arguments,
                                       ClassLoader classloader,
                                       boolean useWrappedMessaging,
                                       String transportType,
                                       List<Object> headers,
                                       long timeoutMillis,
                                       String requestTransform,
                                       Map<String,String> requestParams,
                                       String responseTransform,
                                       Map<String,String> responseParams,
                                       String faultTransform,
                                       Map<String,String> faultParams) throws WebServiceInvocationException;

        /**
         *	invokeInputOutputSync()
         *
         *		Sends the request message and waits for the response
         *
         * @param serviceDefinition -- the service definition for the remote service
         * @param epr -- the end point for the remote service
         * @param operationName -- the name of the operation to invoke on the remote service
         * @param arguments -- the request message (a java value object to be transformed to the XML request)
         * @param classloader -- the context class loader to use
         * @see Classloader.getSystemClassLoader()
         * @param useWrappedMessaging -- are request and response messages wrapped
         * @param transportType -- the protocol used for remote communication
         * @param headers -- header info (a java value object to be transformed to the XML header)
         * @param timeoutMillis -- timeout period
         * @param requestTransform -- the name of the request XSLT to use
         * @param requestParams -- the parameters to use in the request XSLT to use
         * @param responseTransform -- the name of the response XSLT to use
         * @param responseParams -- the parameters to use in the response XSLT to use
         * @param faultTransform -- the name of the fault XSLT to use
         * @param faultParams -- the parameters to use in the fault XSLT to use
         * @param operationConnectionParameters -- other parameters to pass to the web service
         * @throws WebServiceInvocationException
         * @return response (a java value object to be transformed from the XML response)
         */
    	   
        Object[] invokeInputOutputSync(SD serviceDefinition,
                                       SE epr,
                                       String operationName,
                                       Object[] arguments,
                                       ClassLoader classloader,
                                       boolean useWrappedMessaging,
                                       String transportType,
                                       List<Object> headers,
                                       long timeoutMillis,
                                       String requestTransform,
                                       Map<String,String> requestParams,
                                       String responseTransform,
                                       Map<String,String> responseParams,
                                       String faultTransform,
                                       Map<String,String> faultParams,
                                       List<IParameterDef> operationConnectionParameters) throws WebServiceInvocationException;
    
        /**
         *	invokeInputOutputSync()
         *
         *		Sends the request message and waits for the response
         *
         */
        Object[] invokeInputOutputSync(IWebServiceInvocationParameters<SD,SE> invocationParameters) throws WebServiceInvocationException;
        
}
