/*
 * Turns ZooKeeper node-creation events into topic and queue messages. start connects and, for each
 * listed topic, makes sure a persistent node /topic exists and places a recursive watch on it that
 * queues only NodeCreated events. The receive methods poll that queue and parse the created path.
 * stop closes the client, and a polled Expired event makes the receive path run stop and then
 * start to rebuild the connection and watches.
 */
package com.lorvemex.core.zookeeper.net;

import com.lorvemex.core.net.IMulticastMessage;
import com.lorvemex.core.net.IMulticastSubscriber;
import com.lorvemex.core.net.MulticastStringMessage;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.zookeeper.IZookeeperClient;
import com.lorvemex.core.zookeeper.ZookeeperClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;

public class ZookeeperSubscriber implements IMulticastSubscriber {

	private String address = null;
	private int port = -1;
	private IZookeeperClient zookeeperClient;
	private List<String> topicList;
	private static final Logger logger = Logger.getLogger(ZookeeperSubscriber.class.getName());

	public ZookeeperSubscriber(String address, int port, List<String> topicList) {
		this.address = address;
		this.port = port;
		this.topicList = topicList;
		// Connection string is host:port, the same form the publisher uses.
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
	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public void start() throws IOException {
		try {
			zookeeperClient.init();
			String path;
			// With a null topic list the client connects but registers no watch, so nothing is
			// ever queued.
			if (topicList != null) {
				for (String topic : topicList) {
					path = ZookeeperClient.ZK_PATH_DELIMITER + topic;
					if (!zookeeperClient.exists(path)) {
						try {
							zookeeperClient.createNode(path, null, CreateMode.PERSISTENT);
						} catch (KeeperException.NodeExistsException e) {
							// Another client created the topic node in the meantime; it exists now.
						}
					}
					// Only NodeCreated passes the filter, so the deletion that follows each
					// notification node produces no message.
					List<Watcher.Event.EventType> eventTypeList = new ArrayList<>();
					eventTypeList.add(Watcher.Event.EventType.NodeCreated);
					zookeeperClient.registerChildrenWatcher(path, eventTypeList);
				}
			}
		} catch (InterruptedException e) {
			logError("Interrupted to start zookeeper client", e);
			Thread.currentThread().interrupt();
		} catch (KeeperException | IOException e) {
			logError("Failed to start zookeeper client", e);
		}

	}

	@Override
	public IMulticastMessage receiveMessage() throws IOException {
		// Both no-argument variants pass 0, which pollEvent treats as no wait, so they return null
		// at once when the queue is empty.
		return receiveMessageWait(0);
	}

	@Override
	public IMulticastMessage receiveMessageWait() throws IOException {
		return receiveMessageWait(0);
	}

	@Override
	public IMulticastMessage receiveMessageWait(int timeout) throws IOException {
		MulticastStringMessage message = null;
		try {
			WatchedEvent pollEvent = zookeeperClient.pollEvent(timeout);
			if (pollEvent == null){
				return null;
			}else if (Watcher.Event.KeeperState.Expired.equals(pollEvent.getState())){
				logger.log(Logger.LOG_DEBUG, "Connection expired/disconnected event identifed and zookeeper client will be restarted");
				stop();
				start();
			} else if (pollEvent.getType().equals(Watcher.Event.EventType.NodeCreated)) {
				String path = pollEvent.getPath();
				if (path != null) {
					// For a notification path such as /ORDERS/q1/0000000007, the code takes
					// element 1 as the topic and element 2 as the queue name.
					String splitString [] = StringUtils.splitString(path, ZookeeperClient.ZK_PATH_DELIMITER);
					String queueName = "", topic = "";
					logger.log(Logger.LOG_DEBUG, "Polled event from Zookeeper: " + pollEvent.getPath());
					if (splitString.length > 2) { //Only paths below a topic node carry a topic and a queue name
						topic = splitString[1];
						queueName = splitString[2];
					}
					// A message is built even for a path with two or fewer elements, and then
					// carries empty topic and queue strings.
					message = new MulticastStringMessage(topic, queueName);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			logError("Zookeeper poll event failed for node path : " + ZookeeperNotificationFactory.QUEUE_CHANGED_WATCH_NODE_PATH, e);
		}

		return message;
	}

	@Override
	public byte[] receiveBytes() throws IOException {
		logger.log(Logger.LOG_ERROR, "Receive bytes is not supported in Zookeeper Subscriber");
		throw new UnsupportedOperationException("receiveBytes() is not supported in Zookeeper Subscriber");
	}

	@Override
	public byte[] receiveBytesWait() throws IOException {
		logger.log(Logger.LOG_ERROR, "Receive bytes with wait is not supported in Zookeeper Subscriber");
		throw new UnsupportedOperationException("receiveBytesWait() is not supported in Zookeeper Subscriber");
	}

	@Override
	public byte[] receiveBytesWait(int timeout) throws IOException {
		logger.log(Logger.LOG_ERROR, "Receive bytes with wait is not supported in Zookeeper Subscriber");
		throw new UnsupportedOperationException("Not supported in Zookeeper Subscriber");
	}

	@Override
	public void stop() throws IOException {
		try {
			zookeeperClient.close();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			logError("Interrupted to close Zookeeper client", e);
		} catch (IOException e) {
			logError("Failed to close Zookeeper client", e);
		}
	}

	private void logError(String message, Exception e) {
		// Errors are written only when debug logging is enabled.
		if (logger.isDebugEnabled()) {
			logger.log(Logger.LOG_ERROR, message, e);
		}
	}
}
