/*
 * Builds one process connections definition, stores it through its server, and checks how the
 * resolver for that definition maps connection points to queue names, connections and endpoints.
 * In the definition, the producer's Out feeds queue Q1 through provider P1, and the consumer reads
 * Q1 on In through P1. It also holds an inactive link to the consumer's Replay through P2, and an
 * Audit output declared unused. Setup runs once for the class, and every test shares the
 * definition id and the resolver, so each test reads the same stored state. The queue manager
 * class is set to an in-memory local manager before the resolver is obtained.
 */
package com.lorvemex.core.queues.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lorvemex.core.application.process.SingleIOApplicationProcess;
import com.lorvemex.core.processConnections.ConnectedApplicationProcessDef;
import com.lorvemex.core.processConnections.ConnectedApplicationProcessMetaData;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.processConnections.IProcessConnectionDef.IdType;
import com.lorvemex.core.processConnections.ProcessConnectionDef;
import com.lorvemex.core.processConnections.ProcessConnectionsContext;
import com.lorvemex.core.processConnections.ProcessConnectionsDef;
import com.lorvemex.core.processConnections.ProcessConnectionsDefServer;
import com.lorvemex.core.processConnections.QueueConnectionProviderDef;
import com.lorvemex.core.processConnections.QueueDef;
import com.lorvemex.core.processConnections.QueueProviderEndpointReference;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.queues.factories.QueueFactory;
import com.lorvemex.core.queues.managers.InMemoryLocalQueueManager;
import com.lorvemex.core.queues.managers.QueueManager;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A process connections definition, saved through its deployed-entity server (the file server of
 * the application home), is resolved by the definition-file resolver: a message written by the
 * producer through its connection reaches the connected consumer process; connection points that
 * are unknown, unused or inactive fail with their own error codes.
 */
class ProcessConnectionResolverTest
{
	/**
	 * A number taken from the clock is appended, so each run stores under an id unlikely to have
	 * been used before.
	 */
	private static final String DEF_ID = "ResolverTest" + System.nanoTime() % 100000;
	private static IProcessConnectionResolver resolver;
	/**
	 * till7 is the client id that fills the subscriber wildcard in queue names; the second
	 * argument is left null.
	 */
	private static final ProcessConnectionsContext CONTEXT = new ProcessConnectionsContext("till7", null);

	/** The consumer: a single input process that keeps what it is given. */
	private static class Consumer extends SingleIOApplicationProcess
	{
		/**
		 * The test checks this list straight after writing, relying on the synchronous queue
		 * having delivered each item by then.
		 */
		final List<Object> received = new ArrayList<Object>();

		@Override
		protected void processData(Object data)
		{
			received.add(data);
		}
	}

	/**
	 * An output that is also listed in unusedOutputs is declared but set unused; resolving it
	 * fails with ConnectionPointSetUnused.
	 */
	private static ConnectedApplicationProcessDef process(String id, String[] inputs, String[] outputs, String[] unusedOutputs) throws Exception
	{
		ConnectedApplicationProcessDef process = new ConnectedApplicationProcessDef();
		process.setProcessId(id);
		ConnectedApplicationProcessMetaData metaData = new ConnectedApplicationProcessMetaData();
		metaData.setInputs(inputs);
		metaData.setOutputs(outputs);
		metaData.setUnusedOutputs(unusedOutputs);
		process.setMetaData(metaData);
		return process;
	}

	/**
	 * Each end is read by its IdType as a process id or a queue id; a queue end leaves its output
	 * or input id null.
	 */
	private static ProcessConnectionDef connection(String id, IdType fromType, String from, String output, IdType toType, String to,
		String input, String provider, boolean inactive) throws Exception
	{
		ProcessConnectionDef connection = new ProcessConnectionDef();
		connection.setConnectionId(id);
		connection.setFromType(fromType);
		connection.setFromId(from);
		connection.setFromOutputId(output);
		connection.setToType(toType);
		connection.setToId(to);
		connection.setToInputId(input);
		connection.setProviderId(provider);
		connection.setInactive(inactive);
		return connection;
	}

	@BeforeAll
	static void saveDefinition() throws Exception
	{
		ProcessConnectionsDef def = new ProcessConnectionsDef();
		def.setProcessConnectionsId(DEF_ID);
		for (ConnectedApplicationProcessDef process : new ConnectedApplicationProcessDef[] {
			process("Producer", new String[0], new String[] { "Out", "Audit" }, new String[] { "Audit" }),
			process("Consumer", new String[] { "In", "Replay" }, new String[0], new String[0]) })
		{
			def.getConnectedProcesses().put(process.getKey(), process);
		}
		QueueDef queue = new QueueDef();
		queue.setQueueId("Q1");
		// {Subscriber} is filled from the context when the name is resolved, which gives
		// orders.till7 here.
		queue.setQueueName("orders.{Subscriber}");
		def.getQueues().put(queue.getKey(), queue);
		for (String providerId : new String[] { "P1", "P2" })
		{
			QueueConnectionProviderDef provider = new QueueConnectionProviderDef();
			provider.setConnectionProviderId(providerId);
			// Both providers use the managed queue connection factory and differ only in the
			// monitoring tag on their endpoint, which the endpoint test reads back.
			provider.setConnectionFactoryClassName(ManagedQueueConnectionFactory.class.getName());
			QueueProviderEndpointReference endpoint = new QueueProviderEndpointReference();
			endpoint.setMonitoringTag(providerId);
			provider.setEndpointReference(endpoint);
			def.getConnectionProviders().put(provider.getKey(), provider);
		}
		// C3 is inactive, so the consumer's Replay input has no usable link and P2 does not appear
		// among the listed endpoints.
		for (ProcessConnectionDef connection : new ProcessConnectionDef[] {
			connection("C1", IdType.PROCESS, "Producer", "Out", IdType.QUEUE, "Q1", null, "P1", false),
			connection("C2", IdType.QUEUE, "Q1", null, IdType.PROCESS, "Consumer", "In", "P1", false),
			connection("C3", IdType.QUEUE, "Q1", null, IdType.PROCESS, "Consumer", "Replay", "P2", true) })
		{
			def.getProcessConnections().put(connection.getKey(), connection);
		}
		// The definition must be stored before the resolver is requested, since the resolver is
		// obtained by this id.
		ProcessConnectionsDefServer.getServer().insert(def);

		// Local queues, without the RMI queue manager repository.
		PropertyRegistry.getCoreConfigs().setProperty("QueueManager.ClassName", InMemoryLocalQueueManager.class.getName());
		// Created once and shared by all tests in the class.
		resolver = ProcessConnectionResolver.getProcessConnectionResolver(DEF_ID);
	}

	@Test
	void messageFromProducerReachesConnectedConsumer() throws Exception
	{
		// The queue name's subscriber wildcard takes the client id of the context.
		String queueName = resolver.resolveQueueName(CONTEXT, "Producer", "Out");
		assertEquals("orders.till7", queueName);
		// Both ends of Q1 resolve to the same name, which lets the writer and the reader below
		// meet on one queue.
		assertEquals(queueName, resolver.resolveQueueName(CONTEXT, "Consumer", "In"));
		// The test creates the queue itself, a synchronous one under the resolved name, and adds
		// it to the queue manager before either connection uses it.
		IQueue<?> queue = QueueFactory.getInstance().getQueueByType("Synchronous");
		queue.setQueueName(queueName);
		QueueManager.getInstance().addQueue(queue);

		IQueueConnection producerConnection = resolver.resolveConnection(CONTEXT, "Producer", "Out");
		IQueueConnection consumerConnection = resolver.resolveConnection(CONTEXT, "Consumer", "In");
		// A connection hands out sessions only once opened.
		assertThrows(QueueException.class, () -> consumerConnection.getSession());
		// Both connections are opened before getSession is called, since an unopened connection
		// throws, as checked just above.
		producerConnection.open();
		consumerConnection.open();

		Consumer consumer = new Consumer();
		// The reader is attached before any write, so both items reach the consumer in write
		// order: order-1, then order-2.
		consumer.addInputQueue(consumerConnection.getSession().getQueueReader(queueName));
		@SuppressWarnings("unchecked")
		IQueueWriter<Object> writer = (IQueueWriter<Object>) producerConnection.getSession().getQueueWriter(queueName);
		writer.write("order-1");
		writer.write("order-2");
		assertEquals(Arrays.asList("order-1", "order-2"), consumer.received);
	}

	@Test
	void unknownUnusedAndInactiveConnectionPointsFail()
	{
		// Nowhere is not an output of Producer and Stranger is not a process, so both give
		// NoSuchConnectionPoint. Audit exists but is set unused. Replay exists, but its only link
		// C3 is inactive, which gives NoSuchConnectionLink.
		assertEquals("NoSuchConnectionPoint",
			assertThrows(QueueException.class, () -> resolver.resolveConnection(CONTEXT, "Producer", "Nowhere")).getErrorCode());
		assertEquals("NoSuchConnectionPoint",
			assertThrows(QueueException.class, () -> resolver.resolveConnection(CONTEXT, "Stranger", "Out")).getErrorCode());
		assertEquals("ConnectionPointSetUnused",
			assertThrows(QueueException.class, () -> resolver.resolveConnection(CONTEXT, "Producer", "Audit")).getErrorCode());
		assertEquals("NoSuchConnectionLink",
			assertThrows(QueueException.class, () -> resolver.resolveConnection(CONTEXT, "Consumer", "Replay")).getErrorCode());
	}

	@Test
	void listedEndpointsAreThoseOfActiveConnections() throws Exception
	{
		IEndpointReference[] endpoints = ProcessConnectionResolver.listEndpoints(DEF_ID);
		// Of the two providers only P1 serves active links, C1 and C2, so exactly one endpoint is
		// listed and its tag identifies it.
		assertEquals(1, endpoints.length);
		assertEquals("P1", ((QueueProviderEndpointReference) endpoints[0]).getMonitoringTag());
	}
}
