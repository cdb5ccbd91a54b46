/*
 * Resolves, for a process on a given host, the queue, connection provider, endpoint, connection or
 * management bean linked to one of its connection points, by reading a process connections
 * definition loaded through a definitions server. initialise must run before the lookups: it loads
 * the definition once, evaluates host ids written as expressions, and copies connected processes
 * and connections into insertion-ordered maps that the lookups search. Lookups by connection point
 * first check that the point is declared and not marked unused, then match a connection and follow
 * its provider or queue id. The expression evaluator is shared state that callers can swap, and
 * queue names, host ids and endpoint urls pass through it. Lookup failures surface as
 * QueueException with a code naming the step that failed.
 */
package com.lorvemex.core.queues.connection;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.config.IPropertyMap;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.ConnectedProcessDefKey;
import com.lorvemex.core.processConnections.ConnectionProviderDefKey;
import com.lorvemex.core.processConnections.IConnectedApplicationProcessDef;
import com.lorvemex.core.processConnections.IConnectedProcessDef;
import com.lorvemex.core.processConnections.IConnectedProcessDefKey;
import com.lorvemex.core.processConnections.IConnectionProviderDef;
import com.lorvemex.core.processConnections.IDatabaseQueueProviderEndpointReference;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IHttpQueueProviderEndpointReference;
import com.lorvemex.core.processConnections.IProcessConnectionDef;
import com.lorvemex.core.processConnections.IProcessConnectionDef.IdType;
import com.lorvemex.core.processConnections.IProcessConnectionDefKey;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.core.processConnections.IProcessConnectionsDef;
import com.lorvemex.core.processConnections.IProcessConnectionsDefKey;
import com.lorvemex.core.processConnections.IProcessConnectionsDefServer;
import com.lorvemex.core.processConnections.IQueueConnectionProviderDef;
import com.lorvemex.core.processConnections.IQueueDef;
import com.lorvemex.core.processConnections.IQueueDefKey;
import com.lorvemex.core.processConnections.IQueueProviderEndpointReference;
import com.lorvemex.core.processConnections.ProcessConnectionsDefKey;
import com.lorvemex.core.processConnections.ProcessConnectionsDefServer;
import com.lorvemex.core.processConnections.QueueDefKey;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.WebServicesUtil;
import com.lorvemex.core.webService.epr.IBaseServiceEndpointReference;
import com.lorvemex.core.webService.epr.IHttpServiceEndpointReference;
import com.lorvemex.core.webService.epr.IRMIEndpoint;
import com.lorvemex.core.webService.epr.ISoapHttpEndpoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Serves one definition id, fixed at construction because no setter exists; the maps built by
 * initialise are reused by every later lookup on the same instance.
 */
public class DefinitionFileProcessConnectionResolver implements IProcessConnectionResolver {

    /**
     * Key of the definition to load; resolveConnectionProvider and resolveQueueConnectionProvider
     * throw FailedToResolveQueueConnection up front when StringUtils.isEmpty reports it empty.
     */
    private String processConnectionsDefId = null;

    /**
     * Shared by every evaluation in this class and replaceable through setELEvaluator;
     * resolveQueueName and the subscriber lookups skip evaluation when it is null, while the other
     * paths call it directly.
     */
    private IApplicationProcessELEvaluator evaluator = null;

    /**
     * Cached by getServer on first use; resolveSubscribers, resolveSubscriberConnections and
     * resolveQueueConnectionProvider fetch the server themselves and do not read this field.
     */
    private IProcessConnectionsDefServer server = null;

    /**
     * Set by initialise and null until it succeeds; resolveConnectionProvider,
     * resolveEmbeddedQueueName and resolveQueueName read providers, connections and queues from
     * it.
     */
    private IProcessConnectionsDef def = null;

    /**
     * Keyed by process id and evaluated host id; the LinkedHashMap keeps the definition's
     * iteration order, which listConnectedProcesses hands to its visitor.
     */
    private Map<IConnectedProcessDefKey, IConnectedProcessDef<?>> connectedProcesses = new LinkedHashMap<IConnectedProcessDefKey, IConnectedProcessDef<?>>();

    /**
     * Connections searched by resolveQueueName, the subscriber lookups and
     * resolveQueueConnectionProvider, kept in definition order so that loops which stop at the
     * first match are deterministic.
     */
    private Map<IProcessConnectionDefKey, IProcessConnectionDef> connections = new LinkedHashMap<IProcessConnectionDefKey, IProcessConnectionDef>();

    private static final Logger logger = Logger.getLogger(DefinitionFileProcessConnectionResolver.class);

    /**
     * Volatile so the unsynchronised first check in initialise sees a true value only after both
     * maps have been filled.
     */
    private volatile boolean isInitialised = false;

    public DefinitionFileProcessConnectionResolver(String processConnectionsDefId) {
        // Uses a new ApplicationProcessELEvaluator, so expressions are evaluated without any input
        // data until a caller adds some or swaps the evaluator.
        this(processConnectionsDefId, new ApplicationProcessELEvaluator());
    }

    /**
     * Only stores its arguments; nothing is loaded until initialise is called.
     */
    public DefinitionFileProcessConnectionResolver(String processConnectionsDefId, IApplicationProcessELEvaluator eval) {
        this.processConnectionsDefId = processConnectionsDefId;
        this.evaluator = eval;
    }

    @Override
    public void initialise() throws DatabaseException {
        // Double-checked locking: the outer test avoids taking the lock once loading has
        // succeeded, and the inner test stops a second thread that waited on the lock from loading
        // again.
        if (!isInitialised) {
            synchronized (this) {
                if (!isInitialised) {
                    try {
                        logger.log(Logger.LOG_DEBUG, String.format("Loading process connection definition %s", processConnectionsDefId));

                        IProcessConnectionsDefKey defKey = new ProcessConnectionsDefKey(processConnectionsDefId);
                        // Goes through the protected loadDefinition, so a subclass can supply the
                        // definition another way; this must come first because both resolve steps
                        // read def.
                        def = loadDefinition(defKey);

                        // Connected processes and connections are independent of each other, but
                        // both depend on def being set above.
                        resolveConnectedProcesses();
                        resolveProcessConnection();

                        // Set only after both maps are filled, so a failure in either step leaves
                        // the flag false and the next call loads again.
                        isInitialised = true;
                    }
                    catch (NoSuchRecordException e) {
                        // A missing definition is only logged: the flag stays false, def stays
                        // null and later lookups fail inside their try blocks, while a
                        // DatabaseException is not caught and reaches the caller.
                        logger.log(Logger.LOG_WARNING, String.format("Failed to load process connection definition %s", processConnectionsDefId), e);
                    }
                }
            }
        }
    }

    private void resolveConnectedProcesses() {
        // The entries are cast back to their key and definition types one by one.
        Iterator<?> itr = def.getConnectedProcesses().entrySet().iterator();
        while (itr.hasNext()) {
            Entry<?, ?> defRef = (Entry<?, ?>) itr.next();
            IConnectedProcessDefKey key = (IConnectedProcessDefKey) defRef.getKey();
            IConnectedProcessDef<?> value = (IConnectedProcessDef<?>) defRef.getValue();

            try {
                // Both the key and the definition get the evaluated host id, so the entry is
                // stored under the host the process really runs on; for example an expression
                // evaluating to node1 lets a lookup with context host node1 find it.
                if (ELUtils.isExpression(key.getHostId())) {
                    String hostId = (String) evaluator.evaluateVariableOrExpression(key.getHostId(), String.class.getName());
                    key.setHostId(hostId);
                    value.setHostId(hostId);
                }
            }
            catch (Exception e) {
                // On failure the entry is still stored below with its unevaluated host id, so
                // host-specific lookups miss it and checkConnectionPoint can only reach it through
                // its null-host fallback.
                logger.log(Logger.LOG_WARNING, "Failed to evaluate: " + key.getHostId(), e);
            }

            // When two entries end up with the same process id and host id after evaluation, the
            // later one replaces the earlier in the map.
            connectedProcesses.put(key, value);
        }
    }

    private void resolveProcessConnection() {
        Iterator<?> itr = def.getProcessConnections().entrySet().iterator();
        while (itr.hasNext()) {
            Entry<?, ?> defRef = (Entry<?, ?>) itr.next();
            IProcessConnectionDefKey key = (IProcessConnectionDefKey) defRef.getKey();
            IProcessConnectionDef value = (IProcessConnectionDef) defRef.getValue();

            try {
                // The to and from host ids are evaluated in separate try blocks, so a failure on
                // one side still lets the other side be evaluated.
                if (ELUtils.isExpression(value.getToHostId())) {
                    String toHostId = (String) evaluator.evaluateVariableOrExpression(value.getToHostId(), String.class.getName());
                    value.setToHostId(toHostId);
                }
            }
            catch (Exception e) {
                logger.log(Logger.LOG_WARNING, "Failed to evaluate: " + value.getToHostId(), e);
            }

            try {
                // A null from host id means the connection matches any host in resolveQueueName
                // and resolveQueueConnectionProvider, so it is only replaced when it holds an
                // expression.
                if (ELUtils.isExpression(value.getFromHostId())) {
                    String fromHostId = (String) evaluator.evaluateVariableOrExpression(value.getFromHostId(), String.class.getName());
                    value.setFromHostId(fromHostId);
                }
            }
            catch (Exception e) {
                logger.log(Logger.LOG_WARNING, "Failed to evaluate: " + value.getFromHostId(), e);
            }

            // The connection key is not touched here; only the host ids inside the definition
            // change.
            connections.put(key, value);
        }
    }

    /**
     * Lazily fetches and caches the server; not synchronised itself, but initialise reaches it
     * only while holding the lock.
     */
    protected IProcessConnectionsDefServer getServer() {
        if (server != null) return server;
        server = ProcessConnectionsDefServer.getServer();
        return server;
    }

    /**
     * Loads with a read lock; NoSuchRecordException is what initialise treats as a missing
     * definition.
     */
    protected IProcessConnectionsDef loadDefinition(IProcessConnectionsDefKey key) throws NoSuchRecordException, DatabaseException {
        IProcessConnectionsDefServer server = getServer();
        return server.load(key, LockType.READ_LOCK);
    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#setELEvaluator(com.lorvemex.core.el.IApplicationProcessELEvaluator )
     */
    @Override
    public void setELEvaluator(IApplicationProcessELEvaluator eval) {
        // Affects only evaluations made after the call; host ids already evaluated by initialise
        // keep their values.
        this.evaluator = eval;
    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#resolveConnectionProvider(com.lorvemex.core.processConnections.
     * IProcessConnectionsContext, java.lang.String, java.lang.String)
     */
    @Override
    public IConnectionProviderDef resolveConnectionProvider(IProcessConnectionsContext context, String connectedProcessId, String connectionPointId)
            throws QueueException {
        // Delegates with null credentials, which resolveEndpointVariables passes on to
        // WebServicesUtil when building the user principal.
        return resolveConnectionProvider(context, connectedProcessId, connectionPointId, null, null);
    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#resolveConnectionProvider(com.lorvemex.core.processConnections.
     * IProcessConnectionsContext, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public IConnectionProviderDef resolveConnectionProvider(IProcessConnectionsContext context, String connectedProcessId, String connectionPointId,
            String userId, String password) throws QueueException {
        // Checked before any lookup so that a resolver built without a definition id fails with a
        // clear message rather than a null def.
        if (StringUtils.isEmpty(processConnectionsDefId)) {
            throw new QueueException("FailedToResolveQueueConnection", "Failed to resolve queue connection for Application:" + connectedProcessId
                    + ", Connection point: " + connectionPointId + " - No process connections definition id specified.");
        }

        try {
            IConnectionProviderDef provider = null;

            // Stays null when findConnection has no match, which leads to the NoSuchConnectionLink
            // exception after the try block.
            IProcessConnectionDef queueConnection = null;

            // First check that the connection point exists, before trying to resolve the connection
            checkConnectionPoint(context, connectedProcessId, connectionPointId);

            // Now try to resolve the connection.
            queueConnection = def.findConnection(IdType.PROCESS, connectedProcessId, context.getHostId(), connectionPointId);

            if (queueConnection != null) {
                // An inactive connection is treated like no connection at all and falls through to
                // NoSuchConnectionLink.
                if (!queueConnection.getInactive()) {
                    // The provider is looked up by the id the connection names; a connection
                    // naming a provider absent from the definition gives
                    // FailedToConnectToQueueProvider.
                    provider = def.getConnectionProviders().get(new ConnectionProviderDefKey(queueConnection.getProviderId()));
                    if (provider == null) {

                        throw new QueueException("FailedToConnectToQueueProvider", "Successfully resolved connection link from Definition:"
                                + processConnectionsDefId + " Application:" + connectedProcessId + ", Connection point:" + connectionPointId + ", Host ID:"
                                + context.getHostId()
                                + " - But it did not have a provider specified, or the provider url has variables that were not resolved");

                    }
                    else {

                        IEndpointReference epr = provider.getEndpointReference();
                        // Rewrites the provider's endpoint in place with resolved placeholders,
                        // expressions and credentials before the provider is handed back.
                        resolveEndpointVariables(epr, userId, password);

                        return provider;
                    }
                }
            }
        }
        catch (QueueException e) {
            // QueueExceptions from checkConnectionPoint or the missing provider are rethrown as
            // they are, so their specific codes are not replaced by the generic one below.
            throw e;
        }
        catch (Exception e) {
            // Covers everything else, including the NullPointerException raised when def is still
            // null because initialise has not succeeded.
            throw new QueueException(e, "FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId
                    + ", Application:" + connectedProcessId + ", Connection point:" + connectionPointId + ", Host ID:" + context.getHostId());
        }

        throw new QueueException("NoSuchConnectionLink", "Failed to resolve connection link from Definition:" + processConnectionsDefId + " Application:"
                + connectedProcessId + ", Connection point:" + connectionPointId + ", Host ID:" + context.getHostId()
                + " - Could not find matching connection link");
    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#resolveConnection(com.lorvemex.core.processConnections.
     * IProcessConnectionsContext, java.lang.String, java.lang.String)
     */
    @Override
    public IQueueConnection resolveConnection(IProcessConnectionsContext context, String connectedProcessId, String connectionPointId) throws QueueException {

        try {
            // This call performs the connection point check and endpoint resolution, so its
            // QueueExceptions pass through unchanged.
            IConnectionProviderDef providerDef = resolveConnectionProvider(context, connectedProcessId, connectionPointId);

            // A provider of any other kind skips this block and ends at the generic exception
            // after the catch blocks.
            if (providerDef instanceof IQueueConnectionProviderDef) {

                // The factory class name is trimmed and a new factory instance is created on every
                // call.
                String classname = StringUtils.trimString(((IQueueConnectionProviderDef) providerDef).getConnectionFactoryClassName());
                IQueueConnectionFactory factory = (IQueueConnectionFactory) ClassFactory.createInstance(classname);

                // The endpoint must be a queue provider endpoint reference; any other type fails
                // the cast and is wrapped by the generic catch.
                return factory.createConnection(context.getClientId(), (IQueueProviderEndpointReference) providerDef.getEndpointReference());
            }
        }
        catch (QueueException e) {
            throw e;
        }
        catch (Exception e) {
            throw new QueueException(e, "FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId + ", Connection point:"
                    + connectionPointId + ", Host ID:" + context.getHostId());
        }

        throw new QueueException("FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId + ", Connection point:"
                + connectionPointId + ", Host ID:" + context.getHostId());
    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#resolveEmbeddedQueueName(com.lorvemex.core.processConnections. IProcessConnectionsContext,
     * java.lang.String)
     */
    @Override
    public String resolveEmbeddedQueueName(IProcessConnectionsContext context, String connectedProcessId) throws QueueException {
        try {
            // Looks up only the exact process and host key, without the null-host fallback used by
            // checkConnectionPoint.
            IConnectedProcessDef connectedProcess = connectedProcesses.get(new ConnectedProcessDefKey(connectedProcessId, context.getHostId()));

            if (connectedProcess != null) {
                if (connectedProcess instanceof IConnectedApplicationProcessDef) {
                    // Only a process with exactly one inbound queue has an embedded queue; zero or
                    // several inbound queues fall through to the exception after the try block.
                    if (((IConnectedApplicationProcessDef) connectedProcess).getMetaData().getInboundQueues().length == 1) {
                        String queueId = ((IConnectedApplicationProcessDef) connectedProcess).getMetaData().getInboundQueues()[0].getQueueId();

                        // A queue id missing from the definition also falls through to that
                        // exception.
                        IQueueDef queueDef = def.getQueues().get(new QueueDefKey(queueId));
                        if (queueDef != null) {
                            // Returns the configured name as it is, without expression evaluation
                            // or wildcard replacement as done in resolveQueueName.
                            return queueDef.getQueueName();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // This catch also wraps any QueueException, because no separate rethrow exists here.
            throw new QueueException(e, "FailedToResolveQueueName", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId + ", Host ID:"
                    + context.getHostId());
        }

        throw new QueueException("FailedToResolveQueueName", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId + ", Host ID:"
                + context.getHostId());
    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#resolveQueueName(com.lorvemex.core.processConnections. IProcessConnectionsContext,
     * java.lang.String, java.lang.String)
     */
    @Override
    public String resolveQueueName(IProcessConnectionsContext context, String connectedProcessId, String connectionPointId) throws QueueException {
        try {
            IQueueDef queue = null;
            IProcessConnectionDef queueConnection = null;

            // First check that the connection point exists, before trying to resolve the connection
            checkConnectionPoint(context, connectedProcessId, connectionPointId);

            // The loop does not stop at a match, so when several connections match, the last one
            // in definition order wins; with A then B both matching, B is used.
            Iterator<IProcessConnectionDef> itr = connections.values().iterator();
            while (itr.hasNext()) {
                IProcessConnectionDef connection = itr.next();
                // Matches connections where the process is the sender on this output; a null from
                // host id matches any host.
                if ((connection.getFromType() == IdType.PROCESS) && (StringUtils.compareStrings(connection.getFromId(), connectedProcessId))
                        && ((connection.getFromHostId() == null) || (StringUtils.compareStrings(connection.getFromHostId(), context.getHostId())))
                        && (StringUtils.compareStrings(connection.getFromOutputId(), connectionPointId))) {
                    queueConnection = connection;
                }
                else if ((connection.getToType() == IdType.PROCESS) && (StringUtils.compareStrings(connection.getToId(), connectedProcessId))
                        && ((connection.getToHostId() == null) || (StringUtils.compareStrings(connection.getToHostId(), context.getHostId())))
                        && (StringUtils.compareStrings(connection.getToInputId(), connectionPointId))) {
                    // Matches connections where the process is the receiver on this input, with
                    // the same host rule applied to the to side.
                    queueConnection = connection;
                }
            }

            if (queueConnection != null) {
                String queueId;
                // Takes the non-process end as the queue: when the to side is not a queue, the
                // from id is used as the queue id.
                if (queueConnection.getToType() == IdType.QUEUE) {
                    queueId = queueConnection.getToId();
                }
                else {
                    queueId = queueConnection.getFromId();
                }

                queue = def.getQueues().get(new QueueDefKey(queueId));

                // A queue id absent from the definition leaves queue null, and the call on it
                // throws, which the generic catch wraps as FailedToResolveQueueConnection.
                String queueName = queue.getQueueName();

                // Only names that ELUtils treats as expressions are evaluated, and only when an
                // evaluator is set.
                if ((evaluator != null) && ELUtils.isExpression(queueName)) {
                    IApplicationProcessData mappedData = new ApplicationProcessData();
                    // The context variables are passed through the connection's variable mappings
                    // before being added to the evaluator, so the expression sees the names the
                    // connection defines.
                    mappedData.add(context.getVariables(), queueConnection.getVariableMappings());
                    evaluator.addInputData(mappedData);
                    queueName = (String) evaluator.evaluate(queueName, String.class.getName());
                }

                // A fully qualified name is returned as evaluated; otherwise the wildcard is
                // replaced by the client id, so with name orders.* and wildcard * client c1 gets
                // orders.c1.
                if (queue.isFullyQualified()) {
                    return queueName;
                }
                else {
                    return queueName.replace(queue.getWildCard(), context.getClientId());
                }
            }
        }
        catch (DatabaseException e) {
            // A DatabaseException gets its own message saying the connection could not be loaded,
            // kept apart from the generic resolution failure.
            throw new QueueException(e, "FailedToResolveQueueConnection",
                    "Could not load queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId + ", Connection point:" + connectionPointId + ", Host ID:"
                            + context.getHostId());

        }
        catch (QueueException e) {
            throw e;
        }
        catch (Exception e) {
            throw new QueueException(e, "FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId + ", Connection point:"
                    + connectionPointId + ", Host ID:" + context.getHostId());
        }

        // Reached when no connection matched the process, host and connection point.
        throw new QueueException("FailedToResolveQueueConnection",
                "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId + ", Connection point:" + connectionPointId + ", Host ID:"
                        + context.getHostId() + " - Could not find matching Host/Connection Point");
    }

    /**
     * Throws unless the connection point is declared by the process and not marked unused; returns
     * normally otherwise.
     */
    private void checkConnectionPoint(IProcessConnectionsContext context, String connectedProcessId, String connectionPointId) throws QueueException {
        // Does the connection point exists?
        IConnectedProcessDef<?> processDef = connectedProcesses.get(new ConnectedProcessDefKey(connectedProcessId, context.getHostId()));

        boolean foundConnectionPoint = false;
        boolean connectionPointUnused = false;

        if (processDef == null) {
            processDef = connectedProcesses.get(new ConnectedProcessDefKey(connectedProcessId, null));
        }

        // Only application process definitions expose metadata; any other kind, or no definition
        // at all, leaves the point not found.
        if (processDef instanceof IConnectedApplicationProcessDef) {
            String[] outputs = ((IConnectedApplicationProcessDef) processDef).getMetaData().getOutputs();
            // Outputs are checked first; a name found there is tested against the unused outputs
            // only.
            foundConnectionPoint = StringUtils.contains(connectionPointId, outputs);
            if (foundConnectionPoint) {
                String[] unusedOutputs = ((IConnectedApplicationProcessDef) processDef).getMetaData().getUnusedOutputs();
                connectionPointUnused = StringUtils.contains(connectionPointId, unusedOutputs);
            }

            // Inputs are searched only when the name is not an output, so a name listed as both is
            // judged by its output entries; for example an unused output X that is also a used
            // input X is still reported unused.
            if (!foundConnectionPoint && !connectionPointUnused) {
                String[] inputs = ((IConnectedApplicationProcessDef) processDef).getMetaData().getInputs();
                foundConnectionPoint = StringUtils.contains(connectionPointId, inputs);

                if (foundConnectionPoint) {
                    String[] unusedInputs = ((IConnectedApplicationProcessDef) processDef).getMetaData().getUnusedInputs();
                    connectionPointUnused = StringUtils.contains(connectionPointId, unusedInputs);
                }
            }
        }

        // Tested before the not-found case, so an unused point gets ConnectionPointSetUnused
        // rather than NoSuchConnectionPoint.
        if (connectionPointUnused) {
            throw new QueueException("ConnectionPointSetUnused", "The connection point is set to unused for Definition:" + processConnectionsDefId
                    + ", Application:" + connectedProcessId + ", Connection point:" + connectionPointId + ", Host ID:" + context.getHostId());
        }

        if (!foundConnectionPoint) {
            throw new QueueException("NoSuchConnectionPoint", "No such connection point for Definition:" + processConnectionsDefId + ", Application:"
                    + connectedProcessId + ", Connection point:" + connectionPointId + ", Host ID:" + context.getHostId());
        }
    }

    @Override
    public IEndpointReference resolveEndpointReference(IProcessConnectionsContext context, String connectedProcessId, String connectionPointId)
            throws QueueException {
        try {
            // The provider's endpoint comes back already rewritten by resolveConnectionProvider
            // using null credentials.
            IConnectionProviderDef providerDef = resolveConnectionProvider(context, connectedProcessId, connectionPointId);
            if (providerDef != null) {
                return providerDef.getEndpointReference();
            }
        }
        catch (QueueException e) {
            throw e;
        }
        catch (Exception e) {
            throw new QueueException(e, "FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId + ", Connection point:"
                    + connectionPointId + ", Host ID:" + context.getHostId());
        }

        throw new QueueException("FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application: " + connectedProcessId + ", Connection point:"
                + connectionPointId + ", Host ID:" + context.getHostId());
    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#resolveManagementBean(com.lorvemex.core.processConnections. IProcessConnectionsContext, java.lang.String,
     * java.lang.String)
     */
    @Override
    public IQueueConnectionManagementBean resolveManagementBean(IProcessConnectionsContext context, String connectedProcessId, String connectionPointId)
            throws QueueException {
        try {
            // Goes through the same connection point check and provider lookup as
            // resolveConnection.
            IConnectionProviderDef providerDef = resolveConnectionProvider(context, connectedProcessId, connectionPointId);

            if (providerDef instanceof IQueueConnectionProviderDef) {

                String classname = StringUtils.trimString(((IQueueConnectionProviderDef) providerDef).getConnectionFactoryClassName());
                IQueueConnectionFactory factory = (IQueueConnectionFactory) ClassFactory.createInstance(classname);
                // The management bean is created by the factory alone; the provider's endpoint is
                // not passed to it.
                return factory.createManagementBean();
            }
        }
        catch (QueueException e) {
            throw e;
        }
        catch (Exception e) {
            throw new QueueException(e, "FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application: " + connectedProcessId
                    + ", Connection point:" + connectionPointId + ", Host ID:" + context.getHostId());
        }

        throw new QueueException("FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application: " + connectedProcessId
                + ", Connection point:" + connectionPointId + ", Host ID:" + context.getHostId());
    }

    @Override
    public List<String> resolveSubscribers(IProcessConnectionsContext context, String queueName) throws QueueException {

        try {
            IQueueDef queue = null;

            // The definition is loaded through the server on each call instead of read from def,
            // but the connections searched below come from the map built by initialise.
            IProcessConnectionsDefServer server = ProcessConnectionsDefServer.getServer();
            IProcessConnectionsDef def = server.load(new ProcessConnectionsDefKey(processConnectionsDefId), LockType.READ_LOCK);

            Map<IQueueDefKey, IQueueDef> queues = def.getQueues();
            Iterator<IQueueDef> qItr = queues.values().iterator();
            while (qItr.hasNext()) {
                IQueueDef q = qItr.next();
                String testQueueName = q.getQueueName();

                // Each queue name that is an expression is evaluated after the context variables
                // are added to the evaluator; with no evaluator set, raw names are compared.
                if ((evaluator != null) && ELUtils.isExpression(testQueueName)) {
                    evaluator.addInputData(context.getVariables());
                    testQueueName = (String) evaluator.evaluate(testQueueName, String.class.getName());
                }

                // The first queue whose name equals the requested name is taken; the comparison is
                // case-sensitive and exact.
                if (testQueueName.equals(queueName)) {
                    queue = q;
                    break;
                }
            }
            List<String> subscribingProcesses = new ArrayList<String>();
            Iterator<IProcessConnectionDef> itr = connections.values().iterator();
            while (itr.hasNext()) {
                IProcessConnectionDef connection = itr.next();
                // Collects the target id of every connection that starts from the matched queue,
                // in definition order and with duplicates kept; when no queue matched, queue is
                // null and the call on it throws, which the catch wraps.
                if ((connection.getFromType() == IdType.QUEUE) && (StringUtils.compareStrings(connection.getFromId(), queue.getQueueId()))) {
                    subscribingProcesses.add(connection.getToId());
                }
            }
            return subscribingProcesses;
        }
        catch (Exception e) {
            // All failures, including the missing queue, become FailedToResolveQueueConnection
            // carrying the queue name.
            throw new QueueException(e, "FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Queue Name:" + queueName);
        }
    }

    @Override
    public List<IProcessConnectionDef> resolveSubscriberConnections(IProcessConnectionsContext context, String queueName) throws QueueException {

        try {
            IQueueDef queue = null;

            IProcessConnectionsDefServer server = ProcessConnectionsDefServer.getServer();
            IProcessConnectionsDef def = server.load(new ProcessConnectionsDefKey(processConnectionsDefId), LockType.READ_LOCK);

            Map<IQueueDefKey, IQueueDef> queues = def.getQueues();
            Iterator<IQueueDef> qItr = queues.values().iterator();
            while (qItr.hasNext()) {
                IQueueDef q = qItr.next();
                String testQueueName = q.getQueueName();

                if ((evaluator != null) && ELUtils.isExpression(testQueueName)) {
                    evaluator.addInputData(context.getVariables());
                    testQueueName = (String) evaluator.evaluate(testQueueName, String.class.getName());
                }

                if (testQueueName.equals(queueName)) {
                    queue = q;
                    break;
                }
            }
            List<IProcessConnectionDef> subscribingProcesses = new ArrayList<IProcessConnectionDef>();
            Iterator<IProcessConnectionDef> itr = connections.values().iterator();
            while (itr.hasNext()) {
                IProcessConnectionDef connection = itr.next();
                if ((connection.getFromType() == IdType.QUEUE) && (StringUtils.compareStrings(connection.getFromId(), queue.getQueueId()))) {
                    subscribingProcesses.add(connection);
                }
            }
            return subscribingProcesses;
        }
        catch (Exception e) {
            throw new QueueException(e, "FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Queue Name:" + queueName);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#resolveQueueManagementBean(com.lorvemex.core.processConnections. IProcessConnectionsContext,
     * java.lang.String, java.lang.String)
     */
    @Override
    public IQueueConnectionManagementBean resolveQueueManagementBean(IProcessConnectionsContext context, String queueName, String connectedProcessId)
            throws QueueException {
        try {
            // Finds the provider by queue name and process, so no connection point check applies
            // here.
            IConnectionProviderDef providerDef = resolveQueueConnectionProvider(context, queueName, connectedProcessId);

            if (providerDef instanceof IQueueConnectionProviderDef) {

                String classname = StringUtils.trimString(((IQueueConnectionProviderDef) providerDef).getConnectionFactoryClassName());
                IQueueConnectionFactory factory = (IQueueConnectionFactory) ClassFactory.createInstance(classname);
                // As in resolveManagementBean, only the factory class from the provider is used.
                return factory.createManagementBean();
            }
        }
        catch (QueueException e) {
            throw e;
        }
        catch (Exception e) {
            throw new QueueException(e, "FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application: " + connectedProcessId
                    + ", Queue Name:" + queueName + ", Host ID:" + context.getHostId());
        }

        throw new QueueException("FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + " Application: " + connectedProcessId + ", Queue Name:"
                + queueName + ", Host ID:" + context.getHostId());
    }

    /**
     * Public but not an interface override; matches a connection between the process and a queue
     * whose evaluated name equals queueName.
     */
    public IConnectionProviderDef resolveQueueConnectionProvider(IProcessConnectionsContext context, String queueName, String connectedProcessId)
            throws QueueException {

        if (StringUtils.isEmpty(processConnectionsDefId)) {
            throw new QueueException("FailedToResolveQueueConnection", "Failed to resolve queue connection for Queue Name:" + queueName + ", Connected process ID: "
                    + connectedProcessId + " - No process connections definition ID specified.");
        }

        try {
            IConnectionProviderDef provider = null;

            IProcessConnectionDef queueConnection = null;

            // Queues and providers are read from a definition loaded on this call, while
            // connections come from the map built by initialise.
            IProcessConnectionsDefServer server = ProcessConnectionsDefServer.getServer();
            IProcessConnectionsDef def = server.load(new ProcessConnectionsDefKey(processConnectionsDefId), LockType.READ_LOCK);

            Iterator<IProcessConnectionDef> itr = connections.values().iterator();
            while (itr.hasNext()) {
                IProcessConnectionDef connection = itr.next();
                // Covers connections from the process, on this host or with no from host, into a
                // queue.
                if ((connection.getFromType() == IdType.PROCESS) && (StringUtils.compareStrings(connection.getFromId(), connectedProcessId))
                        && ((connection.getFromHostId() == null) || (StringUtils.compareStrings(connection.getFromHostId(), context.getHostId())))
                        && (connection.getToType() == IdType.QUEUE)) {
                    IQueueDef queueDef = def.getQueues().get(new QueueDefKey(connection.getToId()));
                    String toQueueName = queueDef.getQueueName();
                    // Expression names are evaluated with whatever input data the evaluator
                    // already holds; no context variables are added here.
                    if (ELUtils.isExpression(toQueueName)) {
                        toQueueName = (String) evaluator.evaluate(toQueueName, String.class.getName());
                    }

                    // A connection to a different queue is skipped and the loop goes on; the first
                    // matching connection is used and the loop stops.
                    if (!StringUtils.compareStrings(toQueueName, queueName)) {
                        continue;
                    }

                    queueConnection = connection;
                    break;
                }
                else if ((connection.getToType() == IdType.PROCESS) && (StringUtils.compareStrings(connection.getToId(), connectedProcessId))
                        && ((connection.getToHostId() == null) || (StringUtils.compareStrings(connection.getToHostId(), context.getHostId())))
                        && (connection.getFromType() == IdType.QUEUE)) {
                    // Covers connections from a queue into the process on this host or with no to
                    // host, matched the same way.
                    IQueueDef queueDef = def.getQueues().get(new QueueDefKey(connection.getFromId()));
                    String fromQueueName = queueDef.getQueueName();
                    if (ELUtils.isExpression(fromQueueName)) {
                        fromQueueName = (String) evaluator.evaluate(fromQueueName, String.class.getName());
                    }

                    if (!StringUtils.compareStrings(fromQueueName, queueName)) {
                        continue;
                    }

                    queueConnection = connection;
                    break;
                }
            }

            if (queueConnection != null) {
                // Inactive connections and connections naming an unknown provider fall through to
                // the final exception; unlike resolveConnectionProvider, the endpoint is not
                // rewritten.
                if (!queueConnection.getInactive()) {
                    provider = def.getConnectionProviders().get(new ConnectionProviderDefKey(queueConnection.getProviderId()));

                    if (provider != null) {
                        return provider;
                    }
                }
            }
        }
        catch (DatabaseException e) {
            // Raised when the definition cannot be loaded from the server.
            throw new QueueException(e, "FailedToResolveQueueConnection", "Could not load queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId
                    + ", Queue Name:" + queueName + ", Host ID:" + context.getHostId());
        }
        catch (Exception e) {
            throw new QueueException(e, "FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + ", Application:" + connectedProcessId
                    + ", Queue Name:" + queueName + ", Host ID:" + context.getHostId());
        }

        // Reached when no active connection with a known provider linked the process to the named
        // queue.
        throw new QueueException("FailedToResolveQueueConnection", "Failed to resolve queue connection from Definition:" + processConnectionsDefId + " Application:" + connectedProcessId + " Queue Name:"
                + queueName + ", Host id:" + context.getHostId() + " - Could not find matching Host/Connection Point");

    }

    public void resolveEndpointVariables(IProcessConnectionsContext context, IEndpointReference epr) throws QueueException {

        // The context variables are added to the shared evaluator before the url expressions are
        // evaluated, and no credentials are passed.
        evaluator.addInputData(context.getVariables());
        resolveEndpointVariables(epr);

    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#resolveEndpointVariables(com.lorvemex.core.processConnections.
     * IEndpointReference)
     */
    @Override
    public void resolveEndpointVariables(IEndpointReference epr) throws QueueException {
        // Delegates with null credentials.
        resolveEndpointVariables(epr, null, null);
    }

    /*
     * (non-Javadoc)
     * @see com.lorvemex.core.queues.connection.IProcessConnectionResolver#resolveEndpointVariables(com.lorvemex.core.processConnections.
     * IEndpointReference, java.lang.String, java.lang.String)
     */
    @Override
    public void resolveEndpointVariables(IEndpointReference epr, String userId, String password) throws QueueException {

        // Nothing to resolve without an endpoint, or for a dynamic endpoint
        if ((epr == null) || epr.getIsDynamicEndpoint()) {
            // A dynamic endpoint is left unchanged, including its credentials.
            return;
        }

        if (epr instanceof IBaseServiceEndpointReference) {
            // Builds a user principal from the endpoint and the given user id and password; when
            // one is returned, the endpoint is updated from its credentials and keeps it.
            IUserPrincipal userPrincipal = WebServicesUtil.getUserPrincipalForEPR(((IBaseServiceEndpointReference) epr), null, null, userId, password);
            if (userPrincipal != null) {
                WebServicesUtil.updateEPRFromCredentials(epr, userPrincipal);
                ((IBaseServiceEndpointReference) epr).setUserPrincipal(userPrincipal);
            }
        }

        if (epr instanceof ISoapHttpEndpoint) {
            // Placeholders are replaced first, so an expression may appear in the url after that
            // step.
            String url = StringUtils.resolvePlaceholders(((ISoapHttpEndpoint) epr).getUrl());

            if (ELUtils.isExpression(url)) {
                try {
                    url = (String) evaluator.evaluate(url, String.class.getName());
                }
                catch (Exception e) {
                    // On evaluation failure the error is logged and the url with placeholders
                    // resolved is still stored below.
                    logger.log(Logger.LOG_ERROR, "Error resolve Endpoint Variables", e);
                }
            }

            ((ISoapHttpEndpoint) epr).setUrl(url);
        }

        // These type checks are independent, so an endpoint implementing several of these
        // interfaces gets each rewrite in turn.
        if (epr instanceof IRMIEndpoint) {
            ((IRMIEndpoint) epr).setURL(StringUtils.resolvePlaceholders(((IRMIEndpoint) epr).getURL()));
        }

        // Only placeholders are resolved for the remaining url types; expressions are evaluated
        // only for SOAP endpoints.
        if (epr instanceof IHttpServiceEndpointReference) {
            IHttpServiceEndpointReference httpEndpoint = (IHttpServiceEndpointReference) epr;
            httpEndpoint.setUrl(StringUtils.resolvePlaceholders(httpEndpoint.getUrl()));
        }

        if (epr instanceof IHttpQueueProviderEndpointReference) {
            ((IHttpQueueProviderEndpointReference) epr).setUrl(StringUtils.resolvePlaceholders(((IHttpQueueProviderEndpointReference) epr).getUrl()));
        }

        // For database queue endpoints the datasource name is what carries placeholders.
        if (epr instanceof IDatabaseQueueProviderEndpointReference) {
            ((IDatabaseQueueProviderEndpointReference) epr)
                    .setDatasourceName(StringUtils.resolvePlaceholders(((IDatabaseQueueProviderEndpointReference) epr).getDatasourceName()));
        }

        // Every property value is replaced by its placeholder-resolved form under the same name.
        if (epr instanceof IPropertyMap) {

            for (String name : ((IPropertyMap) epr).getPropertyNames()) {
                ((IPropertyMap) epr).setProperty(name, StringUtils.resolvePlaceholders(((IPropertyMap) epr).getProperty(name)));
            }
        }
    }

    @Override
    public List<IConnectedProcessDef<?>> listConnectedProcesses(IProcessConnectionResolverVisitor visitor) {
        List<IConnectedProcessDef<?>> connectedProcessList = new ArrayList<IConnectedProcessDef<?>>();

        Iterator<IConnectedProcessDef<?>> itr = connectedProcesses.values().iterator();
        while (itr.hasNext()) {
            IConnectedProcessDef<?> connectedProcess = itr.next();

            if (visitor.visit(connectedProcess)) {
                connectedProcessList.add(connectedProcess);
            }
        }

        return connectedProcessList;
    }

    @Override
    public List<IProcessConnectionDef> listProcessConnections(IProcessConnectionResolverVisitor visitor) {
        List<IProcessConnectionDef> connectionsList = new ArrayList<IProcessConnectionDef>();

        Iterator<IProcessConnectionDef> itr = connections.values().iterator();
        while (itr.hasNext()) {
            IProcessConnectionDef connection = itr.next();

            if (visitor.visit(connection)) {
                connectionsList.add(connection);
            }
        }

        return connectionsList;
    }
}
