/*
 * Starts a standalone ZooKeeper server once for the class on a free loopback port, keeping
 * snapshots and logs in one temp directory, and shuts its connection factory down after all tests.
 * Each test connects its own client, or its own publisher and subscriber, to that port and closes
 * them itself. The waits poll every 100 ms up to 50 times, about five seconds, because session
 * state and deletions arrive asynchronously.
 */
package com.lorvemex.core.zookeeper;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvemex.core.net.IMulticastMessage;
import com.lorvemex.core.net.MulticastStringMessage;
import com.lorvemex.core.zookeeper.net.ZookeeperNotificationFactory;
import com.lorvemex.core.zookeeper.net.ZookeeperPublisher;
import com.lorvemex.core.zookeeper.net.ZookeeperSubscriber;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The ZooKeeper client and the publisher/subscriber built on it, against an in-process server on 127.0.0.1. */
class ZookeeperClientTest {

	private static ServerCnxnFactory factory;
	private static int port;

	@BeforeAll
	static void startServer() throws Exception {
		File dir = Files.createTempDirectory("zk").toFile();
		// Snapshot and log directory are the same temp dir, with a tick time of 2000 ms.
		ZooKeeperServer server = new ZooKeeperServer(dir, dir, 2000);
		// Port 0 binds a free port; at most 10 client connections are allowed.
		factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 10);
		factory.startup(server);
		// Read after startup so clients connect to the port actually bound.
		port = factory.getLocalPort();
	}

	@AfterAll
	static void stopServer() {
		factory.shutdown();
	}

	@Test
	void nodesAndWatches() throws Exception {
		ZookeeperClient client = new ZookeeperClient("127.0.0.1:" + port);
		client.init();
		try {
			assertEquals("/a", client.createNode("/a", "value", CreateMode.PERSISTENT));
			assertEquals("value", client.getData("/a"));
			// A node created with null data reads back as null, not as an empty string.
			client.createNode("/empty", null, CreateMode.PERSISTENT);
			assertNull(client.getData("/empty"));

			// only node creations under the watched path reach the queue; the notification node is
			// deleted again once created
			client.createNode("/w", null, CreateMode.PERSISTENT);
			client.registerChildrenWatcher("/w", Arrays.asList(Watcher.Event.EventType.NodeCreated));
			client.createNotification("/w/n", null, CreateMode.EPHEMERAL_SEQUENTIAL);
			WatchedEvent event = client.pollEvent(5000);
			assertEquals(Watcher.Event.EventType.NodeCreated, event.getType());
			// EPHEMERAL_SEQUENTIAL appends a sequence number to /w/n, so the event's path can only
			// be checked by its prefix.
			assertTrue(event.getPath().startsWith("/w/n"));
			// Waits up to about five seconds for the notification node to disappear before
			// asserting that it is gone.
			for (int i = 0; i < 50 && client.exists(event.getPath()); i++)
				Thread.sleep(100);
			assertFalse(client.exists(event.getPath()));
			assertNull(client.pollEvent(500));

			client.delete("/a");
			assertFalse(client.exists("/a"));
		} finally {
			client.close();
		}
	}

	@Test
	void connectedFlagFollowsTheSession() throws Exception {
		ZookeeperClient client = new ZookeeperClient("127.0.0.1:" + port);
		client.init();
		for (int i = 0; i < 50 && !client.isConnected(); i++)
			Thread.sleep(100);
		// The flag is set asynchronously once the session is established, hence the wait above.
		assertTrue(client.isConnected());
		client.close();
		// Closing also clears the flag asynchronously, so the loop waits up to about five seconds
		// for it to turn false.
		for (int i = 0; i < 50 && client.isConnected(); i++)
			Thread.sleep(100);
		assertFalse(client.isConnected());
	}

	@Test
	void publishedQueueChangeReachesSubscriber() throws Exception {
		ZookeeperNotificationFactory notifications = new ZookeeperNotificationFactory();
		// The subscriber listens only to topic Q, which is the topic the publisher sends on below.
		ZookeeperSubscriber subscriber = (ZookeeperSubscriber) notifications.getMulticastSubscriber("127.0.0.1", port, Collections.singletonList("Q"));
		ZookeeperPublisher publisher = (ZookeeperPublisher) notifications.getMulticastPublisher("127.0.0.1", port, null, null);
		// The subscriber starts before the publisher opens and sends, so it is already listening
		// when the message goes out.
		subscriber.start();
		publisher.open();
		try {
			publisher.send(new MulticastStringMessage("Q", "orders"));
			// Waits up to 5000 ms; if nothing arrives in time, the message is null and the next
			// line fails on it.
			IMulticastMessage message = subscriber.receiveMessageWait(5000);
			assertEquals("Q", message.getTopic());
			assertEquals("orders", message.getText());
		} finally {
			publisher.close();
			subscriber.stop();
		}
	}
}
