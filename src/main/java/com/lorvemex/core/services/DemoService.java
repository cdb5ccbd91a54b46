package com.lorvemex.core.services;

/**
 * Demo implementation of a service.
 *
 */
public class DemoService extends BackgroundService {

  /**
   * This value is also the JMX name suffix and the service type used for registration.
   */
  public static final String SERVICE_TYPE  = "DemoService";
  
  /**
   * count is changed only on the service thread.
   */
  int count = 0;
  
  public DemoService() throws ServiceException {
    super(SERVICE_TYPE);
  }
  
  
  
  /* (non-Javadoc)
   * @see com.lorvemex.core.services.BackgroundService#doWork()
   */
  @Override
  protected boolean doWork() throws ServiceException {
    // doWork always returns true, so the loop never waits in sleep(). Pacing comes only from the
    // 30-second sleep below.
    count++;
    
    System.out.println("DemoService.doWork(): count = " + count);

    // This sleep holds the service thread, so stop and pause take effect only after it returns,
    // which can take up to 30 seconds.
    try {
    // sleeps for 30 seconds
      Thread.sleep(30000);
    } 
    catch(InterruptedException interruptEx) {
      // do nothing.
    }
    
    return true;
  }

  /* (non-Javadoc)
   * @see com.lorvemex.core.services.BackgroundService#startup()
   */
  @Override
  protected void startup() throws ServiceException {
    // Each hook blocks for half a second to simulate work.
    System.out.println("DemoService.startup() ...");
    try {
      // sleeps for half a second
        Thread.sleep(500);
    } 
    catch(InterruptedException e) {
      e.printStackTrace();
    } 
  }

  /* (non-Javadoc)
   * @see com.lorvemex.core.services.BackgroundService#shutdown()
   */
  @Override
  protected void shutdown() throws ServiceException {
    System.out.println("DemoService.shutdown() ...");
    try {
        // sleeps for half a second
        Thread.sleep(500);
    }
    catch(InterruptedException e) {
        e.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see com.lorvemex.core.services.BackgroundService#pausing()
   */
  @Override
  protected void pausing() throws ServiceException {
    System.out.println("DemoService.pausing() ...");
    try {
        // sleeps for half a second
        Thread.sleep(500);
    }
    catch(InterruptedException e) {
        e.printStackTrace();
    } 
  }

  /* (non-Javadoc)
   * @see com.lorvemex.core.services.BackgroundService#resuming()
   */
  @Override
  protected void resuming() throws ServiceException {
    System.out.println("DemoService.resuming() ...");
    try {
        // sleeps for half a second
        Thread.sleep(500);
    }
    catch(InterruptedException e) {
        e.printStackTrace();
    }
  } 
  
} // class
