package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ELContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.ILocaleKey;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.processConnections.IConnectionProviderDef;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.core.processConnections.ProcessConnectionsContext;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.connection.IProcessConnectionResolver;
import com.lorvemex.core.queues.connection.ProcessConnectionResolver;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.OptimisedWsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.objectCache.CacheMode;

import java.util.Date;

/**
 * Helper methods for the Business Process entities.
 * <p>
 * Note that this is a facade over what might otherwise be quite repetitive code.
 * 
 * General Rules:
 * <ul>
 * <li>The getXX methods will try to find existing data first, and will create it if it could not be found.</li> 
 * </ul>
 * <p> 
 */
public class BusinessProcessUtil  {

	/**
	 * Log for the BPU
	 */
	private static final Logger logger = Logger.getLogger(BusinessProcessUtil.class);
	
	/**
	 * The default Business Process Log
	 */
	private static final Logger bpLog = Logger.getLogger("com.lorvemex.core.business.process");
	
	/**
	 * The prefix used to denote files containing expressions which need post-evaluation in the config files 
	 */
	public static final String PARAMETER_EL_CLASS_PREFIX = "class://";
	
	/**
	 * The prefix for Business Process Loggers
	 */
	private static final String BUSINESS_PROCESS_LOGGER_PREFIX = "BusinessProcess";
	
	/**
	 * The cache ID to use for the clients 
	 */
	private static final String CACHE_ID = BusinessProcessUtil.class.getName() + ".CACHE";
	
	/**
	 * The default cache timeout for real deployment
	 */
	private static final int RUNTIME_CACHE_TIMEOUT = 600000; // 10 minutes
	
	/**
	 * The default cache timeout for development
	 */
	private static final int DEVELOPMENT_CACHE_TIMEOUT = 10000; // 10 seconds
	
	/**
	 * The default common name to use for the application which is calling out
	 */
	private static final String DEFAULT_PROCESS_CONNECTION_APPLICATION_ID = "BPServerClient";
	
	/**
	 * The default common name to use for the connection point to return to
	 */
	private static final String DEFAULT_PROCESS_CONNECTION_POINT_ID = "BPEntityServer";
	
	/**
	 * Cache the development mode status to reduce redundant configuration retrieval
	 */
	private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();
	
	/**
	 * Prepare the caches required by this util
	 */
	static {
		
		// The timeout is chosen once at class load from the cached development flag, so changing
		// development mode at runtime does not change the cache lifetime. Development mode keeps
		// entries for 10 seconds (10000 ms) so configuration edits show quickly; otherwise entries
		// live 10 minutes (600000 ms).
		try {
			final int cacheTimeout = developmentMode 
					? DEVELOPMENT_CACHE_TIMEOUT
					: RUNTIME_CACHE_TIMEOUT;
			
			// Every client lookup in this class depends on this cache. A failure here is only
			// logged, so class loading still succeeds and later get or put calls go to whatever
			// state the cache manager holds for this ID. The value 100 is passed as given.
			CacheManager.prepareCache(CACHE_ID, cacheTimeout, 100, CacheMode.UNSAFE);	
			
		} catch (Throwable ex) {
			
			// The Throwable is caught on purpose, because an error thrown from a static
			// initializer would make the whole class unusable for the life of the class loader.
			logger.log(Logger.LOG_ERROR, "Failed to prepare cache", ex);
		}
	}
	
	/**
	 * Get the client
	 */
	public static IBusinessProcessClient getClient() {
	
		// Uses the service device ID as the client ID and the service device type as the host ID,
		// so every caller without explicit IDs shares one cached client for this device.
		return getClient(PropertyRegistry.getServiceDeviceId(), PropertyRegistry.getServiceDeviceType());
	}
	
	/**
	 * Get the client to the Business Process server using the Common Name as the Client name.
	 */
	public static IBusinessProcessClient getClient(String processConnectionClientId, String processConnectionHostId) {
		
		// The process connections definition ID is read from the property registry on every call,
		// and it is part of the cache key.
		return getClient(PropertyRegistry.getProcessConnectionsDefinitionId(), processConnectionClientId, processConnectionHostId);
	}
	
	/**
	 * Get the client to the Business Process server using the default application
	 * id and connection point.
	 */
	public static IBusinessProcessClient getClient(String processConnectionDefintionId, String processConnectionClientId, String processConnectionHostId) {
	
		// The key is built from definition ID, client ID and host ID. For example, "Def", "Pos1"
		// and "Server" give "Def|Pos1|Server". Two calls that differ only in definition ID use
		// separate cached clients. A null ID becomes the text "null" in the key.
		final String cacheKey = processConnectionDefintionId + "|" + processConnectionClientId + "|" + processConnectionHostId;
		
		// First check the cache
		IBusinessProcessClient client = (IBusinessProcessClient) CacheManager.getCacheEntity(CACHE_ID, cacheKey);
		
		// If cache hit then return
		if (client!=null) {
			
			return client;
		}
		
		// Only QueueException is handled below. Any other exception from resolution or from
		// building the client leaves this method uncached.
		try {
			
			// The evaluator is built from the current thread's EL context, so this method relies
			// on that context being set up for the calling thread.
			IApplicationProcessELEvaluator eval = new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory());
			
			// Resolve the connection point and set the client
			IConnectionProviderDef provider = ProcessConnectionResolver.resolveConnectionProvider(
					processConnectionDefintionId, 
					DEFAULT_PROCESS_CONNECTION_APPLICATION_ID,
					DEFAULT_PROCESS_CONNECTION_POINT_ID,
					processConnectionClientId, 
					processConnectionHostId,
					eval);
			
			// Here we are assuming it is in fact a web service ...
			// This assumes that if the result is not null we can cast it.
			IEndpointReference endpointReference = provider.getEndpointReference();
			
			// Just check that we have the right type of EPR since the methods we call will need it that way.
			if (endpointReference!=null && !(endpointReference instanceof IServiceEndpointReference)) {
				
				// A null endpoint reference passes this check and is handed on as null to the
				// endpoint overload, which then uses null as both cache key and constructor
				// argument.
				throw new IllegalArgumentException("Expected to resolve an instance of IServiceEndpointReference, but got: " + endpointReference.getClass());	
			}
			
			// The client for this endpoint is also cached under the endpoint itself, so the same
			// endpoint reached through different client or host IDs reuses one instance.
			client = getClient((IServiceEndpointReference) endpointReference);
			
		} catch (QueueException qEx) {
			
			// Only if it is a problem because there is no connection point do we not throw an error.
			if (StringUtils.compareStrings(qEx.getErrorCode(), "NoSuchConnectionPoint")
					|| StringUtils.compareStrings(qEx.getErrorCode(), "NoSuchConnectionLink")) {
				
				// A client must still be returned if a connection point is not found
				logger.log(Logger.LOG_DEBUG, "Did not resolve a connection point for the Business Process Client", qEx);
				
				// Create a client which uses the local delegates
				client = new BusinessProcessClient();
				
			} else {
				
				// Any other queue failure is rethrown unchecked, and nothing is cached, so the
				// next call tries resolution again.
				throw new IllegalArgumentException("Unable to resolve connection to business process server due to underlying exception", qEx);
			}
		}
		
		// Finished with the delegates - throw in the cache as the default approach
		CacheManager.putCacheEntity(CACHE_ID, cacheKey, client);
		
		// The fallback local-delegate client is cached too. A missing connection point therefore
		// keeps the local client until the cache entry expires, even if the connection point is
		// added later.
		return client;
	}
	
	/**
	 * Get the client given a service endpoint
	 */
	public static IBusinessProcessClient getClient(IServiceEndpointReference endpoint) {
		
		// First check the cache
		IBusinessProcessClient client = (IBusinessProcessClient) CacheManager.getCacheEntity(CACHE_ID, endpoint);
		
		// If cache hit then return
		if (client!=null) {
			
			// The cache key here is the endpoint object, so hits depend on the equals and hashCode
			// of the endpoint reference implementation.
			return client;
		}
		
		// Instantiate the client with the given endpoint
		client = new BusinessProcessClient(endpoint);
		
		// Finished with the delegates - throw in the cache as the default approach
		CacheManager.putCacheEntity(CACHE_ID, endpoint, client);
		
		// This cache is shared with the string keys above, but string keys and endpoint keys do
		// not collide unless an endpoint compares equal to a string.
		return client;
	}
	
	/*
	 * Service caller helper methods
	 */
	
	/**
	 * Find the process and page a sub process, using the given connection or, if none
	 * is specified, that of the process type.
	 * 
	 * TODO For the POJO, there will also need to be a call to a POJO implementation here.
	 * @param processConnectionClientId 
	 * @param processConnectionHostId 
	 */
	public static Object[] invokeBusinessProcess(String processId, Object[] inputData, Object[] headers, String connectedProcessId, String connectionPointId, String processConnectionClientId, String processConnectionHostId, long timeoutMillis) throws DatabaseException, UnknownServerException, WebServiceInvocationException {
		
		// Find the business process type
		IBusinessProcessType bpType = getClient().getTypeForBusinessProcess(processId);
		
		// Now page to the BP
		return invokeBusinessProcess(processId, bpType, inputData, headers, connectedProcessId, connectionPointId, processConnectionClientId, processConnectionHostId, timeoutMillis);
	}
	
	/**
	 * Find the process and page a sub process, using the connection of the process type.
	 * 
	 * TODO For the POJO, there will also need to be a call to a POJO implementation here.
	 * 
	 * @param processId           the process id
	 * @param inputData           the input data
	 * @param headers             the headers
	 * @param processConnectionClientId 
	 * @param processConnectionHostId 
	 * @return output data for the process
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 * @throws WebServiceInvocationException
	 */
	public static Object[] invokeBusinessProcess(String processId, Object[] inputData, Object[] headers, String processConnectionClientId, String processConnectionHostId, long timeoutMillis) throws DatabaseException, UnknownServerException, WebServiceInvocationException {
		
		// Find the business process type
		IBusinessProcessType bpType = getClient().getTypeForBusinessProcess(processId);
		
		// Now page to the BP
		return invokeBusinessProcess(processId, bpType, inputData, headers, null, null, processConnectionClientId, processConnectionHostId, timeoutMillis);
	}
	
	/**
	 * Find the process and page a sub process, using the given connection or, if none
	 * is specified, that of the process type.
	 * 
	 * TODO For the POJO, there will also need to be a call to a POJO implementation here.
	 * @param processConnectionClientId 
	 * @param processConnectionHostId 
	 */
	public static Object[] invokeBusinessProcess(IBusinessProcess process, Object[] inputData, Object[] headers, String connectedProcessId, String connectionPointId, String processConnectionClientId, String processConnectionHostId, long timeoutMillis) throws DatabaseException, UnknownServerException, WebServiceInvocationException {
		
		if(process == null)
			throw new DatabaseException("Cannot invoke business process without a business process!!");
		
		// Find the business process type
		IBusinessProcessType bpType = getBusinessProcessType(process.getProcessType().getProcessTypeId());
		
		// Now page to the BP
		return invokeBusinessProcess(process.getProcessId(), bpType, inputData, headers, connectedProcessId, connectionPointId, processConnectionClientId, processConnectionHostId, timeoutMillis);
	}
	
	
	/**
	 * Find the process and page a sub process, using the connection of the process type.
	 * 
	 * TODO For the POJO, there will also need to be a call to a POJO implementation here.
	 * @param processConnectionClientId 
	 * @param processConnectionHostId 
	 */
	public static Object[] invokeBusinessProcess(IBusinessProcess process, Object[] inputData, Object[] headers, String processConnectionClientId, String processConnectionHostId, long timeoutMillis) throws DatabaseException, UnknownServerException, WebServiceInvocationException {
		
		if(process == null)
			throw new DatabaseException("Cannot invoke business process without a business process!!");
		
		// Find the business process type
		IBusinessProcessType bpType = getBusinessProcessType(process.getProcessType().getProcessTypeId());
		
		// Now page to the BP
		return invokeBusinessProcess(process.getProcessId(), bpType, inputData, headers, null, null, processConnectionClientId, processConnectionHostId, timeoutMillis);
	}
	
	
	/**
	 * Page to the business process, using the given process connection
	 * @param processId
	 * @param bpType
	 * @param connectedProcessId
	 * @param connectionPointId
	 * @param processConnectionClientId
	 * @param processConnectionHostId
	 * @param timeoutMillis
	 * @return the output data, or null if the process type is not handled
	 * @throws DatabaseException 
	 * @throws UnknownServerException 
	 * @throws WebServiceInvocationException 
	 */
	private static Object[] invokeBusinessProcess(String processId, IBusinessProcessType bpType, Object[] inputData, Object[] headers, String connectedProcessId, String connectionPointId, String processConnectionClientId, String processConnectionHostId, long timeoutMillis) throws DatabaseException, UnknownServerException, WebServiceInvocationException {
		
		// Ensure the process instance is valid 
		if (StringUtils.isEmpty(processId)) {
			// The process ID is checked here and not in the public overloads, so an empty ID taken
			// from an IBusinessProcess still reaches this check.
			throw new DatabaseException("Cannot invoke business process without a business process!!");
		}
		
		// Check that the process type is valid
		if (bpType==null) {
			// The public overloads that take a process ID pass straight through whatever type the
			// client lookup returns, so a null type is caught here.
			throw new DatabaseException("Cannot invoke business process without a business process type");
		}
		
		// Implementation type 2 is BPEL
		if(bpType.getImplementationType().shortValue() == 2 
				&& bpType instanceof IBPELBusinessProcessType) {
			
			// The implementation type must be 2 and the object must also be a BPEL type. If either
			// condition fails, the method drops to the unhandled branch and returns null instead
			// of throwing.
			IBPELBusinessProcessType bpelBpType = (IBPELBusinessProcessType) bpType;
			
			// Page to the BPEL business process
			OptimisedWsdl11EprWsifServiceInvoker invoker = new OptimisedWsdl11EprWsifServiceInvoker();
			
			String operationName = bpelBpType.getOperationName();
			
			// This reads the definition ID from the core configuration, not from the registry
			// getter used by getClient.
			String processConnnDefId = PropertyRegistry.getCoreConfigs().getProperty("ProcessConnections.DefinitionId");
			
			// If no connection info is specified we can use that of the activity type
			if(StringUtils.isEmpty(connectedProcessId)) {
				// When no connected process is given, the connection point argument is ignored and
				// both values come from the process type.
				connectedProcessId = bpelBpType.getConnectedProcessId();
				connectionPointId = bpelBpType.getConnectionPointId();
			}
			else if(StringUtils.isEmpty(connectionPointId)) {
				// A connected process without a connection point defaults to
				// "BusinessProcessEngine".
				connectionPointId = "BusinessProcessEngine";
			}
			
			// Resolve the EPR of the business process engine
			IProcessConnectionsContext context = new ProcessConnectionsContext(processConnectionClientId, processConnectionHostId);			
			IProcessConnectionResolver queueResolver = ProcessConnectionResolver.getInstance(processConnnDefId);
			
			// Stays null only if an exception is thrown, so the invocation below always has a
			// non-null endpoint.
			IServiceEndpointReference epr = null;
			try {
				IEndpointReference endpointReference = queueResolver.resolveEndpointReference(context, 
						connectedProcessId, connectionPointId);
				
				// A null resolution fails this instanceof check, so it is reported as "not a
				// service endpoint" rather than causing a NullPointerException later.
				if(endpointReference instanceof IServiceEndpointReference)
					epr = (IServiceEndpointReference) endpointReference;
				else
					throw new WebServiceInvocationException("The resolved endpoint for : "
											+ connectedProcessId + ":" + connectionPointId
											+ " is not a service endpoint!!");
				
			} catch (QueueException qEx) {
				// Queue failures are wrapped so that callers only see the declared web service
				// exception type.
				throw new WebServiceInvocationException("Can not find the EPR for the process: " + processId, qEx);
			}
			
			// The headers argument is not passed to the invoker. The target namespace comes from
			// the endpoint binding, and the call blocks for up to timeoutMillis.
			return invoker.invokeInputOutputSync(null, epr, operationName, inputData,
										Thread.currentThread().getContextClassLoader(),
										false, epr.getBindingNamespace(), timeoutMillis); 
		}
		else {
			// Callers must treat a null result as "not invoked", not as empty output.
			logger.log(Logger.LOG_ERROR, "Unhandled process type!!");
			return null;
		}
	}
	
	/**
	 * Find the process and invoke its timeout operation, using the connection of the process type.
	 * @param processId           the process id
	 * @param inputData           the input data
	 * @param headers             the headers
	 * @param clientId			  the client id to resolve the endpoint client id
	 * @param hostId			  the host id to resolve the server id
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 * @throws WebServiceInvocationException
	 */
	public static void invokeBusinessProcessTimeout(String processId, Object[] inputData, Object[] headers, String clientId, String hostId) throws DatabaseException, UnknownServerException, WebServiceInvocationException {
		
		// Find the business process type
		IBusinessProcessType bpType = getClient().getTypeForBusinessProcess(processId);
		
		// Implementation type 2 is BPEL
		if(bpType.getImplementationType().shortValue() == 2 
				&& bpType instanceof IBPELBusinessProcessType) {
			
			// Unlike invokeBusinessProcess, a null type here leads to a NullPointerException,
			// because there is no check before it is dereferenced.
			IBPELBusinessProcessType bpelBpType = (IBPELBusinessProcessType) bpType;
			
			// Page to the BPEL business process
			OptimisedWsdl11EprWsifServiceInvoker invoker = new OptimisedWsdl11EprWsifServiceInvoker();
			
			// This uses the timeout operation of the type, not the main operation name.
			String operationName = bpelBpType.getTimeoutOperationName();
			
			String processConnnDefId = PropertyRegistry.getCoreConfigs().getProperty("ProcessConnections.DefinitionId");
			
			// Use the connection info of the process type
			String connectedProcessId = bpelBpType.getConnectedProcessId();
			// Connection info always comes from the process type. This method has no caller
			// override.
			String connectionPointId = bpelBpType.getConnectionPointId();
			
			// Resolve the EPR of the business process engine
			IProcessConnectionsContext context = new ProcessConnectionsContext(clientId, hostId);			
			// The resolver is obtained per call for the configured definition ID.
			IProcessConnectionResolver queueResolver = ProcessConnectionResolver.getInstance(processConnnDefId);
			
			// Resolution and failure handling are the same as in invokeBusinessProcess, including
			// wrapping QueueException.
			IServiceEndpointReference epr = null;
			try {
				IEndpointReference endpointReference = queueResolver.resolveEndpointReference(context, 
						connectedProcessId, connectionPointId);
				
				// A null or non-service endpoint is rejected before the input-only call.
				if(endpointReference instanceof IServiceEndpointReference)
					epr = (IServiceEndpointReference) endpointReference;
				else
					throw new WebServiceInvocationException("The resolved endpoint for : "
											+ connectedProcessId + ":" + connectionPointId
											+ " is not a service endpoint!!");
				
			} catch (QueueException qEx) {
				// The error message names the process ID, while compensation names the connection
				// instead.
				throw new WebServiceInvocationException("Can not find the EPR for the process: " + processId, qEx);
			}
			
			// This is a one-way call: no output is returned and no timeout is passed. The headers
			// argument is not used.
			invoker.invokeInputOnly(null, epr, operationName, inputData,
										Thread.currentThread().getContextClassLoader(),
										false, epr.getBindingNamespace()); 
		}
		else {
			// An unhandled type is only logged, so the caller cannot tell that nothing was sent.
			logger.log(Logger.LOG_ERROR, "Unhandled process type!!");
		}
	}
	
	/***
	 * Invokes the compensation on a BPEL business process.
	 * 
	 * @param bpInstanceId	The top level business process instance id
	 * @param compensateToActivityInstance	The activity instance id to compensate up to
	 * @param isPurge	true if it is to be a purge, false otherwise
	 * @param isReRun	true if a re-run is to be performed
	 * @param userId	the user id
	 * @param userLocale	the user Locale
	 * @param processConnectionClientId 
	 * @param processConnectionHostId 
	 * 
	 * @return	the output data, or null if compensation is not supported by the process type
	 * @throws DatabaseException 
	 * @throws UnknownServerException 
	 * @throws WebServiceInvocationException 
	 */
	public static Object[] invokeCompensation(String processId, String bpInstanceId, String compensateToActivityInstance, 
			boolean isPurge, boolean isReRun, String userId, ILocale userLocale, Object[] headers, String processConnectionClientId, String processConnectionHostId)
												throws DatabaseException, UnknownServerException, WebServiceInvocationException {
		
		// Find the business process type
		IBusinessProcessType bpType = getClient().getTypeForBusinessProcess(processId);
		
		// Only BPEL (implementation type 2) supports compensation
		if(bpType.getImplementationType().shortValue() != 2 
				|| !(bpType instanceof IBPELBusinessProcessType)) {
			
			// The type name is read here, so a null type fails with a NullPointerException before
			// this log line.
			logger.log(Logger.LOG_ERROR, "Compensation not supported in the business process type: " + bpType.getName());
			// A null return means compensation was not attempted.
			return null;
		}
		
		// The cast is safe because of the instanceof test above.
		IBPELBusinessProcessType bpelBpType = (IBPELBusinessProcessType) bpType;
		
		// Page to the BPEL business process
		OptimisedWsdl11EprWsifServiceInvoker invoker = new OptimisedWsdl11EprWsifServiceInvoker();
		
		// Compensation uses its own operation name and its own connection fields, separate from
		// the normal invocation.
		String operationName = bpelBpType.getCompensationOperationName();
		
		// This reads the same configuration key as the other invocation methods.
		String processConnnDefId = PropertyRegistry.getCoreConfigs().getProperty("ProcessConnections.DefinitionId");
		
		// Use the compensation connection info of the process type
		String connectedProcessId = bpelBpType.getCompensationConnectedProcessId();
		// There is no default for an empty compensation connection point. Whatever the type holds
		// is passed to the resolver as is.
		String connectionPointId = bpelBpType.getCompensationConnectionPointId();
		
		// Resolve the EPR of the business process engine
		IProcessConnectionsContext context = new ProcessConnectionsContext(processConnectionClientId, processConnectionHostId);			
		// The resolver is obtained per call for the configured definition ID.
		IProcessConnectionResolver queueResolver = ProcessConnectionResolver.getInstance(processConnnDefId);
		
		// Assigned only on success. Every other path throws.
		IServiceEndpointReference epr = null;
		// Same resolution pattern as the other invocation methods.
		try {
			IEndpointReference endpointReference = queueResolver.resolveEndpointReference(context, 
					connectedProcessId, connectionPointId);
			
			// A null or non-service endpoint is rejected before the synchronous call.
			if(endpointReference instanceof IServiceEndpointReference)
				epr = (IServiceEndpointReference) endpointReference;
			else
				throw new WebServiceInvocationException("The resolved endpoint for : "
										+ connectedProcessId + ":" + connectionPointId
										+ " is not a service endpoint!!");
			
		} catch (QueueException qEx) {
			// The message names the compensation connection rather than the process.
			throw new WebServiceInvocationException("Can not find the EPR for the process: "
										+ connectedProcessId + ":" + connectionPointId, qEx);
		}
		
		// Extract locale key
		String localeStr = null;
		// The locale key is cast to ILocaleKey, so a locale whose key is another type throws
		// ClassCastException. A null locale sends a null locale ID.
		if(userLocale != null)
			localeStr = ((ILocaleKey)userLocale.getKey()).getId();
		
		// The order here is the positional contract for the compensation operation: instance ID,
		// target activity instance, purge flag, rerun flag, user, then locale ID. The booleans are
		// autoboxed.
		Object[] inputData = new Object[] {bpInstanceId, compensateToActivityInstance,
				isPurge, isReRun, userId, localeStr};
		
		// No timeout is passed here, unlike invokeBusinessProcess. The headers are not used.
		return invoker.invokeInputOutputSync(null, epr, operationName, inputData,
												Thread.currentThread().getContextClassLoader(),
												false, epr.getBindingNamespace());
	}
	
	
	/**
	 * Utility method called to convert 
	 * Business Process ID to Logger Name.
	 * The process ID, with '/' replaced by '.', is appended to the
	 * Business Process logger prefix.
	 * 
	 * @param processID the business process ID
	 * @return the logger name  
	 */
	public static final String convertToLoggerName(String processID) {

		// A null or empty ID throws: null fails at replace, and empty fails at charAt(0).
		processID = processID.replace('/', '.');

		// if the id does not start with a separator, add one
		if (processID.charAt(0) != '.')
			return BUSINESS_PROCESS_LOGGER_PREFIX+"."+processID;
		else
			return BUSINESS_PROCESS_LOGGER_PREFIX+processID;
	}
	
	/***
	 * Test whether or not the current logger should log any detailed information such
	 * as content of business process objects.
	 * 
	 * @return  true if the log is at a level which should shown content
	 */
    public static final boolean isDebugLogEnabled() {
    	
    	// Uses the shared business process log, not the per-process loggers named by
    	// convertToLoggerName.
    	return bpLog.isDebugEnabled();
    }
	
		
	// ============================================================
	// The following are maintained in this class for backwards
	// compatibility
	// ============================================================

	/**
	 * Loads a business process.
	 * 
	 * @param processId the business process id
	 * @return the business process found, if any
	 * @throws DatabaseException
	 * @throws UnknownServerException
	 */
	@Deprecated
	public static IBusinessProcess getBusinessProcess(String processId) throws DatabaseException, UnknownServerException {
		
		// Each call goes through getClient(), so it uses the cached default client for this
		// device.
		return getClient().getBusinessProcess(processId);
	}
	
	/**
	 * Loads an activity/interaction for the simple activity flow business process.
	 */
	@Deprecated
	public static IActivity getActivity(ISimpleActivityFlowBusinessProcess businessProcess, String activityId) {
		
		return getClient().getActivity(businessProcess, activityId);
	}
	
	/**
	 * Finds a business process type.
	 * 
	 * @param processTypeId the business process type id
	 * @return the business process type found, if any
	 * @throws UnknownServerException
	 * @throws DatabaseException
	 */
	@Deprecated
	public static IBusinessProcessType getBusinessProcessType(String processTypeId) throws UnknownServerException, DatabaseException {
		
		return getClient().getBusinessProcessType(processTypeId);
	}
	
	/**
	 * Evaluate the timer delay for a given call process wait type activity.
	 * 
	 * @param activity     The call process wait activity instance.
	 * @param activityType The call process wait activity type.
	 * @param data         The business process data.
	 * @return The delay for the call process wait activity.
	 * @throws Exception
	 */
	public static long evaluateServerProcessWaitDelay(ICallProcessWaitActivity activity, ICallProcessWaitActivityType activityType, IBusinessProcessData data) throws Exception {
	
		// The delay is evaluated by the client, not locally.
		return getClient().evaluateServerProcessWaitDelay(activity, activityType, data);
	}
	
	/**
	 * Evaluate the retry limit for continuous call process activity
	 * 
	 * @param activity     The call process wait activity instance.
	 * @param activityType The call process wait activity type.
	 * @param data         The business process data.
	 * @return The retry limit of the instance, else of the type, else zero.
	 * @throws Exception
	 */
	public static int evaluateServerProcessWaitRetryLimit(ICallProcessWaitActivity activity, ICallProcessWaitActivityType activityType, IBusinessProcessData data) throws Exception {
		
		// Check the instance value and return it if it is not zero
		if(activity.getRetryLimit() != 0)
			return activity.getRetryLimit();
		
		// Check the type value is instance is zero and return if not
		if(activityType.getRetryLimit() != 0)
			return activityType.getRetryLimit();
		
		// At this point both are zero so return zero
		return 0;
	}
	
	/**
	 * Loads a business process, returning null if it could not be loaded.
	 */
	@Deprecated
	public IBusinessProcess loadProcess(String processId) {
		
		// Unlike the static lookup, this instance method swallows every exception and turns it
		// into a logged null.
		try {
			
			// Calls the deprecated static lookup through the default client.
			return getBusinessProcess(processId);
			
		} catch (Exception e) {
			
			// The process ID is included in the log message to identify which process failed.
			logger.log(Logger.LOG_ERROR, "Error loading business process, Id='" + processId + "'!", e);
		}
		
		// Null covers both "not found" and "failed to load".
		return null;
	}
	
	/**
	 * Finds an activity type.
	 * 
	 * @param activityTypeId the activity type id
	 * @return the activity type found, if any
	 * @throws DatabaseException 
	 * @throws UnknownServerException 
	 */
	@Deprecated
	public static IActivityType<?> getActivityType(String activityTypeId) throws UnknownServerException, DatabaseException {
			
		return getClient().getActivityType(activityTypeId);
	}
	
	/**
	 * Finds the next activity for the given process, last activity and outcome.
	 * 
	 * @param processId
	 * @param lastActivityId
	 * @param lastActivityOutcome
	 * @return the next activity
	 */
	@Deprecated
	public IActivity getNextActivity(String processId, String lastActivityId, String lastActivityOutcome) {
		
		return getClient().getNextActivity(processId, lastActivityId, lastActivityOutcome);
	}
	
	/**
	 * Finds the next activity for the given process, last activity and outcome.
	 */
	@Deprecated
	public IActivity getNextActivity(IBusinessProcess businessProcess, String lastActivityId, String lastActivityOutcome) {
		
		return getClient().getNextActivity(businessProcess, lastActivityId, lastActivityOutcome);
	}
	
	/** 
	 * Finds the next activity together with how it was matched.
	 * 
	 * @param businessProcess
	 * @param lastActivityId the activity that was completed whose next activity is being looked up.
	 * @param lastActivityOutcome
	 * @return the next activity and its match type
	 */
	@Deprecated
	public GetNextActivityResult getNextActivityWithMatchType(IBusinessProcess businessProcess, String lastActivityId, String lastActivityOutcome) {
		
		return getClient().getNextActivityWithMatchType(businessProcess, lastActivityId, lastActivityOutcome);
	}
	
	/**
	 * Loads an activity/interaction for the BPE.
	 */
	@Deprecated
	public IActivity getActivity(String processId, String activityId) {
		
		return getClient().getActivity(processId, activityId);
	}
	
	/**
	 * Loads an activity from the given business process.
	 */
	@Deprecated
	public IActivity getActivity(IBusinessProcess businessProcess, String activityId) {
		
		return getClient().getActivity(businessProcess, activityId);
	}
	
	/**
	 * Gets the type name of an activity of the business process.
	 * 
	 * @param activityId
	 * @param processId
	 * @return the activity type name
	 */
	@Deprecated
	public String getActivityTypeName(String activityId, String processId) {

		return getClient().getActivityTypeName(activityId, processId);
	}
	
	/**
	 * Gets the type name of an activity of the given business process.
	 */
	@Deprecated
	public String getActivityTypeName(IBusinessProcess process, String activityId) {
	
		return getClient().getActivityTypeName(process, activityId);
	}
	
    /**
     * Gets the implementation type of the specified activity.
     * 
     * @param bpId the business process id
     * @param activityId the activity id
     * @return the implementation type
     * @throws DatabaseException 
     * @throws UnknownServerException 
     */
	@Deprecated
    public Integer getActivityImplementationType(String bpId, String activityId) throws DatabaseException, UnknownServerException {

    	return getClient().getActivityImplementationType(bpId, activityId);
    }
    
	/**
	 * Gets the implementation type of the specified activity of the given business process.
	 */
	@Deprecated
	public Integer getActivityImplementationType(IBusinessProcess process, String activityId) throws DatabaseException, UnknownServerException {

		return getClient().getActivityImplementationType(process, activityId);
	}
	
	/**
	 * Looks up the activity outcome.
	 * 
	 * @param businessProcessId
	 * @param activityId
	 * @param outcome
	 * @return the activity outcome
	 */
	@Deprecated
	public IActivityOutcome getActivityOutcome(String businessProcessId, String activityId, String outcome) {
		
		return getClient().getActivityOutcome(businessProcessId, activityId, outcome);
	}
	
	/**
	 * Looks up the activity outcome of the given business process.
	 */
	@Deprecated
	public IActivityOutcome getActivityOutcome(IBusinessProcess businessProcess, String activityId, String outcome) {
		
		return getClient().getActivityOutcome(businessProcess, activityId, outcome);
	}
	
	/**
	 * Evaluate and set the parameters for the business process. Should be called when an activity with attached
	 * parameters is loaded, or if the business process data is created from online.
	 * 
	 * @param bpData
	 * @param activity
	 * @throws BusinessProcessException
	 */
	@Deprecated
	public IBusinessProcessData evaluateAndSetParameters(IBusinessProcessData bpData, IActivity activity) throws BusinessProcessException {
		
		return getClient().evaluateAndSetParameters(bpData, activity);
	}
	
	/**
	 * Evaluate and set the parameters for the business process.  Assumes that
	 * the necessary variable is declared. 
	 * 
	 * @param bpData
	 * @param activity
	 * @throws BusinessProcessException 
	 */
	@Deprecated
	public IBusinessProcessData evaluateAndSetActivityParameters(IBusinessProcessData bpData, IActivity activity) throws BusinessProcessException {
		
		return getClient().evaluateAndSetActivityParameters(bpData, activity);
	}

	/**
	 * Evaluated and set the people group parameters (if any) for the business process. Invoked
     * by the business process engine prior to activation of human activities. 
     * 
	 * @param bpData
	 * @param activity
	 * @throws BusinessProcessException
	 */
	@Deprecated
	public IBusinessProcessData evaluateAndSetPeopleGroupParameters(IBusinessProcessData bpData, IHumanActivity activity) throws BusinessProcessException {
		
		return getClient().evaluateAndSetPeopleGroupParameters(bpData, activity);
	}

	/**
	 * Evaluates a condition against the business process data.
	 */
	@Deprecated
	public Boolean evaluateCondition(String expression, IBusinessProcessData data) throws Exception {

		return getClient().evaluateCondition(expression, data);
	}
	
	/**
	 * Evaluates an expression against the business process data.
	 */
	@Deprecated
	public Object evaluateExpression(String expression, IBusinessProcessData data) throws Exception {
		
		return getClient().evaluateExpression(expression, data);
	}
	
	/**
	 * Get (evaluate) the activation date-time for a call process activity.
	 * 
	 * @param activity The call process activity instance for which the activation date-time should be obtained.
	 * @param activityType The call process activity type.
	 * @param data The business process data.
	 * @param referenceTime not used in most cases
	 * @return A date representing the activation date-time for a call process activity.
	 * @throws Exception
	 */
	@Deprecated
	public Date evaluateServerProcessActivationDateTime(ICallProcessActivity activity, ICallProcessActivityType<?> activityType, IBusinessProcessData data, Date referenceTime) throws Exception {
		
		return getClient().evaluateServerProcessActivationDateTime(activity, activityType, data, referenceTime);
	}
	
	/**
	 * Get (evaluate) the deadline date-time for a call process activity.
	 * 
	 * @param activity The call process activity instance for which the deadline date-time should be obtained.
	 * @param activityType The call process activity type.
	 * @param data The business process data.
	 * @param referenceTime The date of the activity 'activation'. If time based activity activation, this is not necessarily the same as getActivityDateTime. If this parameter 
	 * 						is null, then the activation date-time from the activity instance or type should be used (e.g. for priority based invocation).
	 * @return A date representing the deadline date-time for a call process activity.
	 * @throws Exception
	 */
	@Deprecated
	public Date evaluateServerProcessDeadline(ICallProcessActivity activity, ICallProcessActivityType<?> activityType, IBusinessProcessData data, Date referenceTime) throws Exception {
		
		return getClient().evaluateServerProcessDeadline(activity, activityType, data, referenceTime);
	}
	
	/**
	 * Get (evaluate) the deadline date-time for a call process activity.
	 * 
	 * @param activity The call process activity instance for which the deadline date-time should be obtained.
	 * @param activityType The call process activity type.
	 * @param data The business process data.
	 * @param referenceTime The date of the activity 'activation'. If time based activity activation, this is not necessarily the same as getActivityDateTime. If this parameter 
	 * 						is null, then the activation date-time from the activity instance or type should be used (e.g. for priority based invocation).
	 * @param activationDateTime Activation date time for the activity
	 * @return A date representing the deadline date-time for a call process activity.
	 * @throws Exception
	 */
	@Deprecated
	public Date evaluateServerProcessDeadline(ICallProcessActivity activity, ICallProcessActivityType<?> activityType,
											  IBusinessProcessData data, Date referenceTime, Date activationDateTime) throws Exception {
		
		return getClient().evaluateServerProcessDeadline(activity, activityType, data, referenceTime, activationDateTime);
	}
	
	/**
	 * Get (evaluate) the activation date-time for a humantask web page activity.
	 * 
	 * @param activity The humantask web page activity instance for which the activation date-time should be obtained.
	 * @param activityType The humantask web page activity type.
	 * @param data The business process data.
	 * @param referenceTime not used
	 * @return A date representing the activation date-time for a humantask web page activity.
	 * @throws Exception
	 */
	@Deprecated
	public Date evaluateHumanTaskActivationDateTime(IHumanTaskActivity activity, IHumanTaskActivityType activityType, IBusinessProcessData data, Date referenceTime) throws Exception {
		
		return getClient().evaluateHumanTaskActivationDateTime(activity, activityType, data, referenceTime);
	}
	
	/**
	 * Get (evaluate) the deadline date-time for a humantask activity.
	 * 
	 * @param activity The humantask web page activity instance for which the deadline date-time should be obtained.
	 * @param activityType The humantask web page activity type.
	 * @param data The business process data.
	 * @param referenceTime not used
	 * @return A date representing the deadline date-time for a humantask web page activity.
	 * @throws Exception
	 */
	@Deprecated
	public Date evaluateHumanTaskDeadline(IHumanTaskActivity activity, IHumanTaskActivityType activityType, IBusinessProcessData data, Date referenceTime) throws Exception {
		
		return getClient().evaluateHumanTaskDeadline(activity, activityType, data, referenceTime);
	}

}
