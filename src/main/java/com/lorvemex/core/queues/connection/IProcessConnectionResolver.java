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

/**
 * A helper interface processed by individual queue resolvers which
 * know how to resolve logical queues names and roles to underlying
 * {@link IQueueConnection connections}, {@link IQueueReader queue readers}
 * and {@link IQueueWriter queue writers} as defined by the 
 * Process Connections XML fragment.
 * <p/>
 * Note that this class also abstracts {@link IConnectionProviderDef}
 * and {@link IEndpointReference}
 * 
 *
 */
public interface IProcessConnectionResolver {

	/**
	 * Load and prepare the process connects resource
	 * @throws DatabaseException 
	 */
	void initialise() throws DatabaseException;

	/**
	 * <code>resolveManagementBean</code> method.....
	 *
	 * @param context an <code>IProcessConnectionsContext</code> value
	 * @param connectedProcessId a <code>String</code> value
	 * @param connectionPointId a <code>String</code> value
	 * @return an <code>IQueueConnectionManagementBean</code> value
	 */
	public IQueueConnectionManagementBean resolveManagementBean(IProcessConnectionsContext context, String connectedProcessId, String connectionPointId)
			throws QueueException ;


	/**
	 * Looks up the management bean by logical queue name; the argument order differs from
	 * resolveManagementBean, with the queue name before the connected process ID.
	 */
	public IQueueConnectionManagementBean resolveQueueManagementBean(IProcessConnectionsContext context, String queueName, String connectedProcessId)
			throws QueueException ;

	/**
	 * Resolves the unqiue Jmx Endpoint reference from based on the attributes.
	 * @param context an <code>IProcessConnectionsContext</code> value
	 * @param connectedProcessId a <code>String</code> value
	 * @param connectionPointId
	 * @return
	 * @throws QueueException
	 */
	IEndpointReference resolveEndpointReference(IProcessConnectionsContext context, String connectedProcessId,
			String connectionPointId) throws QueueException;
	
	/**
	 * Returns a connection based on the {@link IConnectionProviderDef} definition.
	 *
	 * @param context a <code>IProcessConnectionsContext</code> value
	 * @param connectedProcessId
	 * @param connectionPointId
	 * @return an <code>IQueueConnection</code> value
	 */
	IQueueConnection resolveConnection(IProcessConnectionsContext context, String connectedProcessId, String connectionPointId)
			throws QueueException;

	/**
	 * Resolve the logical queue name for a <b>consumer</b> as defined 
	 * at the embedded queue link.
	 *
	 * @param connectedProcessId a <code>String</code> value
	 * @return a <code>String</code> value
	 */
	String resolveEmbeddedQueueName(IProcessConnectionsContext context, String connectedProcessId) throws QueueException;

	/**
	 * Resolves the queue name based on the 'role' specified at the queue link.
	 * @param connectedProcessId a <code>String</code> value
	 * @param queueRole a <code>String</code> value
	 * @return a <code>String</code> value
	 */
	String resolveQueueName(IProcessConnectionsContext context, String connectedProcessId, String queueRole) throws QueueException;
	
	/**
	 * List all configured subscribers for a given topic.
	 * 
	 * @param context an <code>IProcessConnectionsContext</code> value
	 * @param queueName the name of the logical queue as defined at the queue links
	 * @return a list of client IDs 
	 */
	List<String> resolveSubscribers(IProcessConnectionsContext context, String queueName) throws QueueException;
	
	/**
	 * List all configured subscriber connections for a given topic.
	 * 
	 * @param context an <code>IProcessConnectionsContext</code> value
	 * @param queueName the name of the logical queue as defined at the queue links
	 * @return a list of subscriber connection definitions
	 */
	List<IProcessConnectionDef> resolveSubscriberConnections(IProcessConnectionsContext context, String queueName) throws QueueException;

	/**
	 * Set the EL evaluator used to evaluate any unresolved EL expressions
	 * in connection parameters.
	 * 
	 * @param eval an <code>IApplicationProcessELEvaluator</code> value
	 */
	void setELEvaluator(IApplicationProcessELEvaluator eval);
	
	/**
	 * Resolve any unresolved EL expression in an endpoint reference.
	 * 
	 * @param epr an <code>IEndpointReference</code> value
	 * @throws QueueException 
	 * @deprecated Use {@link #resolveEndpointVariables(IEndpointReference, String, String)} instead
	 */
	@Deprecated
	void resolveEndpointVariables(IEndpointReference epr) throws QueueException;
	
	/**
	 * Resolves the connection provider definition based on the attributes.
	 * @param context an <code>IProcessConnectionsContext</code> value
	 * @param connectedProcessId a <code>String</code> value
	 * @param connectionPointId
	 * @return
	 * @throws QueueException
	 * @deprecated Use {@link #resolveConnectionProvider(IProcessConnectionsContext, String, String, String, String)} instead
	 */
	@Deprecated
	IConnectionProviderDef resolveConnectionProvider(IProcessConnectionsContext context,
			String connectedProcessId,
			String connectionPointId) throws QueueException;
	
	/**
	 * List all resolved {@link IConnectedProcessDef linked processes} matching the specified visitor.
	 * 
	 * @param visitor an <code>IProcessConnectionResolverVisitor</code> value
	 * @return a <code>List</code> value
	 */
	List<IConnectedProcessDef<?>> listConnectedProcesses(IProcessConnectionResolverVisitor visitor);
	
	/**
	 * List all resolved {@link IProcessConnectionDef connections} matching the specified visitor
	 * 
	 * @param visitor an <code>IProcessConnectionResolverVisitor</code> value
	 * @return a <code>List</code> value
	 */
	List<IProcessConnectionDef> listProcessConnections(IProcessConnectionResolverVisitor visitor);

	/**
	 * Resolves EL expressions in the endpoint reference, with the user ID and password supplied to
	 * the resolution; the deprecated single-argument form delegates here in intent.
	 */
	void resolveEndpointVariables(IEndpointReference epr, String userId,
			String password) throws QueueException;

	/**
	 * Resolves the provider definition, with the given user ID and password applied; the static
	 * helpers in ProcessConnectionResolver call this form, passing null for both when no
	 * credentials are given.
	 */
	IConnectionProviderDef resolveConnectionProvider(
			IProcessConnectionsContext context, String connectedProcessId,
			String connectionPointId, String userId, String password)
			throws QueueException;
}
