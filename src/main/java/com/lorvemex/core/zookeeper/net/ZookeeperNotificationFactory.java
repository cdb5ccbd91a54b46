/*
 * Supplies ZooKeeper-backed publishers and subscribers behind the generic multicast factory
 * interface. Publishers are built from host and port alone, so the message count and republish
 * delay arguments have no effect.
 */
package com.lorvemex.core.zookeeper.net;

import com.lorvemex.core.net.IMulticastNotificationFactory;
import com.lorvemex.core.net.IMulticastPublisher;
import com.lorvemex.core.net.IMulticastSubscriber;

import java.util.List;

public class ZookeeperNotificationFactory implements IMulticastNotificationFactory {
	public static final String QUEUE_CHANGED_EVENT = "QueueChanged";
	/**
	 * Resolves to "/QueueChanged"; in the shown code the subscriber uses it only in a log message.
	 */
	public static final String QUEUE_CHANGED_WATCH_NODE_PATH = "/" + QUEUE_CHANGED_EVENT;
	@Override
	public IMulticastPublisher getMulticastPublisher(String hostName, int port, Integer messageCount, Integer republishDelay) {
		return new ZookeeperPublisher(hostName, port);
	}

	@Override
	public IMulticastSubscriber getMulticastSubscriber(String hostName, int port, List<String> topicList) {
		return new ZookeeperSubscriber(hostName, port, topicList);
	}
	
}
