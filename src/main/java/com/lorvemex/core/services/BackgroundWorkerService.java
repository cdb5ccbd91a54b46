package com.lorvemex.core.services;

public class BackgroundWorkerService extends BackgroundService {

  // IVars
  private IServiceWorker serviceWorker;

  /**
   * Constructor.
   * 
   * @param serviceWorker
   * @throws ServiceException
   */
  public BackgroundWorkerService(IServiceWorker serviceWorker, boolean useOwnThread) throws ServiceException {
    // Passing false stops the superclass from starting a thread before serviceWorker is assigned.
    // The thread starts below, once the worker is set.
    super(false);

    // Set VArs
    this.serviceWorker = serviceWorker;
    this.setUseOwnThread(useOwnThread);

    // Should we start our own thread?
    if (this.getUseOwnThread()) {
      this.startThread();
    } // if ... useThread

  } // constructor

  /**
   * Do some work. This calls the doWork method on the service worker.
   */
  protected boolean doWork() throws ServiceException {
    // This delegates to the worker, so a null worker causes a NullPointerException on the service
    // thread and ends the loop.
    return this.serviceWorker.doWork();
  } // method

  /**
   * Each hook below is forwarded unchanged to the worker.
   */
  protected void startup() throws ServiceException {
    this.serviceWorker.startup();
  } // method

  protected void pausing() throws ServiceException {
    this.serviceWorker.pausing();
  } // method

  protected void resuming() throws ServiceException {
    this.serviceWorker.resuming();
  } // method

  protected void shutdown() throws ServiceException {
    this.serviceWorker.shutdown();
  } // method

} // class
