package com.lorvemex.core.database;

import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Database Connection class.
 */
public class Connection implements IConnection {

	/**
	 * Window in milliseconds (one minute) between resets of the static min/max open-connection
	 * counts.
	 */
	public static final int LOG_COUNT_PERIOD = 60000;

	// Static functions and members for Connection counters
	private static AtomicInteger openConnections = new AtomicInteger(0);
	/**
	 * Zero means "not yet set for this period"; min and max are then seeded from the current
	 * count.
	 */
	private static int maxOpenConnections = 0;
	private static int minOpenConnections = 0;
	/**
	 * Zero makes the first updateCounts call always treat the period as elapsed.
	 */
	private static long lastCountTime = 0;

	private static boolean developmentMode = PropertyRegistry.getDevelopmentMode();
	private static Logger logger = Logger.getLogger(Connection.class.getName());
	/**
	 * Read once at class load, so later changes to the logger level are not picked up here.
	 */
	private static boolean debug = logger.isDebugEnabled();

	/**
	 * @return the number of open connections:
	 */
	public static int getOpenConnections() {
		return openConnections.get();
	}

	/**
	 * @return the maximum number of open connections.
	 */
	public static int getMaxOpenConnections() {
		return maxOpenConnections;
	}

	/**
	 * @return the minimum number of open connections.
	 */
	public static int getMinOpenConnections() {
		return minOpenConnections;
	}

	/**
	 * Resets the maximum and minimum number of open connections.
	 */
	public static void resetMinMaxConnectionCount() {
		maxOpenConnections = 0;
		minOpenConnections = 0;
	}

	/**
	 * String identifying the Connection.
	 */
	protected String connectionString = "";

	//The depth of the internal transaction
	protected int transactionDepth = 0;

	/**
	 * Set by rollbackTransaction and never cleared, so it stays true after later commits.
	 */
	protected boolean rollbackCalled = false;

	protected StackTraceElement[] rollbackStackTrace = null;

	private ArrayList<IConnectionListener> listeners;

	private boolean closeConnectionLogged = false;

	/**
	 * Create a Connection object.
	 */
	public Connection() {
		this(null);
	}

	/**
	 * Creates a connection using a string that identifies the connection parameters
	 *
	 * @param connectionString
	 */
	public Connection(String connectionString) {
		this.connectionString = connectionString;

		// Runs before countNewConnection so a period rollover resets min/max before this
		// connection is counted into the new period.
		updateCounts();
		countNewConnection();

		// Log connection trace if trace is on.
		ConnectionLogger.getInstance().setTraceOn(debug);
		ConnectionLogger.getInstance().logNewConnection();
		ConnectionLogger.getInstance().logInfo();
	}

	/**
	 * Start a transaction.
	 *
	 * @throws DatabaseException .
	 */
	@Override
	public void beginTransaction() throws DatabaseException {
		// Nested begins only deepen the count; getInTransaction stays true until every level is
		// committed or rolled back.
		transactionDepth++;

		// Raise an event that the transaction has started.
		this.raiseTransactionBegin();

		updateCounts();
		ConnectionLogger.getInstance().logInfo();
	}

	/**
	 * Start a transaction with an isolation level.
	 *
	 * @param isolationLevel
	 * @throws DatabaseException
	 * @deprecated
	 */
	@Deprecated
	public void beginTransaction(int isolationLevel) throws DatabaseException {
		beginTransaction();
	}

	/**
	 * Returns true if currently in a transaction.
	 *
	 * @return boolean True when in a transaction false otherwise
	 */
	@Override
	public boolean getInTransaction() {
		return (transactionDepth > 0);
	}

	/**
	 * Commit the current transaction.
	 *
	 * @throws DatabaseException .
	 */
	@Override
	public void commitTransaction() throws DatabaseException {
		// Depth never goes below zero, so a commit without a begin still raises the commit event.
		if (transactionDepth > 0) {
			transactionDepth--;
		}

		// Raise an event that the transaction has been committed.
		this.raiseTransactionCommit();
	}

	/**
	 * Commit the current transaction.
	 *
	 * @throws DatabaseException .
	 */
	public void forceCommitTransaction() throws DatabaseException {
		// Drops all nesting at once; listeners get a single commit event regardless of depth.
		transactionDepth = 0;

		// Raise an event that the transaction has been committed.
		this.raiseTransactionCommit();
	}

	/**
	 * Rollback the current transaction.
	 *
	 * @throws DatabaseException .
	 */
	@Override
	public void rollbackTransaction() throws DatabaseException {
		rollbackCalled = true;

		if (transactionDepth > 0) {
			transactionDepth--;
		}

		// Raise an event that the transaction has been rolled back.
		this.raiseTransactionRollback();
	}

	/**
	 * Rollback the current transaction.
	 *
	 * @throws DatabaseException .
	 */
	public void forceRollbackTransaction() throws DatabaseException {
		// Drops all nesting at once; unlike rollbackTransaction this does not set rollbackCalled.
		transactionDepth = 0;

		// Raise an event that the transaction has been rolled back.
		this.raiseTransactionRollback();
	}

	/**
	 * Has <code>rollbackTransaction</code> been called?
	 */
	public boolean getRollbackCalled() {
		return rollbackCalled;
	}

	/**
	 * Close the connection.
	 */
	@Override
	public void close() {
		// Raise an event that the connection has been closed.
		this.raiseConnectionClose();

		// Guarded by closeConnectionLogged, so repeated close calls decrement the open count only
		// once, though listeners are notified each time.
		countCloseConnection();
		ConnectionLogger.getInstance().logCloseConnection();
	}

	/**
	 * Adds transaction listener
	 *
	 * @param listener
	 */
	public void addConnectionListener(IConnectionListener listener) {
		if (listeners == null) {
			// Created lazily; a connection with no listeners carries no list.
			listeners = new ArrayList<IConnectionListener>();
		}

		listeners.add(listener);
	}

	/**
	 * Removes transaction listener
	 *
	 * @param listener
	 */
	public boolean removeConnectionListener(IConnectionListener listener) {
		if (listeners != null) {
			return listeners.remove(listener);
		}

		return false;
	}
	/**
	 * Helper method to raise event on begin transaction
	 *
	 */
	protected void raiseTransactionBegin() {
		if (listeners != null && !listeners.isEmpty()) {
			// Iterates a snapshot so a listener may add or remove listeners during the callback
			// without a ConcurrentModificationException.
			IConnectionListener[] list = listeners
					.toArray(new IConnectionListener[listeners.size()]);

			for (IConnectionListener listener : list) {
				listener.transactionBegin(this);
			}
		}
	}

	/**
	 * Helper method to raise event on commit transaction
	 */
	protected void raiseTransactionCommit() {
		if (listeners != null && !listeners.isEmpty()) {
			IConnectionListener[] list = listeners
					.toArray(new IConnectionListener[listeners.size()]);

			for (IConnectionListener listener : list) {
				listener.transactionCommit(this);
			}
		}
	}

	/**
	 * Helper method to raise event on rollback transaction
	 */
	protected void raiseTransactionRollback() {
		if (listeners != null && !listeners.isEmpty()) {
			IConnectionListener[] list = listeners
					.toArray(new IConnectionListener[listeners.size()]);

			for (IConnectionListener listener : list) {
				listener.transactionRollback(this);
			}
		}
	}

	/**
	 * Helper method to raise event on closing connection
	 */
	protected void raiseConnectionClose() {
		if (listeners != null && !listeners.isEmpty()) {
			IConnectionListener[] list = listeners
					.toArray(new IConnectionListener[listeners.size()]);

			for (IConnectionListener listener : list) {
				listener.connectionClose(this);
			}
		}
	}

	/**
	 * Updates the connection count
	 */
	protected void updateCounts() {
		// Check if a minute has passed.
		if (DateUtils.testTimeout(lastCountTime, System.currentTimeMillis(), LOG_COUNT_PERIOD)) {
			// Seeds min and max from the current count when no connection was opened or closed
			// during the period, so the log never shows zero for an idle but busy pool.
			if (maxOpenConnections == 0) {
				maxOpenConnections = openConnections.get();
			}

			if (minOpenConnections == 0) {
				minOpenConnections = openConnections.get();
			}

			// Log the count if debugging is on or in local development mode.
			// This reduces the logging traffic on servers.
			if (debug || developmentMode) {
				logger.log(Logger.LOG_VITAL_INFORMATION, "Open Connections: Current:" + openConnections.get()
						+ " Max:" + maxOpenConnections + " Min:" + minOpenConnections);
			}

			// reset counts
			maxOpenConnections = 0;
			// The static counters are plain ints, so updates from concurrent connections are not
			// atomic; only openConnections is.
			minOpenConnections = 0;

			lastCountTime = System.currentTimeMillis();
		}
	}

	/**
	 * Counts a new connection
	 */
	protected void countNewConnection() {
		// Update counts.
		int count = openConnections.incrementAndGet();

		if (count > maxOpenConnections) {
			maxOpenConnections = count;
		}

		// Zero is the unset marker, so a real minimum of zero is overwritten by the next count.
		if ((minOpenConnections == 0) || (count < minOpenConnections)) {
			minOpenConnections = count;
		}
	}

	/**
	 * Count closing a connection
	 */
	protected void countCloseConnection() {
		// We only want to log the first close attempt on a connection.
		if (!closeConnectionLogged) {
			int count = openConnections.decrementAndGet();
			// Closing lowers only the minimum; the maximum is only raised on opening.
			if ((minOpenConnections == 0) || (count < minOpenConnections)) {
				minOpenConnections = count;
			}

			closeConnectionLogged = true;
		}
	}
}
