/*
 * Invokes operations of a WSDL 1.1 service through Apache WSIF. Loading the class registers an
 * Axis2-based SOAP provider, a Java provider and the WSIF JMS provider as the defaults for their
 * binding namespaces, so WSIF ports built afterwards use them. Each call resolves the port and
 * port type with WSDLUtils and, if a class loader is given, installs it as the thread's context
 * loader. It then builds a new WSIF service, port and operation, fills the input message from the
 * arguments, and executes. The request-response path turns the output message into an Object[] and
 * a fault into an exception, and every convenience overload funnels into one full-argument method.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.WSDLUtils;
import com.lorvemex.core.utilities.WSIFUtils;
import com.lorvemex.core.wsif.provider.axis2.WSIFDynamicProvider_ApacheAxis2;
import com.lorvemex.core.wsif.provider.java.WSIFDynamicProvider_Java;

import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.apache.wsif.WSIFService;
import org.apache.wsif.WSIFServiceFactory;
import org.apache.wsif.providers.jms.WSIFDynamicProvider_Jms;
import org.apache.wsif.util.WSIFPluggableProviders;

/**
 * Binds the generic invoker contract to javax.wsdl types, with the Definition as the service
 * description and the Service as the endpoint.
 */
public class Wsdl11WsifServiceInvoker implements IWebServiceInvoker<Definition, Service> {
	/**
	 * Used by the three create helpers to log a short message before they wrap a WSIFException.
	 */
	private static Logger logger = Logger.getLogger(Wsdl11WsifServiceInvoker.class);
	
	/**
	 * override the default dynamic providers with the ones provided by lorvemex or extended
	 */
	static{
		// Runs once when the class is initialised, so the overridden providers are in place before
		// the first WSIF service is created here.
		overrideDynamicProviders();
	}
	/**
	 * Public so it can be called again; each call registers new provider instances, replacing
	 * whatever was registered for the SOAP, Java and JMS binding namespaces.
	 */
	public static void overrideDynamicProviders(){
		WSIFPluggableProviders.overrideDefaultProvider("http://schemas.xmlsoap.org/wsdl/soap/", new WSIFDynamicProvider_ApacheAxis2());
		WSIFPluggableProviders.overrideDefaultProvider("http://schemas.xmlsoap.org/wsdl/java/", new WSIFDynamicProvider_Java());
		WSIFPluggableProviders.overrideDefaultProvider("http://schemas.xmlsoap.org/wsdl/jms/", new WSIFDynamicProvider_Jms());
	}

	/**
	 * One-way invocation: only an input message is built and sent, no output or fault message is
	 * read, and nothing is returned.
	 */
	@Override
	public void invokeInputOnly(Definition serviceDefinition,
			Service serviceEpr, String operationName, Object[] arguments,
			ClassLoader classloader, boolean useWrappedMessaging,String transportType) throws WebServiceInvocationException
	{	
		// Both lookups run before the class loader is changed; the port lookup also takes
		// transportType, so the transport can decide which port is chosen.
		Port port= WSDLUtils.getPort(serviceDefinition,serviceEpr,operationName,null,null,transportType)	;
		PortType portType = WSDLUtils.getPortType(serviceDefinition,serviceEpr, operationName,null,null); 
		
		// If either lookup returns null, an exception is thrown at once and the thread's context
		// class loader is never touched.
		if(portType!=null && port!=null){
			ClassLoader currentContextClassLoader = null;
			try 
			{
				// set the context class loader
				if (classloader != null) 
				{
					// The current loader is saved before being replaced so the finally block can
					// put it back.
					currentContextClassLoader = Thread.currentThread().getContextClassLoader();
					Thread.currentThread().setContextClassLoader(classloader);
				}
				// populate input message
				WSIFPort wsifPort = createWSIFPort(serviceDefinition, serviceEpr, portType, port);
				// A fresh service, port and operation are built on every call; nothing is cached
				// between invocations.
				WSIFOperation wsifOperation = createWSIFOperation(wsifPort, operationName);
				// Passing null input and output names makes javax.wsdl match the operation by name
				// alone.
				Operation wsdlOperation = portType.getOperation(operationName, null, null);
	
				// The WSIF operation creates the message, and WSIFUtils fills its parts from
				// arguments, following the wrapped-messaging flag and the transport.
				WSIFMessage input = wsifOperation.createInputMessage();
				WSIFUtils.populateWSIFInput(wsdlOperation, serviceDefinition, input, arguments,useWrappedMessaging,transportType);
				wsifOperation.executeInputOnlyOperation(input);
			} catch (WSIFException e) {
				// Only WSIFException is wrapped here; runtime exceptions pass through unchanged,
				// and the finally block still runs for both.
				throw new WebServiceInvocationException(e);		
			} finally {
				// reset the context class loaders
				if (classloader != null && currentContextClassLoader != null) {
					Thread.currentThread().setContextClassLoader(currentContextClassLoader);
					currentContextClassLoader = null;
				}
			}
		}else{
			throw new WebServiceInvocationException("Failed to resolve either the port or the port type for ws invocation");
		}
	}

	/**
	 * Simplest form: delegates with no headers, a timeout of 0, and null for every transform
	 * stylesheet and parameter map.
	 */
	@Override
	public final Object[] invokeInputOutputSync(Definition serviceDefinition,Service serviceEpr,
			String operationName,Object[] arguments,
			ClassLoader classloader,boolean useWrappedMessaging,String transportType)throws WebServiceInvocationException{
		return invokeInputOutputSync(serviceDefinition, // serviceDefinition
				serviceEpr, // serviceEpr 
				operationName, // operationName 
				arguments, // arguments
				classloader, // classloader
				useWrappedMessaging, // useWrappedMessaging
				transportType, // transportType
				null,// headers
				0,// timeoutMiliseconds
				null, 
				null, 
				null,
				null,
				null, 
				null
		);
	}
	
	/**
	 * Same as the simplest form but forwards the caller's timeout.
	 */
	@Override
	public final Object[] invokeInputOutputSync(Definition serviceDefinition,Service serviceEpr,
			String operationName,Object[] arguments,
			ClassLoader classloader,boolean useWrappedMessaging,String transportType,
			long timeoutMiliseconds)throws WebServiceInvocationException{
		return invokeInputOutputSync(serviceDefinition, // serviceDefinition
				serviceEpr, // serviceEpr 
				operationName, // operationName 
				arguments, // arguments
				classloader, // classloader
				useWrappedMessaging, // useWrappedMessaging
				transportType, // transportType
				null,// headers
				timeoutMiliseconds,// timeoutMiliseconds
				null, 
				null, 
				null,
				null,
				null, 
				null
		);
	}

	/**
	 * Same as the simplest form but forwards the header list, with a timeout of 0.
	 */
	@Override
	public final Object[] invokeInputOutputSync(Definition serviceDefinition,Service serviceEpr,
			String operationName,Object[] arguments,
			ClassLoader classloader,boolean useWrappedMessaging,String transportType,
			List<Object> headers)throws WebServiceInvocationException{
		return invokeInputOutputSync(serviceDefinition, // serviceDefinition
				serviceEpr, // serviceEpr 
				operationName, // operationName 
				arguments, // arguments
				classloader, // classloader
				useWrappedMessaging, // useWrappedMessaging
				transportType, // transportType
				headers,// headers
				0,// timeoutMiliseconds
				null, 
				null, 
				null,
				null,
				null, 
				null
		);
	}
	
	/**
	 * Forwards both headers and timeout; all transform arguments are null.
	 */
	@Override
	public final Object[] invokeInputOutputSync(Definition serviceDefinition,Service serviceEpr,
			String operationName,Object[] arguments,
			ClassLoader classloader,boolean useWrappedMessaging,String transportType,
			List<Object> headers,
			long timeoutMiliseconds)throws WebServiceInvocationException
	{
		return invokeInputOutputSync(serviceDefinition, // serviceDefinition
				serviceEpr, // serviceEpr 
				operationName, // operationName 
				arguments, // arguments
				classloader, // classloader
				useWrappedMessaging, // useWrappedMessaging
				transportType, // transportType
				headers,// headers
				timeoutMiliseconds,// timeoutMiliseconds
				null, 
				null, 
				null,
				null,
				null, 
				null
		);
	}
	
	/**
	 * Full form that all other request-response overloads reach; port resolution, class loader
	 * handling and cleanup match invokeInputOnly.
	 */
	@Override
	public Object[] invokeInputOutputSync(Definition serviceDefinition, // wsdl11Definition
			 				 Service serviceEpr,// wsdl11Service
							 String operationName,// operationName 
							 Object[] arguments,// arguments
							 ClassLoader classloader,// classloader
							 boolean useWrappedMessaging, // useWrappedMessaging
							 String transportType, //transportType
							 List<Object> futureUseCustomization, // headers
							 long timeoutMiliseconds, 
							 String futureUseRequestTransformStylesheet, 
							 Map<String, String> futureUseRequestTransformParameters, 
							 String futureUseResponseTransformStylesheet, 
							 Map<String, String> futureUseResponseTransformParameters, 
							 String futureUseFaultTransformStylesheet,
							 Map<String, String> futureUseFaultTransformParameters, 
							 List<IParameterDef> futureUseOperationConnectionParameters)throws WebServiceInvocationException
	{		
		Port port= WSDLUtils.getPort(serviceDefinition,serviceEpr,operationName,null,null,transportType)	;
		PortType portType = WSDLUtils.getPortType(serviceDefinition,serviceEpr, operationName,null,null); 
		
		if(portType!=null && port!=null){
			ClassLoader currentContextClassLoader = null;
			try 
			{
				// set the context class loader
				if (classloader != null) 
				{
					currentContextClassLoader = Thread.currentThread().getContextClassLoader();
					Thread.currentThread().setContextClassLoader(classloader);
				}
				// populate input message
				WSIFPort wsifPort = createWSIFPort(serviceDefinition, serviceEpr, portType, port);
				WSIFOperation wsifOperation = createWSIFOperation(wsifPort, operationName);
				Operation wsdlOperation = portType.getOperation(operationName, null, null);
	
				WSIFMessage input = wsifOperation.createInputMessage();
				WSIFUtils.populateWSIFInput(wsdlOperation, serviceDefinition, input, arguments,useWrappedMessaging,transportType);
				
				// Output and fault messages are created before execution because WSIF fills
				// whichever one the response calls for.
				WSIFMessage output = wsifOperation.createOutputMessage();
				WSIFMessage fault = wsifOperation.createFaultMessage();
				
				// WSIF returns false when the response was a fault, in which case the fault
				// message is populated rather than the output message.
				boolean result = wsifOperation.executeRequestResponseOperation(input, output, fault);
			
				if (!result){
					// WSIFUtils.getFault interprets the fault message against the WSDL operation,
					// port type and definition; the result travels inside the thrown exception.
					throw new WebServiceInvocationException("Received fault message from web service", WSIFUtils.getFault(wsdlOperation,portType,serviceDefinition,fault));
				}
				
				// WSIFUtils.getOutput converts the output message parts into the returned array,
				// using the wrapped-messaging flag.
				return WSIFUtils.getOutput(wsdlOperation, serviceDefinition, output,useWrappedMessaging);
			} catch (WSIFException e) {
				throw new WebServiceInvocationException(e);		
			} finally {
				// reset the context class loaders
				if (classloader != null && currentContextClassLoader != null) {
					Thread.currentThread().setContextClassLoader(currentContextClassLoader);
					currentContextClassLoader = null;
				}
			}
		}else{
			throw new WebServiceInvocationException("Failed to resolve either the port or the port type for ws invocation");
		}
		
	}
	
	/**
	 * Forwards all fifteen arguments and adds null for the final operation connection parameter
	 * list.
	 */
	@Override
	public Object[] invokeInputOutputSync(Definition serviceDefinition, Service epr,
			String operationName, Object[] arguments, ClassLoader classloader,
			boolean useWrappedMessaging, String transportType,
			List<Object> headers, long timeoutMiliseconds,
			String requestTransform, Map<String, String> requestParams,
			String responseTransform, Map<String, String> responseParams,
			String faultTransform, Map<String, String> faultParams)
			throws WebServiceInvocationException {			
			return invokeInputOutputSync(serviceDefinition, // serviceDefinition
					epr, // serviceEpr 
					operationName, // operationName 
					arguments, // arguments
					classloader, // classloader
					useWrappedMessaging, // useWrappedMessaging
					transportType, // transportType
					headers,// headers
					timeoutMiliseconds,// timeoutMiliseconds
					requestTransform, // requestTransform
					requestParams, // requestParams
					responseTransform, // responseTransform
					responseParams, //responseParams
					faultTransform, //faultTransform
					faultParams,
					null
			);
	}

	/**
	 * Parameter-object form: unpacks the getters into the fifteen-argument overload.
	 */
	public Object[] invokeInputOutputSync(
			IWebServiceInvocationParameters<Definition, Service> params)
			throws WebServiceInvocationException {
			if (params != null){
				return invokeInputOutputSync(
						params.getServiceDefinition(),
						params.getEpr(), 
						params.getOperationName(),
						params.getArguments(), 
						params.getClassloader(), 
						params.isUseWrappedMessaging(),
						params.getTransportType(), 
						params.getHeaders(),
						params.getTimeoutMillis(), 
						params.getRequestTransform(),
						params.getRequestParams(),
						params.getRequestTransform(),
						params.getResponseParams(),
						params.getFaultTransform(),
						params.getFaultParams());
			} else {
				// A null parameter object is reported as an invocation exception instead of a
				// NullPointerException.
				throw new WebServiceInvocationException("Webservice invocation parameters not valid");
			}
	}
	
	/**
	 * Creates a proxy for a service containing all the ports
	 * @param serviceDef
	 * @param serviceEpr
	 * @param portType
	 * @return
	 * @throws WebServiceInvocationException
	 */
	protected WSIFService createWSIFService(Definition serviceDef,Service serviceEpr,PortType portType) throws WebServiceInvocationException
	{
		try 
		{
			// A new WSIFServiceFactory instance is obtained on each call, and the service it
			// returns covers the given definition, service and port type.
			WSIFServiceFactory serviceFactory = WSIFServiceFactory.newInstance();
			return serviceFactory.getService(serviceDef,serviceEpr, portType);
		} catch (WSIFException e) {
			// The message is generic; the underlying WSIFException is kept as the cause of the
			// rethrown exception.
			logger.log(Logger.LOG_ERROR, "failed to create wsif service");
			// re-throw as a WebServiceInvocationException
			throw new WebServiceInvocationException(e);
		}
	}
	
	/**
	 * Creates a proxy for a port  
	 * @param wsifService
	 * @param port
	 * @return
	 * @throws WebServiceInvocationException
	 */
	protected WSIFPort createWSIFPort(WSIFService wsifService,Port port) throws WebServiceInvocationException
	{
		if (wsifService!=null){
			try {
				// A known port is requested by name; with a null port, WSIF is left to choose the
				// port itself.
				if (port != null)
				{
					return wsifService.getPort(port.getName());
				}
				else
				{
					return wsifService.getPort();
				}				
			} catch (WSIFException e) {
				logger.log(Logger.LOG_ERROR, "failed to create wsif port");
				// re-throw as a WebServiceInvocationException
				throw new WebServiceInvocationException(e);
			}
		}
		// Reached only when no WSIF service was passed in; no exception is raised for that case.
		return null;
	}
	
	/**
	 * Creates a proxy for a port 
	 * @param serviceDef
	 * @param serviceEpr
	 * @param portType
	 * @param port
	 */
	protected WSIFPort createWSIFPort(Definition serviceDef,Service serviceEpr,PortType portType, Port port) throws WebServiceInvocationException
	{		
		// Builds the WSIF service for the definition and port type, then takes the requested port
		// from it.
		WSIFService wsifService = createWSIFService(serviceDef,serviceEpr,portType);
		return createWSIFPort(wsifService,port);
	}
	
	/**
	 * Creates a proxy for an operation
	 * @param wsifPort
	 * @param operationName
	 * @return
	 * @throws WebServiceInvocationException
	 */
	protected WSIFOperation createWSIFOperation(WSIFPort wsifPort, String operationName) throws WebServiceInvocationException
	{		
		try
		{
			// The operation is looked up on the port by name only.
			return wsifPort.createOperation(operationName);
		} catch (WSIFException e) {
			logger.log(Logger.LOG_ERROR, "failed to create wsif operation");
			// re-throw as a WebServiceInvocationException
			throw new WebServiceInvocationException(e);
		}
	}
}
