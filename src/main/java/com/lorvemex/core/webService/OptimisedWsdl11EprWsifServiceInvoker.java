/*
 * Routes web service calls by the endpoint's binding namespace. SOAP over HTTP and local Java
 * bindings are handled here, and all other bindings go to the superclass. SOAP calls turn their
 * arguments and headers into Axiom elements, then borrow an Axis2 client from a pool keyed by URL,
 * set up authentication and headers, and apply optional XSLT-style transforms around the request,
 * response and fault. Results are returned as JAXB or Axiom parts. Local Java calls find the
 * target method by reflection, cache the instance and method by a signature hash, and convert any
 * thrown exception into fault data. Optional debug-only statistics and XML dumps record each call.
 */
package com.lorvemex.core.webService;

import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.ITransformKey;
import com.lorvemex.core.data.transform.ITransformServer;
import com.lorvemex.core.data.transform.Transform;
import com.lorvemex.core.data.transform.TransformKey;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.objectCache.CachedMap;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.signOn.IUserPasswordPrincipal;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.stats.IStats;
import com.lorvemex.core.stats.IStatsManager;
import com.lorvemex.core.stats.Stats;
import com.lorvemex.core.stats.StatsManager;
import com.lorvemex.core.utilities.AxiomUtils;
import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.Pool;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.WebServicesUtil;
import com.lorvemex.core.utilities.XMLBindingUtils;
import com.lorvemex.core.utilities.XMLNamespaceUtils;
import com.lorvemex.core.webService.auth.EncryptedBasicScheme;
import com.lorvemex.core.webService.epr.IJavaEndpoint;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;
import com.lorvemex.core.webService.epr.WebServiceConstants;
import com.lorvemex.objectCache.CacheMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPHeaderBlock;
import org.apache.axis2.AxisFault;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.transport.http.HttpTransportProperties;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.auth.AuthPolicy;

/**
 * Web service invoker that handles SOAP over HTTP and local Java endpoints
 * directly, and delegates other bindings to the superclass.
 */
public class OptimisedWsdl11EprWsifServiceInvoker extends Wsdl11EprWsifServiceInvoker
{
	/**
	 * Names of operation connection parameters that addHTTPSOAPHeaders looks for; a matching
	 * parameter overrides the endpoint's basic-auth credentials or switches the WS-Addressing
	 * headers on or off.
	 */
	public static final String HTTP_AUTH_BASIC_USERNAME = "HTTP_AUTH_BASIC_USERNAME";
	public static final String HTTP_AUTH_BASIC_PASSWORD = "HTTP_AUTH_BASIC_PASSWORD";
	public static final String  WSA_HEADERS_ON = "WSA_HEADERS_ON";

	private static Logger logger = 
							Logger.getLogger(OptimisedWsdl11EprWsifServiceInvoker.class.getName());
	
	/**
	 * Static initialisers run in textual order, so this runs once at class load, before
	 * methodCache and serviceClients below are created.
	 */
	static
	{
		OptimisedWsdl11EprWsifServiceInvoker.overrideDynamicProviders();
	}
	
	/**
	 * Shared by all threads and instances; maps the int from createJavaServiceRefSignature to a
	 * service instance and its resolved method, so repeat local calls skip class loading and the
	 * reflective method search.
	 */
	private static CachedMap<JavaServiceRef> methodCache =
				new CachedMap<JavaServiceRef>(60000, CacheMode.UNSAFE);
	
	/**
	 * Axis2 clients keyed by endpoint URL; doInvoke takes one out (or creates one when none is
	 * available) and puts it back in its finally block, so a client's options and headers carry
	 * over to the next call on that URL.
	 */
	private static Pool<ServiceClient> serviceClients = new Pool<ServiceClient>(300000, 0);
	
	/**
	 * Cache entry pairing the service instance with its method; the same instance serves every
	 * later call that has the same signature.
	 */
	private class JavaServiceRef
	{
		Object serviceObject;
		Method serviceMethod;
	}
	
	/**
	 * A one-way call: the SOAP path gets no headers, a zero timeout (so a pooled client keeps its
	 * previous timeout), no transforms or connection parameters, and any returned parts are
	 * discarded.
	 */
	@Override
	public void invokeInputOnly(Definition serviceDefinition, IServiceEndpointReference epr,
					String operationName, Object[] arguments, ClassLoader classloader, 
					boolean useWrappedMessaging, String transportType)
	throws WebServiceInvocationException
	{
		if (epr.getBindingNamespace().equals(
				WebServiceConstants.BindingMnemonic.SOAP_HTTP.transportUri))
		{
			handleSOAPHTTPInvoke(epr, operationName, arguments, useWrappedMessaging, 
												null, 0, null, null, null, null, null, null, null, null,null);
		}
		else if (epr.getBindingNamespace().equals(
						WebServiceConstants.BindingMnemonic.LOCAL_JAVA.transportUri))
		{
			handleLocalJavaInvoke((IJavaEndpoint)epr, operationName, arguments, classloader, null);
		}
		else
		{
			super.invokeInputOnly(serviceDefinition, epr, operationName, arguments, 
															classloader, useWrappedMessaging, transportType);
		}
	}
	
	/**
	 * Same routing as invokeInputOnly, but the parts are returned; transforms and connection
	 * parameters are only used on the SOAP HTTP path, and other bindings get every argument passed
	 * on unchanged.
	 */
	@Override
	public Object[] invokeInputOutputSync(Definition serviceDefinition,
						IServiceEndpointReference epr, String operationName, 
						Object[] arguments, ClassLoader classloader, 
						boolean useWrappedMessaging, String transportType, 
						List<Object> headers, long timeoutMillis, String requestTransformerPath,
						Map<String, String> requestTransformerParams, String responseTransformerPath,
						Map<String, String> responseTransformerParams, String faultTransformerPath,
						Map<String, String> faultTransformerParams, List<IParameterDef> operationConnectionParameters)
	throws WebServiceInvocationException
	{
		if (epr.getBindingNamespace().equals(
				WebServiceConstants.BindingMnemonic.SOAP_HTTP.transportUri))
		{
			return handleSOAPHTTPInvoke(epr, operationName, arguments, useWrappedMessaging,headers, timeoutMillis
					, requestTransformerPath, requestTransformerParams, responseTransformerPath,
					responseTransformerParams, faultTransformerPath, faultTransformerParams, operationConnectionParameters, null, null);
		}
		else if (epr.getBindingNamespace().equals(
						WebServiceConstants.BindingMnemonic.LOCAL_JAVA.transportUri))
		{
			return handleLocalJavaInvoke((IJavaEndpoint)epr, operationName, arguments, classloader, headers);
		}
		else
		{
			return super.invokeInputOutputSync(serviceDefinition, epr, operationName,
						arguments, classloader, useWrappedMessaging, transportType, headers, timeoutMillis,
						requestTransformerPath, requestTransformerParams, responseTransformerPath, responseTransformerParams,
						faultTransformerPath, faultTransformerParams, operationConnectionParameters);
		}
	}

	/**
	 * Parameter-object form; this is the only entry point that passes a user id and device id on
	 * for the standard HTTP and SOAP headers.
	 */
	@Override
	public Object[] invokeInputOutputSync(IWebServiceInvocationParameters<Definition, IServiceEndpointReference> params)
								throws WebServiceInvocationException
	{

		// A null params object, or one with a null endpoint, skips both local branches and goes
		// straight to the superclass.
		if (params != null)
		{
			IServiceEndpointReference epr = params.getEpr();
			if (epr != null && epr.getBindingNamespace().equals(
					WebServiceConstants.BindingMnemonic.SOAP_HTTP.transportUri))
			{
				return handleSOAPHTTPInvoke(epr, params.getOperationName(), params.getArguments(), params.isUseWrappedMessaging(),
					params.getHeaders(), params.getTimeoutMillis(), params.getRequestTransform(), params.getRequestParams(),
					params.getResponseTransform(), params.getResponseParams(), params.getFaultTransform(), params.getFaultParams(),
					params.getOperationConnectionParameters(), params.getUserId(), params.getDeviceId());
			}
			else if (epr != null && epr.getBindingNamespace().equals(
							WebServiceConstants.BindingMnemonic.LOCAL_JAVA.transportUri))
			{
				return handleLocalJavaInvoke((IJavaEndpoint)epr, params.getOperationName(), params.getArguments(),
						params.getClassloader(), params.getHeaders());
			}
		}

		return super.invokeInputOutputSync(params);
	}

	/**
	 * Handle a SOAP over HTTP invoke.
	 * <p>
	 * @param epr
	 * @param operationName
	 * @param arguments
	 * @param headers
	 * @return The result of invoking the service
	 * @throws WebServiceInvocationException 
	 */
	@SuppressWarnings("unchecked")
	private Object[] handleSOAPHTTPInvoke(IServiceEndpointReference epr, String operationName, Object[] arguments, 
														boolean wrapped,List<Object> headers, long timeoutMillis,
														String requestTransform, Map<String, String> requestParams, String responseTransform, 
														Map<String, String> responseParams, String faultTransform, Map<String, String> faultParams,
														List<IParameterDef> operationConnectionParameters, 
														String userId, String deviceId)
	throws WebServiceInvocationException
	{
		// The binding check in the callers is what makes this cast hold: a SOAP HTTP binding is
		// expected to carry an ISoapHttpEndpoint.
		ISoapHttpEndpoint soapEpr = (ISoapHttpEndpoint)epr;
		try
		{
			//Convert arguments and headers to OMElement
			List<OMElement> omArgs = new ArrayList<OMElement>();
			// Ends up true only when there is at least one argument and every argument is already
			// an OMElement; for example, one OMElement plus one JAXB object gives false, so the
			// results are later turned back into JAXB objects.
			boolean usingAxiom = true;
			if (arguments != null)
			{
				for (Object obj : arguments)
				{
					if (!(obj instanceof OMElement))
					{
						usingAxiom = false;
					}
					// Every argument goes through the translation, OMElements included, so omArgs
					// has one entry per argument in the same order.
					omArgs.add(XMLBindingUtils.translateToAxiom(obj));
				}
			}
			// An empty or null argument list counts as non-Axiom, so results from such a call are
			// always unmarshalled to JAXB.
			if (arguments == null || arguments.length == 0)
			{
				usingAxiom = false;
			}
			
			List<OMElement> omHeaders = new ArrayList<OMElement>();
			if (headers != null && headers.size() > 0)
			{
				for (Object headerObj : headers)
				{
					// Headers that are not yet Axiom elements are marshalled; the cast below
					// relies on the translation returning an OMElement.
					if (!(headerObj instanceof OMElement))
					{
						headerObj = (XMLBindingUtils.translateToAxiom(headerObj));
					}

					OMElement headerEle = (OMElement)headerObj;

					omHeaders.add(headerEle);
				}
			}
			
			// The binding translation exceptions are caught here; any failure inside doInvoke
			// arrives already wrapped as WebServiceInvocationException.
			return doInvoke(soapEpr, operationName, omArgs, omHeaders, 
								wrapped, usingAxiom, timeoutMillis, requestTransform, requestParams, 
								responseTransform, responseParams, faultTransform, faultParams, operationConnectionParameters, 
								userId, deviceId);
		}
		catch (XMLSerializationException e)
		{
			throw new WebServiceInvocationException(e);
		}
		catch (XMLStreamException e)
		{
			throw new WebServiceInvocationException(e);
		}
	}
	
	/**
	 * If wrapped is true, then omArgs[0] becomes the request element, otherwise 
	 * an operation request element is created with {namespace}operationName 
	 * from the arguments.
	 * 
	 * @param soapEpr - SoapEndpoint
	 * @param operationName - the name of the operation
	 * @param omArgs - the arguments or the request object.
	 * @param omHeaders - the headers.
	 * @param wrapped - to determine if the arguments are wrapped
	 * @param usingAxiom whether or not the arguments are Axiom objects
	 * @param timeoutMillis - timeout for web service invocations
	 * @return the return parts from the operation response or throws a web
	 * service invocation exception. If the response is null this will return
	 * null.
	 * @throws WebServiceInvocationException
	 */
	protected Object[] doInvoke(ISoapHttpEndpoint soapEpr, String operationName, 
			List<OMElement> omArgs, List<OMElement> omHeaders, boolean wrapped, 
			boolean usingAxiom, long timeoutMillis, String requestTransform, 
			Map<String, String> requestParams, String responseTransform, 
			Map<String, String> responseParams, String faultTransform, 
			Map<String, String> faultParams)
		throws WebServiceInvocationException
 	{
		// Overload for callers without connection parameters or identity: no parameter can
		// override credentials or WS-Addressing, and any standard identity headers are sent with
		// null values.
		return doInvoke(soapEpr, operationName, 
				omArgs, omHeaders, wrapped, 
				usingAxiom, timeoutMillis, requestTransform, 
				requestParams, responseTransform, 
				responseParams, faultTransform, 
				faultParams, null, null, null);
		
		
	}
	protected Object[] doInvoke(ISoapHttpEndpoint soapEpr, String operationName, 
			List<OMElement> omArgs, List<OMElement> omHeaders, boolean wrapped, 
			boolean usingAxiom, long timeoutMillis, String requestTransform, 
			Map<String, String> requestParams, String responseTransform, 
			Map<String, String> responseParams, String faultTransform, 
			Map<String, String> faultParams,
			List<IParameterDef> operationConnectionParameters, 
			String userId, String deviceId)
	throws WebServiceInvocationException
	{
		// Declared before the try block so the finally block can return it to the pool; it stays
		// null if a failure happens before it is obtained.
		ServiceClient client = null;
		long start = System.currentTimeMillis();
		// A fresh connection manager and HttpClient are made for every call and shut down in the
		// finally block, while the ServiceClient itself is pooled and reused.
		MultiThreadedHttpConnectionManager httpConnectionManager = new MultiThreadedHttpConnectionManager();
        HttpClient httpClient = new HttpClient(httpConnectionManager);
		try
		{
			// Built before any checks, so the error message below can report the argument count.
			OMElement[] omRequest= omArgs.toArray(new OMElement[0]);
			//Safety net to ensure there is an operation name at all!
			if (StringUtils.isEmpty(operationName) && omRequest.length==1 && !wrapped)
			{
				// With no operation name, a single unwrapped argument supplies it; for example, an
				// argument element named getOrder gives the operation name getOrder.
				operationName = omRequest[0].getLocalName();
			}
			
			if (StringUtils.isEmpty(operationName))
			{
				throw new WebServiceInvocationException(
						"No operation name supplied, or operation name could not be "
						+ "derived (argument count=" + omRequest.length + ", wrapped="+wrapped+")");
			}
			
			// Lookup is by URL; on a miss a new client is built with the given timeout, and either
			// way the client goes into the pool in the finally block.
			client = serviceClients.get(soapEpr.getUrl());
			if (client == null)
			{
				client = WebServicesUtil.createClient(soapEpr.getUrl(), timeoutMillis);
			}
			else
			{
				// A timeout below 1 ms leaves a reused client with whatever timeout it was given
				// before.
				if (timeoutMillis >= 1)
				{
					client.getOptions().setTimeOutInMilliSeconds(timeoutMillis);
				}
			}

			// Default for WS-Addressing; a WSA_HEADERS_ON connection parameter can turn it off,
			// but only inside addHTTPSOAPHeaders, since the flag is passed by value.
			boolean addWSAHeaders = true;

			// Must run before sendReceive: it clears the headers left from the client's last use
			// and then installs the auth, WS-Addressing and identity settings for this call.
			addHTTPSOAPHeaders(soapEpr, operationName, omHeaders, client,operationConnectionParameters,addWSAHeaders,userId,deviceId,httpClient);

			if (soapEpr.getSOAPVersionURI() != null)
			{
				client.getOptions().setSoapVersionURI(soapEpr.getSOAPVersionURI());
			}

			OMElement requestElement = null;
			// In wrapped mode the first argument is sent as the complete request body and any
			// further arguments are ignored.
			if (wrapped)
			{
				requestElement = omRequest[0];
			}
			else
			{
				requestElement = AxiomUtils.createOperationRequest(
						soapEpr.getServiceName().getNamespaceURI(), 
						operationName, omRequest);
			}
			

			// Stays empty unless both the class logger and the per-service logger are at debug
			// level; the request, transformed and response dump files then share this one id.
			String transactionIdentifier = "";
			if (logger.isDebugEnabled())
			{
				Logger serviceLogger = Logger.getLogger("Service."+soapEpr.getServiceName().getLocalPart()+"."+operationName);
				if (serviceLogger.isDebugEnabled())
				{
					transactionIdentifier = createTransactionIdentifier(soapEpr, operationName);
					logXML(requestElement, transactionIdentifier, "request");
				}
			}

			// An explicit transform path takes precedence, and the endpoint's own transformer is
			// used only when none is given; the same precedence is repeated for the response and
			// the fault.
			if (StringUtils.isEmpty(requestTransform))
			{
				requestTransform = soapEpr.getRequestTransformer();
			}

			// Only null falls back to the endpoint's parameters; an empty map passed by the caller
			// is kept as it is.
			if (requestParams == null)
			{
				requestParams = soapEpr.getRequestTransformerParams();
			}

			// The transform is loaded through getTransform, applied to the request element, and
			// its stream is closed even if the transform fails.
			if (StringUtils.notEmpty(requestTransform))
			{
				ITransform transform = getTransform(requestTransform);
				InputStream stream = transform.getInputStream();
				try
				{
					requestElement = AxiomUtils.transform(requestElement, stream, requestParams);
					if (logger.isDebugEnabled())
					{
						Logger serviceLogger = Logger.getLogger("Service."+soapEpr.getServiceName().getLocalPart()+"."+operationName);
						if (serviceLogger.isDebugEnabled())
						{
							logXML(requestElement, transactionIdentifier, "request_xfrm");
						}
					}
				}
				finally
				{
					stream.close();
				}
			}

			// Tells Axis2 to send over the per-call HttpClient, whose auth scheme priority
			// addHTTPSOAPHeaders has just set.
			client.getOptions().setProperty("REUSE_HTTP_CLIENT", "true");
			client.getOptions().setProperty("CACHED_HTTP_CLIENT", httpClient);

			long beforeCall = System.currentTimeMillis();
			OMElement resultOM = client.sendReceive(requestElement);

			// Entry-only statistics for the network round trip alone; the full cycle is recorded
			// in the finally block.
			updateStats(soapEpr.getUrl(), true, "HTTPCall",System.currentTimeMillis()-beforeCall);
			// A null response gives a null result rather than an empty array, and the endpoint is
			// not marked healthy, though the client is still returned to the pool.
			if (resultOM == null)
			{
				logger.log(Logger.LOG_DEBUG, "No response XML");
				return null;
			}
			
			if (logger.isDebugEnabled())
			{
				Logger serviceLogger = Logger.getLogger("Service."+soapEpr.getServiceName().getLocalPart()+"."+operationName);
				if (serviceLogger.isDebugEnabled())
				{
					logXML(resultOM, transactionIdentifier, "response");
				}
			}

			if (StringUtils.isEmpty(responseTransform))
			{
				responseTransform = soapEpr.getResponseTransformer();
			}

			if (responseParams == null)
			{
				responseParams = soapEpr.getResponseTransformerParams();
			}

			if (StringUtils.notEmpty(responseTransform))
			{
				ITransform transform = getTransform(responseTransform);
				InputStream stream = transform.getInputStream();
				try
				{
					resultOM = AxiomUtils.transform(resultOM, stream, responseParams);
					if (logger.isDebugEnabled())
					{
						Logger serviceLogger = Logger.getLogger("Service."+soapEpr.getServiceName().getLocalPart()+"."+operationName);
						if (serviceLogger.isDebugEnabled())
						{
							logXML(resultOM, transactionIdentifier, "response_xfrm");
						}
					}
				}
				finally
				{
					stream.close();
				}
			}

			// Wrapped calls return the whole response element as one part; unwrapped calls return
			// one part per child element of the response wrapper.
			List<Object> resultObjs = new ArrayList<Object>();
			if (wrapped)
			{
				if (usingAxiom)
				{
					// build() forces Axiom to read the whole element, so the returned tree does
					// not depend on the connection that is shut down in the finally block.
					resultOM.build();
					resultObjs.add(resultOM);
				}
				else
				{
					resultObjs.add(XMLBindingUtils.translateToJAXB(resultOM));
				}
			}
			else
			{
				// Children are visited in document order, which keeps the order of the returned
				// parts.
				Iterator children = resultOM.getChildElements();
				while (children.hasNext())
				{
					OMElement child = (OMElement)children.next();

					// Ensure all namespaces from parent are declared
					Iterator declaredNamespaces = resultOM.getAllDeclaredNamespaces();
					// Declaring the wrapper's namespaces on each child keeps prefixes that were
					// declared only on the wrapper resolvable once the child is used on its own.
					while (declaredNamespaces.hasNext()) {
						OMNamespace ns = (OMNamespace) declaredNamespaces.next();
						child.declareNamespace(ns);
					}
					if (usingAxiom)
					{
						child.build();
						resultObjs.add(child);
					}
					else
					{
						resultObjs.add(XMLBindingUtils.translateToJAXB(child));
					}
				}
			}
			
			logger.log(Logger.LOG_DEBUG, "Axis invoke of "+soapEpr.getUrl()+
					" took "+(System.currentTimeMillis()-start)+" ms");

			// Reached only on a non-null response that was processed without error.
			EndpointMonitor.logHealthyStatus(soapEpr.getMonitoringTag());
			return resultObjs.toArray();
		}
		catch (AxisFault e)
		{
			// Debug-level summary holding the URL, the SOAP fault detail, the action and the
			// message; it is logged before the fault is classified.
			String cause = "Exception during service call to: "+soapEpr.getUrl()+
				"\nSOAP Fault Detail: "+ e.getFaultDetailElement() + 
				"\nAction: "+soapEpr.getAction()+"\n"+
				(e.getMessage()!=null?"Message: "+e.getMessage()+"\n":"");

			logger.log(Logger.LOG_DEBUG, cause, e);

			// A fault with a detail element becomes an exception carrying fault data and does not
			// mark the endpoint as failed; a fault without detail does.
			OMElement faultElement = e.getDetail();

			if (faultElement != null)
			{
				WebServiceInvocationException wsie = new WebServiceInvocationException();
				WSFaultData faultData = new WSFaultData();
				// Any error while transforming or unmarshalling the detail is logged, and the
				// exception is still thrown with whatever fault data was filled in by then.
				try
				{
					// Apply the fault transformation, as for request and response
					if (StringUtils.isEmpty(faultTransform))
					{
						faultTransform = soapEpr.getFaultTransformer();
					}

					if (faultParams == null)
					{
						faultParams = soapEpr.getFaultTransformerParams();
					}

					if (StringUtils.notEmpty(faultTransform))
					{
						ITransform transform = getTransform(faultTransform);
						InputStream stream = transform.getInputStream();
						try
						{
							faultElement = AxiomUtils.transform(faultElement, stream, faultParams);
						}
						finally
						{
							stream.close();
						}
					}	
					
					// The fault name and the message name are both taken from the QName of the
					// detail element, after any transform.
					faultData.setFaultName(faultElement.getQName());
					faultData.setFaultMessageName(faultElement.getQName());
					
					// Only details whose QName the JAXB context knows are unmarshalled; the result
					// is stored under the empty-string part key.
					if (XMLBindingUtils.isKnownToContext(faultElement.getQName()))
					{
						Object originalFault=XMLBindingUtils.translateToJAXB(faultElement);
						if (originalFault instanceof Throwable)
						{
							((Throwable) originalFault).setStackTrace(new StackTraceElement[0]);
						}
						faultData.getParts().put("", originalFault);
					}
					else
					{
						logger.log(Logger.LOG_ERROR, 
							"Got fault data that cannot be unmarshalled. " +
							"Name="+faultElement.getQName());
					}
				}
				catch (Exception ex)
				{
					logger.log(Logger.LOG_ERROR, "Error getting web service fault data.", ex);
				}

				// Thrown from inside the AxisFault handler, so the catch blocks below do not see
				// it and the endpoint keeps its status.
				wsie.setFaultData(faultData);
				throw wsie;
			}

			EndpointMonitor.logFailedStatus(soapEpr.getMonitoringTag());
			throw new WebServiceInvocationException(cause, e);
		}
		catch (WebServiceInvocationException e)
		{
			// Exceptions thrown by this method itself, such as a missing operation name, keep
			// their type and mark the endpoint failed.
			EndpointMonitor.logFailedStatus(soapEpr.getMonitoringTag());
			throw e;
		}
		catch (Exception e)
		{
			EndpointMonitor.logFailedStatus(soapEpr.getMonitoringTag());
			// Anything else, including transform load failures turned into IOException by
			// getTransform, is wrapped.
			throw new WebServiceInvocationException(e);
		}
		finally
		{
			// The client is returned even after a failure, so its options stay in place for the
			// next caller on this URL.
			if (client != null)
			{
				serviceClients.put(soapEpr.getUrl(), client);
			}
			
			// Closing idle connections with a zero idle time and then shutting down releases every
			// connection this call's manager opened.
			httpConnectionManager.closeIdleConnections(0);
			httpConnectionManager.shutdown();
			// Counts toward the totals (entryOnly false) and covers the whole time from start,
			// including setup and transforms.
			updateStats(soapEpr.getUrl(), false, "HTTPFullCycle",System.currentTimeMillis()-start);
		}
	}

	/**
	 * Add the web service call level headers
	 * @param soapEpr
	 * @param operationName
	 * @param omHeaders
	 * @param client
	 * @param operationConnectionParameters
	 */
	private void addHTTPSOAPHeaders(ISoapHttpEndpoint soapEpr, String operationName, List<OMElement> omHeaders, ServiceClient client,
			List<IParameterDef> operationConnectionParameters,boolean addWSAHeaders,String userId,String deviceId,HttpClient httpClient)
	{
		// Check basic auth info
		String userName = null;
		// Credentials come first from a user/password principal on the endpoint, and any
		// connection parameters below then override them.
		String password = null;

		if (soapEpr.getUserPrincipal() != null)
		{
			IUserPrincipal userPrincipal = soapEpr.getUserPrincipal();
			if (userPrincipal instanceof IUserPasswordPrincipal)
			{
				userName = userPrincipal.getUserId();
				password = ((IUserPasswordPrincipal) userPrincipal).getPassword();
			}
		}
			
		// Parameters are read in list order, so if a name appears more than once, its last value
		// wins.
		if (operationConnectionParameters != null)
		{
		    for (IParameterDef operationParam : operationConnectionParameters)
		    {
		    	// The password value is masked in the log
		    	logger.log(Logger.LOG_DEBUG, "Operation (" + operationName + ") connection "
		    		+ "param: Name='"+operationParam.getName() + "'. Value='"
		    		+ (HTTP_AUTH_BASIC_PASSWORD.equals(operationParam.getName()) ? "****" : operationParam.getValue())+"'.");
		    	
		    	if (HTTP_AUTH_BASIC_USERNAME.equals(operationParam.getName()))
		    	{
		    		userName = operationParam.getValue();
		    	}
		    	else if (HTTP_AUTH_BASIC_PASSWORD.equals(operationParam.getName()))
		    	{
		    		password = operationParam.getValue();
		    	}
		    	else if (WSA_HEADERS_ON.equals(operationParam.getName()))
	    		{
		    	  // Any value other than a case-insensitive "true" turns the WS-Addressing headers
		    	  // off for this call.
		    	  addWSAHeaders = Boolean.valueOf(operationParam.getValue());	 	    		
	    		}
		    }
		}
		
		// Preemptive authentication is set up whenever a user name is known; a missing password is
		// sent as an empty string.
		if (userName != null)
		{
			HttpTransportProperties.Authenticator auth = new HttpTransportProperties.Authenticator(); 
			auth.setPreemptiveAuthentication(true); 
			auth.setUsername(userName); 
			auth.setPassword(password == null ? "" : password); 
			List<String> authSchemes = new ArrayList<String>();
			authSchemes.add("EncryptedBasic");
			// The only scheme offered is EncryptedBasic, and the same list becomes the
			// HttpClient's scheme priority below.
			auth.setAuthSchemes(authSchemes);
			// Install the encrypted basic scheme as the handler for Basic authentication.
			AuthPolicy.registerAuthScheme("Basic", EncryptedBasicScheme.class);
			// Setting auth scheme priority at the http client level.
			httpClient.getParams().setParameter("http.auth.scheme-priority", authSchemes);
			// Finally set the options
			client.getOptions().setProperty(
					"_NTLM_DIGEST_BASIC_AUTHENTICATION_", auth); 
			
		}
		
		//Remove headers left from previous calls on the reused client
		client.removeHeaders();
		
		//Set the header affecting properties		
		for (OMElement headerEle : omHeaders)
		{
			// The caller's headers are added right after the clear above, so they come before the
			// WS-Addressing and identity headers.
			client.addHeader(headerEle);
		}
		//add HTTP headers with user id and device id
		boolean enableHTTPHeader = PropertyRegistry.getCoreConfigs().getBooleanProperty("WebServices.EnableStandardHTTPHeaders", false);
		//add SOAP headers with user id and device id
		boolean enableSOAPHeaders = PropertyRegistry.getCoreConfigs().getBooleanProperty("WebServices.EnableStandardSOAPHeaders", false);

		// The factory is created only when some header block may be needed, and it matches the
		// endpoint's SOAP version.
		SOAPFactory fac = null;

		if (enableSOAPHeaders || enableHTTPHeader || addWSAHeaders)
		{
			fac = AxiomUtils.getSOAPFActory(soapEpr.getSOAPVersionURI());
		}

		if (addWSAHeaders)
		{
			// Check to see if an Action has been defined on the endpoint. If not, set using the operation name
			String soapAction = soapEpr.getAction();
			// Without an endpoint action the operation name is used; for example, the operation
			// getOrder gives the action urn:getOrder.
			if (soapAction == null || soapAction.length() == 0)
			{
				soapAction = "urn:" + operationName;
			}
			
			// The action is set both as the client option and as the wsa:Action header, followed
			// by wsa:MessageID and wsa:To.
			client.getOptions().setAction(soapAction);

			OMNamespace addressingNs = fac.createOMNamespace("http://www.w3.org/2005/08/addressing", "wsa");
			SOAPHeaderBlock header = fac.createSOAPHeaderBlock("Action", addressingNs);
			header.setText(soapAction);
			client.addHeader(header);

			String messageId = null;

			// Use the endpoint's explicit message id if one is set
			if (soapEpr.getMessageId() != null)
			{
				// A fixed message id on the endpoint is reused on every call; otherwise each call
				// gets a new UUID.
				messageId = soapEpr.getMessageId();
			}
			else
			{
				messageId = StringUtils.getUUID();
			}

			header = fac.createSOAPHeaderBlock("MessageID", addressingNs);
			header.setText(messageId);
			client.addHeader(header);

			header = fac.createSOAPHeaderBlock("To", addressingNs);
			// The To header is the endpoint URL, the same key used for the client pool.
			header.setText(soapEpr.getUrl());
			client.addHeader(header);
		}

		// Off unless the core configuration enables it; it sends the user id and device id as two
		// HTTP headers, which may hold null values.
		if (enableHTTPHeader)
		{
			logger.log(Logger.LOG_DEBUG, String.format("HTTP headers will be enabled, %s and %s ", "Lorvemex-SignedOnUser", "Lorvemex-DeviceID"));
			List<Header> httpHeaders = new  ArrayList<Header>();
			Header httpHeaderUserId = new Header("Lorvemex-SignedOnUser", userId);
			Header httpHeaderDeviceId = new Header("Lorvemex-DeviceID", deviceId);
			httpHeaders.add(httpHeaderUserId);
			httpHeaders.add(httpHeaderDeviceId);
			client.getOptions().setProperty("HTTP_HEADERS", httpHeaders);
		}

		if(enableSOAPHeaders)
		{
			logger.log(Logger.LOG_DEBUG, String.format("Soap headers will be enabled, %s and %s", "signedOnUser", "deviceId"));
			// create the OMNamespace to be associated with the supply blocks
			OMNamespace coreNs = fac.createOMNamespace("http://www.lorvemex.com/core", "core");

			// create the <serviceClientInfo> header block
			SOAPHeaderBlock header = fac.createSOAPHeaderBlock("serviceClientInfo", coreNs);

			// Unlike the HTTP headers, a null user id or device id simply leaves that child out of
			// the serviceClientInfo block.
			if (userId != null)
			{
				SOAPHeaderBlock userIdNode = fac.createSOAPHeaderBlock("signedOnUser", coreNs);
				userIdNode.setText(userId);
				header.addChild(userIdNode);
			}

			if (deviceId != null)
			{
				SOAPHeaderBlock deviceIdNode = fac.createSOAPHeaderBlock("deviceId", coreNs);
				deviceIdNode.setText(deviceId);
				header.addChild(deviceIdNode);
			}

			//Set the header to the stub
			client.addHeader(header);
		}
	}

	/**
	 * Handle a local java invoke.
	 * <p>
	 * @param epr
	 * @param operationName
	 * @param arguments
	 * @param headers
	 * @return The result of invoking the service
	 * @throws WebServiceInvocationException 
	 */
	private Object[] handleLocalJavaInvoke(IJavaEndpoint epr, String operationName, 
			Object[] arguments, ClassLoader classLoader, List<Object> headers)
		throws WebServiceInvocationException
	{
		// Computed before any class loading, so a cache hit needs neither the class loader nor a
		// reflective lookup.
		int refSignature =createJavaServiceRefSignature(epr.getClassName(),
					operationName, arguments);
		
		//Make sure we are using the correct class loader for the thread
		ClassLoader oldThreadClassloader = null;
		// The thread's loader is saved only when the caller supplies one; otherwise the thread's
		// own loader is used, and the later switch leaves it unchanged.
		if (classLoader!=null)
		{
			oldThreadClassloader = Thread.currentThread().getContextClassLoader();
		}
		else
		{
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		
		try
		{
			// On a hit, the cached instance and method are used even if classLoader differs from
			// the one that first loaded them.
			JavaServiceRef ref = methodCache.get(refSignature);
			if (ref==null)
			{
				// Class.newInstance needs an accessible no-argument constructor; the endpoint
				// principal is applied only when the instance is created, so cached instances keep
				// their first principal.
				Object serviceObject = classLoader.loadClass(epr.getClassName()).newInstance();
				if(epr.getUserPrincipal() != null && serviceObject instanceof IConfigurableJavaEndpointService) {
					((IConfigurableJavaEndpointService)serviceObject).setUserPrinciple(epr.getUserPrincipal());
				}					
				if (serviceObject != null)
				{
					// Use the supplied class loader while resolving the service method
					Thread.currentThread().setContextClassLoader(classLoader);
					// The thread's context loader is switched before the method is resolved
					// against the actual arguments, and it is only restored in the finally block.
					Method serviceMethod = ReflectionFunctions.findMethod(serviceObject, operationName, arguments);
					ref = new JavaServiceRef();
					ref.serviceMethod = serviceMethod;
					ref.serviceObject = serviceObject;
					
					methodCache.put(refSignature, ref);
				}
			}
			
			// Guards the case where no instance was produced, so nothing was cached.
			if (ref==null)
			{
				throw new WebServiceInvocationException("Failed to instantiate " +
						"object for class "+epr.getClassName());
			}
			
			// The result is wrapped as a single-part array; a void method gives an array holding
			// one null.
			Object resultObj = ref.serviceMethod.invoke(ref.serviceObject, arguments);
		
			return new Object[] { resultObj };
		}
		catch (Exception e)
		{
			// Every argument is written to the error log by index, along with the class and the
			// operation name.
			StringBuffer errorMsg = new StringBuffer();
			errorMsg.append(
				"Exception during local java service call to: "+epr.getClassName()+
				"\nSOAP Fault Detail: "+ e.getMessage() + "\n");

			errorMsg.append("\tMethod="+operationName+";With Arguments\n");
			for (int i = 0; i < arguments.length; i++)
			{
				errorMsg.append("\t\t").append(i).append("=").append(arguments[i]).append("\n");
			}
			logger.log(Logger.LOG_ERROR, errorMsg.toString(), e);

			// Reflection wrappers are unwrapped so that the fault carries the exception the
			// service actually threw.
			Throwable t = e;
			if (e instanceof InvocationTargetException)
			{
				InvocationTargetException ite = (InvocationTargetException)e;
				t = ite.getTargetException();
			}
			else if (e instanceof ReflectionException)
			{
				ReflectionException re = (ReflectionException)e;
				if (re.getCause() instanceof InvocationTargetException)
				{
					InvocationTargetException ite = 
									(InvocationTargetException)re.getCause();
					t = ite.getTargetException();
				}
				else
				{
					t = re.getCause();
				}
			}

			WebServiceInvocationException wsie = new WebServiceInvocationException();
			WSFaultData faultData = new WSFaultData();
			// An exception that can be serialised to XML takes its schema element name as the
			// fault name; any other exception, or one without a schema name, becomes
			// UNNAMED_FAULT.
			if (t instanceof IXMLSerializable)
			{
				QName faultName = XMLNamespaceUtils.getSchemaElementName(t.getClass());
				if (faultName == null)
				{
					faultName = new QName("", "UNNAMED_FAULT");
				}

				faultData.setFaultName(faultName);
				faultData.setFaultMessageName(faultName);
			}
			else
			{
				faultData.setFaultName(new QName("", "UNNAMED_FAULT"));
				faultData.setFaultMessageName(new QName("", "UNNAMED_FAULT"));
			}

			try
			{
				// The exception is stored under the part key "parameters"; a failure to store it
				// is only logged.
				faultData.getParts().put("parameters", t);
			}
			catch (Exception ex)
			{
				logger.log(Logger.LOG_ERROR, ex.getMessage());
			}
			wsie.setFaultData(faultData);
			throw wsie;
		}
		finally
		{
			// Restores the caller's context loader only when this method may have replaced it.
			if (oldThreadClassloader!=null)
			{
				Thread.currentThread().setContextClassLoader(oldThreadClassloader);
			}
		}
	}

	/**
	 * Loads a transform entity by its relative path under a read lock; lookup and database
	 * failures are turned into IOException with the key, or the raw path if the key could not be
	 * built.
	 */
	private ITransform getTransform(String relativePath) throws IOException
	{
		ITransformKey key = null;
		try
		{
			key = TransformKey.createKeyFromPath(relativePath);
			ITransformServer server = (ITransformServer)EntityServerProxy.getServer(Transform.ENTITY_QNAME);
			return server.load(key, LockType.READ_LOCK);
		}
		catch (UnknownServerException e)
		{
			throw new IOException("Exception while loading transform: " + (key != null ? key.toString() : relativePath), e);
		}
		catch (DatabaseException e)
		{
			throw new IOException("Exception while loading transform: " + (key != null ? key.toString() : relativePath), e);
		}
	}

	/**
	 * Strips spaces and colons and turns slashes into underscores; for example, service My Service
	 * with operation get:Order gives MyService_getOrder_ followed by a mostly unique suffix.
	 */
	private String createTransactionIdentifier(ISoapHttpEndpoint epr, String operationName)
	{
		String name = epr.getServiceName().getLocalPart()+"_"+operationName+"_"+BaseFileUtils.getMostlyUniqueString();
		return name.replace(" ", "").replace(":", "").replace("/", "_").replace("\\", "_");
	}

	/**
	 * Writes one XML file per stage into the WebServiceTransforms directory, named after the id
	 * and the stage; any failure, including an Error, is swallowed so that logging cannot break
	 * the call.
	 */
	private void logXML(OMElement element, String transactionIdentifier, String type)
	{
		try
		{
			File parentDirectory = FileUtils.ensureParentDirectoryExists("WebServiceTransforms");
			//creates filename transactonidentifier + request/response/request_xfrm/response_xfrm
			BaseFileUtils.writeOMElementToFile(element, parentDirectory, transactionIdentifier+"_"+type+".xml");
		}
		catch (Throwable e)
		{
			//Failures writing the log file are ignored
		}
	}
	/**
	 * Hashes the class name, the operation and the runtime class of each non-null argument; for
	 * example, class a.Svc, operation find and arguments ("x", null) hash the string
	 * a.Svcfindclass java.lang.String, so null arguments add nothing and equal hashes share one
	 * cache entry.
	 */
	private int createJavaServiceRefSignature(String className, String operation,
																Object[] args)
	{
		StringBuffer signature = new StringBuffer();
		signature.append(className).append(operation);
		for (Object arg : args)
		{
			if (arg!= null)
			{
				signature.append(arg.getClass());
			}
		}
		return signature.hashCode();
	}
	
	/**
	 * Statistics objects shared by all instances, keyed by the last segment of the endpoint URL.
	 */
	private static Map<String,IStats> wsInvokeStats = new HashMap<String, IStats>();
	protected IStats getStats(String url)
	{
		String appId = url;
		if (url.indexOf('/') > 0)
		{
			appId = appId.substring(appId.lastIndexOf('/') + 1);
		}
		
		// On first use a stats session is continued through the stats manager; if that fails, a
		// plain Stats object is used and cached in its place.
		IStats stats = wsInvokeStats.get(appId);
		if (stats == null)
		{
			IStatsManager manager = StatsManager.getInstance();
			try
			{
				stats = manager.continueSession(appId);
			}
			catch (DatabaseException e)
			{
				logger.log(Logger.LOG_ERROR, "Failed to create stats mbean", e);
				stats = new Stats();
			}
			wsInvokeStats.put(appId, stats);
		}
		return stats;
	}
	
	/**
	 * Does nothing unless debug logging is on; entryOnly true updates only the named entry's count
	 * and time, while false also updates the totals and the overall elapsed time.
	 */
	protected void updateStats(String url, boolean entryOnly, String entry, long timeElapsed)
	{
		if (!logger.isDebugEnabled())
		{
			return;
		}
		try
		{
			IStats stats = getStats(url);
			stats.setLastUpdated(DateUtils.getNow());
			if (!entryOnly)
			{
				stats.incrementTotalCount(1);
				stats.incrementTotalTime(timeElapsed);
				stats.setTotalElapsedTime(System.currentTimeMillis() - stats.getStartTime());
			}
			stats.incrementCount(entry, 1);
			stats.incrementTime(entry, timeElapsed);
		}
		catch (PropertyValidationException e)
		{
			logger.log(Logger.LOG_ERROR, "Failed to update stats", e);
		}
	}

}
