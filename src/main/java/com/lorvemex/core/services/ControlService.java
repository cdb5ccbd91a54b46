package com.lorvemex.core.services;

import com.lorvemex.core.utilities.Logger;

/**
 * Service whose state is driven by the deriving class rather than by a thread of its own.
 */
public class ControlService extends BaseService implements IControlService {

  /////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  /////////////////////////////////////////////////////////////////////////////
    
  /**
   * Constructor.
   * @throws ServiceException
   */
  public ControlService() throws ServiceException {
    // The no-argument constructor does not register the service with the manager or with JMX.
    super();
  } // constructor

  /////////////////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  /////////////////////////////////////////////////////////////////////////////
  /**
   * Determines whether the service should keep waiting to start.
   * 
   * @return True if the service should wait
   **/
  public boolean shouldServiceWait() {
    // These wrappers expose the protected BaseService predicates to the deriving class, which runs
    // its own loop.
    return(this.shouldWait());
  } // shouldServiceWait

  /**
   * Determines whether the service should start.
   * 
   * @return True if the service should start
   **/
  public boolean shouldServiceStart() {
    return(this.shouldStart());
  } // shouldServiceStart

  /**
   * Determines whether the service should run.
   * 
   * @return True if the service should run
   **/
  public boolean shouldServiceRun() {
    return(this.shouldRun());
  } // shouldServiceRun

  /**
   * Determines whether the service should pause.
   * 
   * @return True if the service should pause
   */
  public boolean shouldServicePause() {
    return(this.shouldPause());
  } // shouldServicePause

  /**
   * Determines whether the service should stop. i.e. Status is STOPPED or STOPPING.
   * 
   * @return True if the service should stop.
   */
  public boolean shouldServiceStop() {
    return(this.shouldStop());
  } // shouldServiceStop

  /**
   * Determines if the service has had an error that takes it into a state of ERROR.
   * 
   * @return True if the service has raised an error.
   */
  public boolean shouldServiceError() {
    return(this.shouldError());
  } // shouldServiceError

  /**
   * Determines whether the service should resume.
   * 
   * @return True if the service should resume
   */
  public boolean shouldServiceResume() {
    return(this.shouldResume());
  } // shouldServiceResume

  /**
   * Allows the deriving class to update its status as running.
   **/
  public void setServiceAsRunning() {
    try
    {
      // The status moves to RUNNING only from STARTING, STARTED or RESUMING. In any other state it
      // is left unchanged.
      if(this.getStatus() == Status.STARTING || this.getStatus() == Status.STARTED || this.getStatus() == Status.RESUMING)
      {
        this.setStatus(Status.RUNNING);
      }
    }
    catch(ServiceException e)
    {
      // The logger field is a static declared below, so it is initialized before any instance
      // method runs.
      logger.log(Logger.LOG_ERROR, "Error updating serice status." , e);
    }
  } // setServiceAsRunning
  
  /**
   * Allows the deriving class to update its status as paused.
   **/
  public void setServiceAsPaused() {
    try
    {
      // The status is set to PAUSED without checking it first. The instruction is not changed.
      this.setStatus(Status.PAUSED);
    }
    catch(ServiceException e)
    {
      logger.log(Logger.LOG_ERROR, "Error updating serice status." , e);
    }
  } // setServiceAsPaused

  /**
   * Allows the deriving class to update its status as stopped.
   **/
  public void setServiceAsStopped() {
    try {
      // STOPPED is set directly, so shouldServiceStop becomes true, and a later start() is allowed
      // again.
      this.setStatus(Status.STOPPED);
    }
    catch(ServiceException e)
    {
      logger.log(Logger.LOG_ERROR, "Error updating serice status." , e);
    }
  } // setServiceAsStopped
  
  /**
   * Allows the deriving class to update its status as error.
   **/
  public void setServiceAsError() {
    try {
      // From ERROR, resume() is accepted. shouldServiceError stays true until a STOP instruction
      // is given.
      this.setStatus(Status.ERROR);
    }
    catch(ServiceException e)
    {
      logger.log(Logger.LOG_ERROR, "Error updating serice status." , e);
    }
  } // setServiceAsError
  
  /**
   * This is updates the current activity of the service.
   * 
   * @param newCurrentActivity the new current activity.
   */
  public void setCurrentActivity(String newCurrentActivity) {
    // The activity is stored under the calling thread's ID, so a null or empty value clears only
    // that thread's entry.
    this.setActivity(newCurrentActivity);
  } // setCurrentActivity

  /////////////////////////////////////////////////////////////////////////////
  // INSTANCE VARIABLES
  /////////////////////////////////////////////////////////////////////////////
  
  /**
   * Class logger.
   **/
  private static Logger logger = Logger.getLogger(ControlService.class.getName());

} // class
