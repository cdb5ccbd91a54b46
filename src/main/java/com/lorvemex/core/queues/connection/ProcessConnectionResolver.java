package com.lorvemex.core.queues.connection;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.objectCache.CacheManager;
import com.lorvemex.core.processConnections.ConnectionProviderDefKey;
import com.lorvemex.core.processConnections.IConnectedProcessDef;
import com.lorvemex.core.processConnections.IConnectionProviderDef;
import com.lorvemex.core.processConnections.IConnectionProviderDefKey;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IProcessConnectionDef;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.core.processConnections.IProcessConnectionsDef;
import com.lorvemex.core.processConnections.IProcessConnectionsDefServer;
import com.lorvemex.core.processConnections.ProcessConnectionsContext;
import com.lorvemex.core.processConnections.ProcessConnectionsDefKey;
import com.lorvemex.core.processConnections.ProcessConnectionsDefServer;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.objectCache.CacheException;
import com.lorvemex.objectCache.IObjectCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper class used by individual queue resolvers to elide lower level process
 * sources for process connection objects.
 *
 */
public abstract class ProcessConnectionResolver
implements IProcessConnectionResolver {

	/**
	 * Name under which the resolver cache is registered with CacheManager; the static block and
	 * the inner cache class must use the same value.
	 */
	public final static String PROCESS_CONNECTION_RESOLVER_CACHE_ID = ProcessConnectionResolver.class.getName() + "Cache";
	
	/**
	 * Device type and ID are read once at class load and form the cache key prefix, so resolvers
	 * are kept separate per device.
	 */
	public static final String DEVICE_TYPE = PropertyRegistry.getCoreConfigs().getProperty("Service.DeviceType");
	public static final String DEVICE_ID   = PropertyRegistry.getCoreConfigs().getProperty("Service.DeviceID");
	
	private final static Logger logger = Logger.getLogger(ProcessConnectionResolver.class);
	/**
	 * Wraps the shared object cache; its lookup fails softly, returning null, when the cache was
	 * never prepared.
	 */
	private static final ProcessConnectionResolverCache cache = new ProcessConnectionResolverCache();

	// shared lock guarding creation of resolvers that are not yet cached
	private static final Object initializedLock;

	//class initializer for static methods
	static {

		try {
			// The cache keeps at most 100 resolvers with a long timeout; any evicted resolver is
			// rebuilt and initialised again on its next lookup.
			CacheManager.createCacheBuilder(PROCESS_CONNECTION_RESOLVER_CACHE_ID)
			.setCacheTimeoutMillis(CacheManager.CacheTimeout.LONG)
			
			.setMaxSize(100)
			.prepareCache();
		}
		catch (Throwable t) {
			// A failure is only logged; lookups then find no cache and build a fresh resolver on
			// every call.
			logger.log(Logger.LOG_ERROR, "Failed to prepare cache for: " + PROCESS_CONNECTION_RESOLVER_CACHE_ID, t);
		}
		// The lock is created after the cache set-up so that a throwing cache builder cannot leave
		// it unassigned.
		initializedLock = new Object();
	}

	/**
	 * Returns a singleton instance of the resolver for the specified Process Connections definition.
	 * If the definition could not be loaded, an {@link UninitialisedProcessConnectionResolver} is returned.
	 * 
	 * @param processConnectionsDefId
	 *            a <code>String</code> value
	 * @return an <code>IProcessConnectionResolver</code> value
	 */
	public static IProcessConnectionResolver getInstance(String processConnectionsDefId) {
		// Never throws a QueueException. On a failed load the caller gets a placeholder resolver
		// whose every method throws IllegalStateException, and this placeholder is not cached.
		try{
			return getProcessConnectionResolver(processConnectionsDefId);
		} catch(QueueException e){
			logger.log(Logger.LOG_ERROR, "Queue Exception when loading ProcessConnections: " + processConnectionsDefId,
					e);
			//return an empty uninitialised instance
			return new UninitialisedProcessConnectionResolver();
		}
	}

	/**
	 * Returns a singleton instance of the resolver for the specified Process Connections definition.
	 * 
	 * @param processConnectionsDefId
	 *            a <code>String</code> value
	 * @return an <code>IProcessConnectionResolver</code> value
	 * @exception QueueException
	 *                if a Process Connections definition file could not be found
	 */
	public static IProcessConnectionResolver getProcessConnectionResolver(String processConnectionsDefId)
	throws QueueException {
		IProcessConnectionResolver queueResolver = null;
		try {
			queueResolver = cache.getProcessConnections(processConnectionsDefId);
			// Double-checked lookup: the common hit path takes no lock, and the second check under
			// the lock stops two threads from both building and initialising the same resolver.
			if (queueResolver == null) {
				synchronized (initializedLock) {
					queueResolver = cache.getProcessConnections(processConnectionsDefId);
					if (queueResolver == null) {
						queueResolver = getProcessConnectionResolverFromConfig(processConnectionsDefId);
						// A configured resolver class takes precedence; the definition-file
						// resolver is used when none is set or it could not be created.
						if (queueResolver == null) {
							queueResolver = new DefinitionFileProcessConnectionResolver(processConnectionsDefId);
						}
						//call initialise before returning the resolver to prevent a new instance
						//being returned before it is initialised
						queueResolver.initialise();
						cache.putProcessConnections(processConnectionsDefId, queueResolver);
					}
				}
			}
		}
		catch (CacheException e) {
			logger.log(Logger.LOG_ERROR, "Error with " + PROCESS_CONNECTION_RESOLVER_CACHE_ID + ". Process Connections Definition ID:" +
					processConnectionsDefId, e);
		} catch (DatabaseException e) {
			logger.log(Logger.LOG_ERROR, "Database Exception when loading ProcessConnections: " + processConnectionsDefId,
					e);
			throw new QueueException(e,
					"FailedToLoad",
					"Error loading ProcessConnections:" + processConnectionsDefId);

		}
		return queueResolver;
	}

	/**
	 * <code>getProcessConnectionResolverFromConfig</code> method checks if the
	 * {@link IProcessConnectionResolver ProcessConnectionResolver} class is specified in
	 * the <code>coreConfigs</code> file and, if so, creates an instance of it.
	 * Such classes must have a constructor which has a single <code>String</code>
	 * parameter for the Process Connections definition ID.
	 * 
	 * @param processConnectionsDefId
	 * @return a <code>ProcessConnectionResolver</code> value, or null if none is configured or it could not be created
	 */
	private static IProcessConnectionResolver getProcessConnectionResolverFromConfig(
			String processConnectionsDefId) {
		// Any failure to create the configured class is logged and turns into null, so the caller
		// falls back to the default resolver.
		IProcessConnectionResolver queueResolver = null;
		String classname =
			PropertyRegistry.getCoreConfigs().getProperty("ProcessConnections.ProcessConnectionResolverClassname");
		if (StringUtils.notEmpty(classname)) {
			try {
				// The configured class needs a public constructor that takes the definition ID as
				// a single String.
				queueResolver = (IProcessConnectionResolver) ClassFactory.createInstance(classname,
						new Class[] { String.class },
						new Object[] { processConnectionsDefId });
			} catch (Exception ex) {
				logger.log(Logger.LOG_ERROR, "Exception occurred while loading the resolver class", ex);
			}
		}

		return queueResolver;
	}

	/**
	 * Resolves the {@link IConnectionProviderDef Connection Provider Definition} from Process Connection Definitions.
	 * 
	 * @param processConnectionsDefinitionId a <code>String</code> representing the name of the process connections file
	 * @param connectedProcessId a <code>String</code> that uniquely identifies the Connected Process
	 * @param connectionPointId a <code>String</code> that uniquely identifies the ConnectionPoint within the Connected Process
	 * @param clientId a <code>String</code> representing the client
	 * @param hostId a <code>String</code> representing the host
	 * @param eval an <code>IApplicationProcessELEvaluator</code> value
	 * @return an <code>IConnectionProviderDef</code> value
	 * @throws QueueException 
	 * @deprecated Use {@link #resolveConnectionProvider(String, String, String, String, String, IApplicationProcessELEvaluator, String, String)} instead
	 */
	@Deprecated
	public static IConnectionProviderDef resolveConnectionProvider(String processConnectionsDefinitionId,
			String connectedProcessId,
			String connectionPointId,
			String clientId,
			String hostId,
			IApplicationProcessELEvaluator eval) throws QueueException {
		// Null user ID and password are passed, so no credentials are supplied.
		return resolveConnectionProvider(processConnectionsDefinitionId, connectedProcessId, connectionPointId, clientId, hostId, eval, null, null);
	}
	
	/**
	 * Resolves the {@link IConnectionProviderDef Connection Provider Definition} from Process Connection Definitions.
	 * 
	 * @param processConnectionsDefinitionId a <code>String</code> representing the name of the process connections file
	 * @param connectedProcessId a <code>String</code> that uniquely identifies the Connected Process
	 * @param connectionPointId a <code>String</code> that uniquely identifies the ConnectionPoint within the Connected Process
	 * @param clientId a <code>String</code> representing the client
	 * @param hostId a <code>String</code> representing the host
     * @param eval an <code>IApplicationProcessELEvaluator</code> value
     * @param userId 
     * @param password 
	 * @return an <code>IConnectionProviderDef</code> value
	 * @throws QueueException 
	 */
	public static IConnectionProviderDef resolveConnectionProvider(String processConnectionsDefinitionId,
			String connectedProcessId,
			String connectionPointId,
			String clientId,
			String hostId,
			IApplicationProcessELEvaluator eval, String userId, String password) throws QueueException {
		// The resolver is shared through the cache, so setting the EL evaluator here changes it
		// for every other caller of the same definition.
		IProcessConnectionResolver resolver = getInstance(processConnectionsDefinitionId);

		ProcessConnectionsContext context = new ProcessConnectionsContext(clientId,
				hostId);
		synchronized (resolver) {
			if (eval != null) {
				resolver.setELEvaluator(eval);
			}
			return resolver.resolveConnectionProvider(context, connectedProcessId, connectionPointId, userId, password);
		}
	}
	
	/**
	 * Resolves the {@link IConnectionProviderDef Connection Provider Definition} from Process Connection Definitions.
	 * 
	 * @param processConnectionsDefinitionId a <code>String</code> representing the name of the process connections file
	 * @param connectedProcessId a <code>String</code> that uniquely identifies the Connected Process
	 * @param connectionPointId a <code>String</code> that uniquely identifies the ConnectionPoint within the Connected Process
	 * @param context an <code>IProcessConnectionsContext</code> providing context for EL expressions (such as variables etc). This will include any
	 * variables for the process connections definition file.
	 * @param eval an <code>IApplicationProcessELEvaluator</code> that uses the <code>IELEvaluationContext</code> of the containing process instance
	 * @return an <code>IConnectionProviderDef</code> value
	 * @throws QueueException 
	 * @deprecated Use {@link #resolveConnectionProvider(String, String, String, IProcessConnectionsContext, IApplicationProcessELEvaluator, String, String)}
	 */
	@Deprecated
	public static IConnectionProviderDef resolveConnectionProvider(String processConnectionsDefinitionId,
			String connectedProcessId,
			String connectionPointId,
			IProcessConnectionsContext context,
			IApplicationProcessELEvaluator eval) throws QueueException {
		return resolveConnectionProvider(processConnectionsDefinitionId, connectedProcessId, connectionPointId,
				context, eval, null, null);
	}
	
	/**
	 * Resolves the {@link IConnectionProviderDef Connection Provider Definition} from Process Connection Definitions.
	 * 
	 * @param processConnectionsDefinitionId a <code>String</code> representing the name of the process connections file
	 * @param connectedProcessId a <code>String</code> that uniquely identifies the Connected Process
	 * @param connectionPointId a <code>String</code> that uniquely identifies the ConnectionPoint within the Connected Process
	 * @param context an <code>IProcessConnectionsContext</code> providing context for EL expressions (such as variables etc). This will include any
	 * variables for the process connections definition file.
	 * @param eval an <code>IApplicationProcessELEvaluator</code> that uses the <code>IELEvaluationContext</code> of the containing process instance
	 * @param userId 
	 * @param password 
	 * @return an <code>IConnectionProviderDef</code> value
	 * @throws QueueException 
	 */
	public static IConnectionProviderDef resolveConnectionProvider(String processConnectionsDefinitionId,
			String connectedProcessId,
			String connectionPointId,
			IProcessConnectionsContext context,
			IApplicationProcessELEvaluator eval, String userId, String password) throws QueueException {
		IProcessConnectionResolver resolver = getInstance(processConnectionsDefinitionId);
		synchronized (resolver) {
			if (eval != null) {
				resolver.setELEvaluator(eval);
				// The context variables are added to the evaluator's input data only when an evaluator
				// is given; with a null evaluator they are not added here.
				eval.addInputData(context.getVariables());
			}
			return resolver.resolveConnectionProvider(context, connectedProcessId, connectionPointId, userId, password);
		}
	}

	/**
	 * Helper method that returns an EndPoint reference based on the attributes.
	 * 
	 * @param processConnectionsDefinitionId
	 * @param connectedProcessId
	 * @param connectionPointId
	 * @param clientId
	 * @param hostId
	 * @param eval
	 * @return
	 * @throws QueueException
	 */
	public static IEndpointReference resolveEndpoint(String processConnectionsDefinitionId,
			String connectedProcessId,
			String connectionPointId,
			String clientId,
			String hostId,
			IApplicationProcessELEvaluator eval) throws QueueException {

		ProcessConnectionsContext context = new ProcessConnectionsContext(clientId,hostId);

		return resolveEndpoint(processConnectionsDefinitionId, connectedProcessId, connectionPointId, context, eval);
	}

	public static IEndpointReference resolveEndpoint(String processConnectionsDefinitionId,
			String connectedProcessId,
			String connectionPointId,
			IProcessConnectionsContext context,
			IApplicationProcessELEvaluator eval) throws QueueException {

		// This also replaces the evaluator on the shared cached resolver.
		IProcessConnectionResolver queueResolver = getInstance(processConnectionsDefinitionId);

		synchronized (queueResolver) {
			if (eval != null) {
				queueResolver.setELEvaluator(eval);
			}

			return queueResolver.resolveEndpointReference(context, connectedProcessId, connectionPointId);
		}
	}

	/**
	 * <code>listEndpoints</code> returns an <code>IEndpointReference</code> array
	 * from the {@link IConnectionProviderDef ConnectionProviderDefs} specified for the {@link IProcessConnectionsDef definition} ID.
	 * 
	 * @param processConnectionsDefinitionId a <code>String</code> representing the Process Connections Definition ID
	 * @return a <code>IEndpointReference[]</code> value
	 * @throws QueueException
	 * @throws DatabaseException
	 * @throws NoSuchRecordException
	 */
	public static IEndpointReference[] listEndpoints(String processConnectionsDefinitionId) throws NoSuchRecordException, DatabaseException, QueueException {
		// The definition is loaded directly with a read lock and also resolved through the cached
		// resolver; both must refer to the same definition ID.
		IProcessConnectionsDefServer server = ProcessConnectionsDefServer.getServer();
		IProcessConnectionsDef def = server.load(new ProcessConnectionsDefKey(processConnectionsDefinitionId), LockType.READ_LOCK);
		//this needs the resolver
		IProcessConnectionResolver queueResolver = getInstance(processConnectionsDefinitionId);
		// Keyed by provider ID, so a provider used by several connections gives a single endpoint.
		Map<String, IEndpointReference> referenceMap = new HashMap<String, IEndpointReference>();
		for (IProcessConnectionDef connection : def.getProcessConnections().values()) {
			String providerId = connection.getProviderId();
			if (StringUtils.isEmpty(providerId)) {
				continue;
			}
			if (referenceMap.containsKey(providerId)) { 
				continue; 
			}
			// Inactive connections are skipped, as when a connection is resolved.
			if (connection.getInactive()) {
				continue;
			}

			IConnectionProviderDefKey providerKey = new ConnectionProviderDefKey(providerId);
			// Assumes the provider ID is defined; a missing provider would give null and throw on
			// the next line.
			IConnectionProviderDef provider = def.getConnectionProviders().get(providerKey);
			IEndpointReference endpoint = provider.getEndpointReference();
			// Resolves the endpoint variables in place on the provider's own reference object,
			// using the deprecated form with no credentials.
			queueResolver.resolveEndpointVariables(endpoint);
			referenceMap.put(providerId, endpoint);
		}
		// HashMap order, so the order of the returned array is not defined.
		return referenceMap.values().toArray(new IEndpointReference[] {});
	}

	/**
	 * <code>listConnectedProcesses</code> returns a list of <code>IConnectedProcessDefs</code> based on a visitor.
	 * @param processConnectionsDefinitionId
	 * @param visitor an <code>IProcessConnectionResolverVisitor</code> value
	 * @return a <code>List</code> value
	 */
	public static List<IConnectedProcessDef<?>> listConnectedProcesses(String processConnectionsDefinitionId,
			IProcessConnectionResolverVisitor visitor) {
		IProcessConnectionResolver resolver = getInstance(processConnectionsDefinitionId);
		return resolver.listConnectedProcesses(visitor);
	}

	/**
	 * <code>listProcessConnections</code> returns a list of <code>IProcessConnectionDef</code> based on a visitor.
	 * 
	 * @param processConnectionsDefinitionId a <code>String</code> representing the Process Connections Definition ID
	 * @param visitor an <code>IProcessConnectionResolverVisitor</code> value
	 * @return a <code>List</code> value
	 */
	public static List<IProcessConnectionDef> listProcessConnections(String processConnectionsDefinitionId,
			IProcessConnectionResolverVisitor visitor) {
		IProcessConnectionResolver resolver = getInstance(processConnectionsDefinitionId);
		return resolver.listProcessConnections(visitor);
	}

	private static class ProcessConnectionResolverCache {
		IObjectCache<IProcessConnectionResolver> cache;

		IProcessConnectionResolver getProcessConnections(String processConnectionsDefId) throws CacheException {
			IProcessConnectionResolver resolver = null;
			// The cache is looked up lazily on first use and kept from then on; while it is still
			// missing, every call tries again.
			if (cache == null) {
				//The cache needs to be found via the cache manager
				cache = 
				CacheManager.<IProcessConnectionResolver>getCache(PROCESS_CONNECTION_RESOLVER_CACHE_ID);
			}

			if (cache != null) {
				// Example key: device type "POS", device ID "1" and definition "Main" give
				// "POS:1:Main".
				String cacheKey = DEVICE_TYPE + ":" + DEVICE_ID + ":" + processConnectionsDefId;
				resolver = cache.getCacheObject(cacheKey);
			} 
			else {
				logger.log(Logger.LOG_ERROR, PROCESS_CONNECTION_RESOLVER_CACHE_ID + " is not initialised");
			}
			return resolver;
		}

		void putProcessConnections(String processConnectionsDefId, IProcessConnectionResolver resolver)  throws CacheException {
			// With no cache, the resolver is quietly not stored and will be rebuilt on the next
			// lookup.
			if (cache != null) {
				String cacheKey = DEVICE_TYPE + ":" + DEVICE_ID + ":" + processConnectionsDefId;
				cache.putCacheObject(cacheKey, resolver);
			}
		}
	}

	/**
	 * The base class cannot load anything itself; subclasses must override this, because
	 * getProcessConnectionResolver calls it on every new resolver.
	 */
	@Override
	public void initialise() throws DatabaseException {
		throw new UnsupportedOperationException();
	}
}
