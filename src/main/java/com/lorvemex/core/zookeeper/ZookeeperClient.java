/*
 * Wraps one ZooKeeper connection for the publisher and subscriber classes. init opens the session
 * and a fresh event queue. registerChildrenWatcher installs a recursive watch whose callback fills
 * that queue, and pollEvent drains it; the node helpers call straight through to the live handle.
 * The connected flag is kept up to date by the session's default watcher. close nulls both the
 * handle and the queue, so the other methods need init to have run first. The session timeout is
 * read once per class load and shared by all instances.
 */
package com.lorvemex.core.zookeeper;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.zookeeper.AddWatchMode;
import org.apache.zookeeper.AsyncCallback;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

/**
 * Client class for Apache Zookeeper
 */
public class ZookeeperClient implements IZookeeperClient {

	private static final Logger logger = Logger.getLogger(ZookeeperClient.class.getName());
	private ZooKeeper zk;
	private String ipAddresses;
	private LinkedBlockingQueue<WatchedEvent> eventQueue;
	private static final String DEFAULT_SESSION_TIMEOUT_MILLIS = "30000";
	private static int sessionTimeoutMillis;;
	public static final String ZK_PATH_DELIMITER = "/";
	/**
	 * Written only by the default watcher set up in init, so it stays false until the first
	 * SyncConnected or read-only connection event arrives.
	 */
	private boolean connected=false;
	
	static {
		// A configured value of 45000 gives a 45-second session and a missing key gives 30000; a
		// non-numeric value such as "abc" throws here and is replaced by 30000 below.
		try {
			sessionTimeoutMillis = Integer
					.parseInt(PropertyRegistry.getCoreConfigs()
							.getProperty(
									IZookeeperClient.ZOOKEEPER_SESSION_TIMEOUT_MILLIS,
									DEFAULT_SESSION_TIMEOUT_MILLIS));
		} catch (NumberFormatException e) {
			sessionTimeoutMillis = Integer
					.parseInt(DEFAULT_SESSION_TIMEOUT_MILLIS);
			logger.log(Logger.LOG_ERROR,
					"Error in parsing zookeeper session timeout", e);
		}
	}

	public ZookeeperClient(String ipAddresses) {
		this.ipAddresses = ipAddresses;
	}

	@Override
	public void init() throws IOException {
		// This default watcher sets connected from the session state of each event, so disconnect
		// or expiry clears it.
		zk = new ZooKeeper(ipAddresses, getSessionTimeoutMillis(), new Watcher() {
			@Override
			public void process(WatchedEvent event) {
				logger.log(Logger.LOG_DEBUG, event.toString());
				connected = event.getState() == Watcher.Event.KeeperState.SyncConnected
						|| event.getState() == Watcher.Event.KeeperState.ConnectedReadOnly;
			}
		});
		eventQueue = new LinkedBlockingQueue<>();
	}

	@Override
	public String createNode(String path, String data, CreateMode type) throws KeeperException, InterruptedException {
		// Stays empty when init has not run or close has cleared the handle, so the caller gets ""
		// rather than a created path.
		String createdPathName = "";
		if (zk != null) {
			byte[] nodeData;
			if (data != null) {
				nodeData = data.getBytes(StandardCharsets.UTF_8);
			} else {
				// Null data is stored as empty content, and getData then reads such a node back as
				// null.
				nodeData = new byte[0];
			}
			// With a sequential mode the returned name carries the counter ZooKeeper appended;
			// otherwise it equals path.
			createdPathName = zk.create(path, nodeData, ZooDefs.Ids.OPEN_ACL_UNSAFE, type);
		}
		return createdPathName;
	}

	@Override
	public void createNotification(String notificationPath, String data, CreateMode type) throws KeeperException, InterruptedException {
		// The create runs asynchronously. On an OK result code the callback deletes the node by
		// its returned full name, so watchers see the creation but the node does not stay. Any
		// other code leaves everything as it is.
		zk.create(notificationPath, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, type, new AsyncCallback.StringCallback() {
			@Override
			public void processResult(int rc, String path, Object ctx, String name) {
				if (KeeperException.Code.OK.equals(KeeperException.Code.get(rc))) {
					try {
						delete(name);
					} catch (KeeperException e) {
						logger.log(Logger.LOG_ERROR, "The dummy task deletion failed", e);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt(); 
						logger.log(Logger.LOG_ERROR, "The dummy task deletion failed", e);
					}
				}
			}
		}, null);
	}

	@Override
	public void registerChildrenWatcher(String path, List<Watcher.Event.EventType> eventTypeList) throws KeeperException, InterruptedException {
		Watcher watcher = new Watcher() {
			@Override
			public void process(WatchedEvent event) {
				try {
					// A null list passes every event; otherwise only the listed types reach the
					// queue.
					if (eventTypeList == null || eventTypeList.contains(event.getType())) {
						eventQueue.put(event);
					}

					// A session loss is reported with type None and state Disconnected or Expired.
					// It closes the handle and calls init, which opens a new session and replaces
					// the queue.
					if (event.getType() == Watcher.Event.EventType.None && (event.getState().equals(Watcher.Event.KeeperState.Disconnected) || event.getState().equals(Watcher.Event.KeeperState.Expired))) {
						if (zk != null) {
							zk.close();
						}
						init();
					}
				} catch (Exception e) {
					// On any failure in this callback, a DataWatchRemoved event with no state for
					// the watched path is queued instead.
					try {
						eventQueue.put(new WatchedEvent(Watcher.Event.EventType.DataWatchRemoved, null, path));
					} catch (Exception e1) {
						logger.log(Logger.LOG_ERROR, "Watcher registration failed", e1);
					}
				}
			}
		};
		// PERSISTENT_RECURSIVE fires for the path and every descendant and, unlike a one-shot
		// watch, stays registered after firing.
		zk.addWatch(path, watcher, AddWatchMode.PERSISTENT_RECURSIVE);
	}

	@Override
	public WatchedEvent pollEvent(long timeOutMills) throws InterruptedException {
		WatchedEvent event;
		// A positive timeout blocks up to that many milliseconds. Zero or a negative value returns
		// at once, and both give null when nothing is queued.
		if (timeOutMills > 0) {
			event = eventQueue.poll(timeOutMills, TimeUnit.MILLISECONDS);
		} else {
			event = eventQueue.poll();
		}

		return event;
	}

	@Override
	public String getData(String path) throws KeeperException, InterruptedException {
		byte[] data = zk.getData(path, false, null);
		// Empty content maps to null rather than "".
		if (data.length > 0) {
			return new String(data, StandardCharsets.UTF_8);
		} else {
			return null;
		}
	}

	@Override
	public void delete(String path) throws KeeperException, InterruptedException {
		// Version -1 deletes the node whatever its current version.
		zk.delete(path, -1);
	}

	@Override
	public boolean exists(String path) throws KeeperException, InterruptedException {
		Stat pathStat = zk.exists(path, false);
		return pathStat != null;
	}

	@Override
	public void close() throws IOException, InterruptedException {
		zk.close();
		zk = null;
		eventQueue = null;
	}

	@Override
	public ZooKeeper.States getStates() {
		return zk.getState();
	}

	@Override
	public ZooKeeper getZookeeper() {
		return zk;
	}

	@Override
	public void setZookeeper(ZooKeeper zookeeper) {
		this.zk = zookeeper;
	}

	@Override
	public LinkedBlockingQueue<WatchedEvent> getEventQueue() {
		return eventQueue;
	}

	@Override
	public void setEventQueue(LinkedBlockingQueue<WatchedEvent> eventQueue) {
		this.eventQueue = eventQueue;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	public static int getSessionTimeoutMillis() {
		return sessionTimeoutMillis;
	}
}
