/*
 * Declares the operations of a ZooKeeper client: opening a session with init, creating, reading,
 * checking and deleting nodes, watching a subtree whose events are queued and later taken with
 * pollEvent, and closing. In the shown implementation close clears the connection and the queue,
 * so init must run again before any other call.
 */
package com.lorvemex.core.zookeeper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

/**
 * Interface for ZookeeperClient
 */
public interface IZookeeperClient {

	public void init() throws IOException;
	
	public void registerChildrenWatcher(String path, List<Watcher.Event.EventType> eventTypeList) throws KeeperException, InterruptedException ;
	
	public WatchedEvent pollEvent(long timeOutMills) throws InterruptedException ;
	
	public void close() throws IOException, InterruptedException;
	
	public ZooKeeper.States getStates();
	
	public String getData(String path) throws KeeperException, InterruptedException;
	
	public void delete(String path) throws KeeperException, InterruptedException;
	
	public boolean exists(String path) throws KeeperException, InterruptedException;
	
	public ZooKeeper getZookeeper();
	
	public void setZookeeper(ZooKeeper zookeeper);
	
	public LinkedBlockingQueue<WatchedEvent> getEventQueue();
	
	public void setEventQueue(LinkedBlockingQueue<WatchedEvent> eventQueue);
	
	/**
	 * Configuration key for the session timeout in milliseconds; the implementation reads it once
	 * at class load and falls back to 30000 when it is missing or not a number.
	 */
	static final String ZOOKEEPER_SESSION_TIMEOUT_MILLIS = "Zookeeper.SessionTimeOutMills";
	
	public String createNode(String path, String data, CreateMode type) throws KeeperException, InterruptedException;
	
	public void createNotification(String path, String data, CreateMode type) throws KeeperException, InterruptedException;

	boolean isConnected();
}
