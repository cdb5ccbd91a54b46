/*
 * Announces queue changes by creating short-lived ZooKeeper nodes that a subscriber's recursive
 * watch reports as NodeCreated events. open must run before send, because the client connects only
 * in init; close releases the connection. send first ensures a persistent parent node exists for
 * the topic, or for the topic and queue. It then creates an ephemeral sequential child, which the
 * client deletes again once the create succeeds.
 */
package com.lorvemex.core.zookeeper.net;

import com.lorvemex.core.net.IMulticastMessage;
import com.lorvemex.core.net.IMulticastPublisher;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.zookeeper.IZookeeperClient;
import com.lorvemex.core.zookeeper.ZookeeperClient;

import java.io.IOException;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;

public class ZookeeperPublisher implements IMulticastPublisher {

	private String address;
	private int port;
	private IZookeeperClient zookeeperClient;
	private static final Logger logger = Logger.getLogger(ZookeeperPublisher.class.getName());
	private static final String SCHEDULED_JOBS_TOPIC = "SCHEDULED_JOBS";

	public ZookeeperPublisher(String address, int port) {
		this.address = address;
		this.port = port;
		// Connection string is host:port, for example "localhost:2181" for address localhost and
		// port 2181.
		zookeeperClient = new ZookeeperClient(address + ":" + port);
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public int getSendDelay() {
		return 0;
	}

	@Override
	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public void setSendDelay(int sendDelay) {
		//Send delay not implementable
	}

	/**
	 * Send Message to Zookeeper Server.
	 * Sends are synchronized so that they run sequentially.
	 */
	@Override
	public synchronized void send(IMulticastMessage message) throws IOException {
		String delimiter = "/";
		String queueName = message.getText();
		// Topic ORDERS with text q1 gives parent /ORDERS/q1 and a child such as
		// /ORDERS/q1/0000000007. For SCHEDULED_JOBS the parent is /SCHEDULED_JOBS and the queue
		// name does not appear in the path.
		String parentPath = delimiter + message.getTopic();
		if (!message.getTopic().equals(SCHEDULED_JOBS_TOPIC)) {
			parentPath = parentPath + delimiter + queueName;
		}
		String path = parentPath + delimiter;
		try {
			// Check then create can race with another publisher; the parent then exists already.
			if (!zookeeperClient.exists(parentPath)) {
				try {
					zookeeperClient.createNode(parentPath, null, CreateMode.PERSISTENT);
				} catch (KeeperException.NodeExistsException e) {
					// Another client created the parent node in the meantime; it exists now.
				}
			}
			zookeeperClient.createNotification(path, null, CreateMode.EPHEMERAL_SEQUENTIAL);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt(); 
			logError("Zookeeper wait thread interruped for node path : " + path, e);
		} catch (KeeperException.SessionExpiredException | KeeperException.ConnectionLossException e){
			logError("Reinitialising the publisher as the zookeeper has disconnected", e);
			close();
			open();
		} catch (KeeperException e) {
			logError("Zookeeper node creation failed for node path : " + path, e);
		}
	}

	@Override
	public void send(byte[] bytes) throws IOException {
		logger.log(Logger.LOG_ERROR, "Send bytes is not supported in Zookeeper Publisher");
		throw new UnsupportedOperationException("Not supported in Zookeeper Publisher");
	}

	@Override
	public void open() throws IOException {
		try {
			zookeeperClient.init();
		} catch (IOException e) {
			logError("Failed to instantiate Zookeeper Publisher at " + address + " : " + port, e);
		}
	}

	@Override
	public void close() throws IOException {
		try {
			zookeeperClient.close();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			logError("Failed to close Zookeeper Publisher", e);
		}
	}

	private void logError(String message, Exception e) {
		// Errors are written only when debug logging is enabled.
		if (logger.isDebugEnabled()) {
			logger.log(Logger.LOG_ERROR, message, e);
		}
	}
}
