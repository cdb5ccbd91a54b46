/*
 * Resolver that ProcessConnectionResolver.getInstance returns instead of a loaded one when reading
 * a Process Connections definition fails. Every method, including initialise and setELEvaluator,
 * throws IllegalStateException carrying the UNINITIALISED message; that exception is unchecked, so
 * it passes through the declared QueueException and DatabaseException clauses and callers catching
 * only those will not see it. getInstance builds a new instance on each failure without caching
 * it, so a later lookup for the same definition id tries loading again.
 */
package com.lorvemex.core.queues.connection;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.processConnections.IConnectedProcessDef;
import com.lorvemex.core.processConnections.IConnectionProviderDef;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IProcessConnectionDef;
import com.lorvemex.core.processConnections.IProcessConnectionsContext;
import com.lorvemex.core.queues.QueueException;

import java.util.List;

public class UninitialisedProcessConnectionResolver implements
		IProcessConnectionResolver {

	/**
	 * Shared message for every exception thrown here, so logs point to the failed definition load
	 * rather than to the individual call.
	 */
	private static final String UNINITIALISED = 
			"The process connection resolver was not initialised. " +
					"Most likely because process connection definition couldn't be retrieved.";

	public IQueueConnectionManagementBean resolveManagementBean(
			IProcessConnectionsContext context, String connectedProcessId,
			String connectionPointId) throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	public IQueueConnectionManagementBean resolveQueueManagementBean(
			IProcessConnectionsContext context, String queueName,
			String connectedProcessId) throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	public IEndpointReference resolveEndpointReference(
			IProcessConnectionsContext context, String connectedProcessId,
			String connectionPointId) throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	public IQueueConnection resolveConnection(
			IProcessConnectionsContext context, String connectedProcessId,
			String connectionPointId) throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	public String resolveEmbeddedQueueName(IProcessConnectionsContext context,
			String connectedProcessId) throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	public String resolveQueueName(IProcessConnectionsContext context,
			String connectedProcessId, String queueRole) throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	public List<String> resolveSubscribers(IProcessConnectionsContext context,
			String queueName) throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	public List<IProcessConnectionDef> resolveSubscriberConnections(
			IProcessConnectionsContext context, String queueName)
			throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	/**
	 * Throwing even here means the static resolveConnectionProvider and resolveEndpoint helpers
	 * fail as soon as they pass a non-null evaluator, before any resolution is attempted.
	 */
	public void setELEvaluator(IApplicationProcessELEvaluator eval) {
		throw new IllegalStateException(UNINITIALISED);
	}

	public void resolveEndpointVariables(IEndpointReference epr)
			throws QueueException {
		// listEndpoints calls this overload, so it fails at the first active connection that names
		// a provider.
		throw new IllegalStateException(UNINITIALISED);
	}

	public IConnectionProviderDef resolveConnectionProvider(
			IProcessConnectionsContext context, String connectedProcessId,
			String connectionPointId) throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	public List<IConnectedProcessDef<?>> listConnectedProcesses(
			IProcessConnectionResolverVisitor visitor) {
		// The list methods throw instead of returning an empty list, so the visitor is never
		// called.
		throw new IllegalStateException(UNINITIALISED);
	}

	public List<IProcessConnectionDef> listProcessConnections(
			IProcessConnectionResolverVisitor visitor) {
		throw new IllegalStateException(UNINITIALISED);
	}

	public void initialise() throws DatabaseException {
		// getInstance creates this class only after loading failed and never initialises it; an
		// explicit call still throws rather than retrying the load.
		throw new IllegalStateException(UNINITIALISED);
	}

	public void resolveEndpointVariables(IEndpointReference epr,
			String userId, String password) throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

	public IConnectionProviderDef resolveConnectionProvider(
			IProcessConnectionsContext context, String connectedProcessId,
			String connectionPointId, String userId, String password)
			throws QueueException {
		throw new IllegalStateException(UNINITIALISED);
	}

}
