package com.lorvemex.core.services;

import com.lorvemex.core.services.managers.IServiceManager;
import com.lorvemex.core.services.managers.ServiceManager;
import com.lorvemex.core.utilities.Logger;

/**
 * Abstract base class for all Background Services. A Background Service is a class that does its work independently of
 * other classes, its work runs continuously.<br>
 * 
 * Sub classes simply need to implement doWork(). doWork is repeatedly called until STOP is called. If doWork returns
 * true, it is called again immediately otherwise the thread is put to sleep for a while.<br>
 * 
 * By default the class creates a new thread and repeatedly calls doWork() on that thread. This default behaviour may
 * also be set to false.
 * 
 */
public abstract class BackgroundService extends BaseService implements Runnable {

  /////////////////////////////////////////////////////////////////////////////
  // STATIC DECLARATIONS
  /////////////////////////////////////////////////////////////////////////////
  public static final int DEFAULT_SLEEP_TIME = 1000;

  /////////////////////////////////////////////////////////////////////////////
  // INSTANCE VARIABLES
  /////////////////////////////////////////////////////////////////////////////
  /**
   * Control variable for whether the thread should use its own thread or not.
   **/
  private boolean useOwnThread = false;

  /**
   * If the thread is to be used, it is declared here.
   **/
  private Thread thread;

  /**
   * Synchronisation object for thread waits.
   **/
  private Object waitSync = new Object();

  /**
   * The time in milliseconds for which the thread should sleep for if there is no work to do. Default is 1 second.
   **/
  private int sleepTime = DEFAULT_SLEEP_TIME;

  /**
   * The time in milliseconds for which the thread should sleep for if it is paused. Default is 1 second.
   **/
  private int pauseTime = DEFAULT_SLEEP_TIME;

  /**
   * The logger is named after BaseService, so these messages appear under that class's logger
   * rather than this one's.
   */
  private static Logger logger = Logger.getLogger(BaseService.class.getName());

  /////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  /////////////////////////////////////////////////////////////////////////////
  /**
   * Constructor
   * 
   * @throws ServiceException
   */
  protected BackgroundService() throws ServiceException {
    // This constructor registers with the service manager itself, because the no-argument
    // BaseService constructor does not.
    try {
      IServiceManager manager = ServiceManager.getInstance();
      manager.addService(this);
    } catch (Exception e) {
      logger.log(Logger.LOG_ERROR, "Could not make the service.", e);
      throw new ServiceException("CouldNotMakeService", "Could not make the service.", e);
    }
    // The flag is forced to true here, so services built through this constructor always start
    // their own thread.
    useOwnThread = true;
    if (useOwnThread) {
      // The thread starts before the subclass constructor body has run, so doWork and the other
      // hooks may see subclass fields that are not yet set.
      this.startThread();
    }
  } // constructor

  /**
   * Constructor
   * 
   * @throws ServiceException
   */
  protected BackgroundService(String type) throws ServiceException {
    // The BaseService(String) constructor registers with the service manager and with JMX before
    // the thread starts.
    super(type);
    useOwnThread = true;
    if (useOwnThread) {
      this.startThread();
    }
  } // constructor

  /**
   * Constructor
   * 
   * @throws ServiceException
   */
  protected BackgroundService(boolean useOwnThread) throws ServiceException {
    // This path registers with neither the service manager nor JMX; only the MBean object is
    // created.
    super();
    this.useOwnThread = useOwnThread;
    // When false, nothing calls run() here, and the owner must drive the service some other way.
    if (useOwnThread) {
      this.startThread();
    }
  } // constructor

  /**
   * This method runs the thread which controls the service.
   **/
  public void run() {
    try {
      // The checks below are ordered. Run is tested first, then pause, wait, start and finally
      // error, and the first that matches wins for each pass of the loop.
      while (!shouldStop()) {
        // should the background process be run
        if (shouldRun()) {

          // should this act on resuming
          if (shouldResume()) {
            this.resuming();
          } // if ... should resume

          // The status becomes RUNNING on every pass. This is what moves STARTED or RESUMING to
          // RUNNING, and it is what later makes pause() and wakeUp() legal.
          setStatus(Status.RUNNING);

          // do work is true then the work is not finished and we would like to carry on, otherwise we would like to
          // sleep for a while.
          if (doWork()) {
            // doWork should give work only if there actually is work available,
            // doWork should only sleep the thread if it will miss a regular event
            // otherwise we risk never sleeping. In other words as soon as possible doWork should
            // give the thread up for others to use.
            Thread.yield();

          } // if
          else {
            // A false return from doWork means there is no work, so the thread blocks until it is
            // woken or the wait times out.
            logger.log(Logger.LOG_DEBUG, "Background Service: " + getType() + " With ID:'" + getServiceID()
                + "' is sleeping for:" + getSleepTime() + "ms.");
            sleep(getSleepTime());
          } // else

        } // If ... should run
        else if (shouldPause()) {
          // should this act on pausing
          if (this.getStatus() == Status.PAUSING) {
            // pausing() runs only on the pass that first sees PAUSING. After that the status is
            // PAUSED, so the hook is not repeated.
            this.pausing();
          }

          // periodically sleep, waking up every now and then to see if it should be running ...
          logger.log(Logger.LOG_DEBUG, "Background Service: " + getType() + " With ID:'" + getServiceID()
              + "' is pausing for:" + getPauseTime() + "ms.");
          setStatus(Status.PAUSED);
          sleep(getPauseTime());

        } // Else If
        else if (shouldWait()) {
          // periodically sleep, waking up every now and then to see if it should be running ...
          logger.log(Logger.LOG_DEBUG, "Background Service: " + getType() + " With ID:'" + getServiceID()
              + "' is pausing for:" + getPauseTime() + "ms.");
          // The service is still waiting for RUN, or for a DELAYED_RUN that is not yet due, so the
          // thread polls once per pause time.
          setStatus(Status.WAITING_TO_START);
          sleep(getPauseTime());

        } // Else If
        else if (shouldStart()) {
          logger
              .log(Logger.LOG_INFORMATION, "Background Service: " + getType() + " With ID:'" + getServiceID() + "' is starting.");
          // The instruction stays RUN while STARTING and STARTED, so shouldRun holds on the next
          // pass and doWork begins.
          setStatus(Status.STARTING);

          // at the moment there is no work to do so set to started.
          startup();
          logger.log(Logger.LOG_INFORMATION, "Background Service: " + getType() + " With ID:'" + getServiceID() + "' is started.");
          setStatus(Status.STARTED);

        } // Else If
        else {
          // An error is reported for any status and instruction pair that no rule above matches.
          // One example is ERROR with an instruction other than RUN.
          logger.log(Logger.LOG_ERROR, "Background Service: " + getType() + " With ID:'" + getServiceID()
              + "' invalid Instruction:'" + getInstruction() + "' with Status:'" + getStatus() + "'");
          setStatus(Status.ERROR);
          // The thread sleeps so that an unmatched state does not spin. resume() can still leave
          // ERROR from here.
          sleep(getPauseTime());

        } // else
      } // while ...

      // if any wrap up after
      setStatus(Status.STOPPING);
      // shutdown() runs once on this thread after STOP has been seen, and the status stays
      // STOPPING until it returns.
      shutdown();

      // now stopped
      setStatus(Status.STOPPED);

      logger.log(Logger.LOG_INFORMATION, "Background Service: " + getType() + " With ID:'" + getServiceID() + "' has stopped.");
    } catch (Throwable t) {
      // Any throwable from a hook ends the thread, so the service is stopped and can be started
      // again.
      logger.log(Logger.LOG_ERROR, "Error running background process. Process is stopped.", t);
      try {
        setStatus(Status.STOPPED);
      } catch (ServiceException e) {
      }
    } // catch
  } // method

  protected void newInstruction(Status originalStatus, Instruction instruction) {
    // Restarting from STOPPED needs a new thread, because the old run() loop has already exited.
    // Every other instruction only wakes the waiting thread.
    if (instruction == Instruction.RUN && originalStatus == Status.STOPPED) {
      if (useOwnThread) {
        this.startThread();
      }
    } else {
      wakeThread();
    } // else
  } // method

  /**
   * Starts the thread.
   **/
  protected void startThread() {
    // Each call creates another thread. Calling this while an earlier thread is still looping
    // would leave two loops on the same service.
    this.thread = new Thread(this);
    this.thread.start();
  } // startThread

  /**
   * This method will contain the work to be done.
   **/
  abstract protected boolean doWork() throws ServiceException;

  /**
   * Sub-classes should override this method to do work during startup.
   **/
  protected void startup() throws ServiceException {
    // empty
  } // startup

  /**
   * Sub-classes should override this method to do work during pause.
   **/
  protected void pausing() throws ServiceException {
    // empty
  } // pausing

  /**
   * Sub-classes should override this method to do work during resuming.
   **/
  protected void resuming() throws ServiceException {
    // empty
  } // resuming

  /**
   * Sub-classes should override this method to do work during shutdown.
   **/
  protected void shutdown() throws ServiceException {
    // empty
  } // shutdown

  /**
   * Wakes the thread.
   **/
  protected void wakeThread() {
    // notifyAll must be called while holding waitSync. It cuts short a wait in sleep(), so
    // instructions take effect without waiting out the full interval.
    synchronized (this.waitSync) {
      // let's carry on now
      waitSync.notifyAll();
    } // synchronized
  } // method

  /**
   * Sleeps the thread for the pause time, or until woken.
   **/
  protected void sleep(int timeMs) {
    // The timeMs argument is not used, and the wait always lasts getPauseTime(). With the
    // defaults, both values are 1000 ms.
    try {

      logger.log(Logger.LOG_DEBUG, "Background Service: " + getType() + " With ID:'" + getServiceID()
          + "' is pausing for:" + getPauseTime() + "ms.");
      // A notify sent while the thread is not inside this wait is lost, so that thread waits out
      // the full pause time.
      synchronized (waitSync) {
        waitSync.wait(getPauseTime());
      } // synchronized

    } // try
    catch (ServiceException e) {
      // TODO: what to log
    } // catch
    catch (InterruptedException e) {
      // TODO: what to log
    } // catch
  } // sleep

  /**
   * Gets the sleep time.
   **/
  protected int getSleepTime() {
    return this.sleepTime;
  } // getSleepTime

  /**
   * Gets the pause time.
   **/
  protected int getPauseTime() {
    return this.pauseTime;
  } // getPauseTime

  /**
   * Gets the useThread.
   **/
  protected boolean getUseOwnThread() {
    return this.useOwnThread;
  } // getUseOwnThread

  /**
   * Sets whether to use a thread or not. This method is better, allowing the sub classes to specify whether they should
   * use a thread of their own or not.
   **/
  protected void setUseOwnThread(boolean useOwnThread) {
    this.useOwnThread = useOwnThread;
  } // setUseOwnThread
} // class
