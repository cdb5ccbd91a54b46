package com.lorvemex.core.shutdown;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The Shutdown Manager manages logic that should occur during the shutting down
 * of services.
 *
 */
public final class ShutdownManager
{

  // Declare attributes.
  private static final Logger logger =
      Logger.getLogger(ShutdownManager.class);
  /**
   * Created eagerly when the class loads, so the JVM shutdown hook is registered the first time
   * any static method is used.
   */
  private static ShutdownManager instance = new ShutdownManager();

  /**
   * A HashSet with identity-based elements gives no run order; shutdown() sorts a copy by priority
   * before running the hooks.
   */
  private Set<ShutdownRunnable> shutdownHooks = new HashSet<ShutdownRunnable>();
  private Thread runtimeShutdownHook = new ShutdownThread();

  /**
   * Volatile because the flag is set from the JVM shutdown thread and read by threads that
   * register hooks.
   */
  private volatile boolean shutdown = false;

  /** Singleton. */
  private ShutdownManager()
  {
    // Register our Runtime shutdown hook.
    Runtime.getRuntime().addShutdownHook(runtimeShutdownHook);
  }

  /**
   * Registers a shutdown hook to be executed when the service is shutting down.
   *
   * @param hook the hook to register
   */
  public synchronized static void registerShutdownHook(Runnable hook)
  {
    registerShutdownHook(hook, 0);
  }

  /**
   * Registers a shutdown hook to be executed when the service is shutting down.
   *
   * @param hook the hook to register
   * @param priority the priority relative to other hooks in the range
   *        Integer.MIN_VALUE to Integer.MAX_VALUE where lower runs first
   */
  public synchronized static void registerShutdownHook(Runnable hook,
      int priority)
  {
    // Registrations that arrive after shutdown has begun are dropped; the Exception is logged only
    // to capture the caller's stack.
    if (instance.shutdown) {
      logger.log(Logger.LOG_DEBUG,
          "Ignoring attempt to register shutdown hook as shutdown is already " +
          "in progress/has completed.", new Exception());
      return;
    }
    // Re-registering the same Runnable replaces its earlier entry, so each Runnable runs at most
    // once, at its latest priority.
    unregisterShutdownHook(hook);
    instance.shutdownHooks.add(new ShutdownRunnable(hook, priority));
  }

  /**
   * Removes an existing shutdown hook from the list of shutdown hooks.
   *
   * @param hook the hook to remove.
   */
  public synchronized static boolean unregisterShutdownHook(Runnable hook)
  {
    if (instance.shutdown) {
      // Nothing to do, and no error returned.
      return false;
    }
    // Hooks are matched by identity rather than equals.
    Iterator<ShutdownRunnable> iterator = instance.shutdownHooks.iterator();
    boolean removed = false;
    while (iterator.hasNext()) {
      // Every wrapper holding this exact instance is removed, not just the first one found.
      if (iterator.next().runnable == hook) {
        iterator.remove();
        removed = true;
      }
    }
    return removed;
  }

  /**
   * Execute all the shutdown hooks.
   */
  public static void shutdown()
  {

    // The check-and-set is done under the class lock so that only one caller runs the hooks, even
    // if the JVM hook and an explicit call race.
    synchronized (ShutdownManager.class) {
      if (instance.shutdown) {
        logger.log(Logger.LOG_DEBUG,
            "Ignoring attempt to shutdown as it is already in progress/has " +
            "completed.", new Exception());
        return;
      }
      instance.shutdown = true;
    }

    // Now run everything
    logger.log(Logger.LOG_DEBUG, "Running " + instance.shutdownHooks.size() +
        " shutdown hooks...");
    // The hooks run outside the lock on a snapshot; once the flag is set, register and unregister
    // no longer change the set.
    List<ShutdownRunnable> sortedList = new ArrayList<ShutdownRunnable>(
        instance.shutdownHooks);
    // Ascending order, so the lowest priority runs first; hooks with equal priority run in an
    // undefined order.
    Collections.sort(sortedList);
    for (ShutdownRunnable hook : sortedList) {
      // Only Exceptions are caught; an Error thrown by one hook stops the rest from running.
      try {
        hook.runnable.run();
      } catch (Exception ex) {
        // Don't let one exception/hook bring everything down.
        System.out.println("Exception while running shutdown hook, Other " +
                "hooks will still be executed");
        ex.printStackTrace();

      }
    }
  }

  /**
   * Remove all shutdown hooks and reset other state.
   */
  public synchronized static void reset()
  {
    instance.shutdownHooks.clear();
    // Clearing the flag lets shutdown() run again, but the JVM hook stays registered and will
    // still fire when the process exits.
    instance.shutdown = false;
    //We leave the runtimeShutdownHook alone
  }

  /**
   * Specific thread that will be used for all shutdown manager hooks.
   */
  private static class ShutdownThread extends Thread
  {

    /** Singleton. */
    private ShutdownThread()
    {
      super("ShutdownManager-ShutdownThread");
      // Marked as a daemon so that this thread does not itself keep the JVM alive.
      setDaemon(true);
    }

    /**
     * Executes the shutdown hook.
     */
    @Override
    public void run()
    {
      // Call static shutdown.
      ShutdownManager.shutdown();
    }
  }

  /**
   * Runnable but with a priority.
   */
  private static class ShutdownRunnable implements Comparable<ShutdownRunnable>
  {
    /** The real runnable to run. */
    protected Runnable runnable;
    /** Priority of the hook. */
    protected int priority;

    /** Constructable with parameters. */
    ShutdownRunnable(Runnable runnable, int priority)
    {
      this.runnable = runnable;
      this.priority = priority;
    }

    /**
     * Orders hooks by ascending priority.
     */
    @Override
    public int compareTo(ShutdownRunnable o)
    {
      // Integer.compare avoids the overflow that subtraction would cause across the full int
      // range.
      return Integer.compare(priority, o.priority);
    }
  }
}
