package com.lorvemex.core.services;

/** 
 * Listener notified when a services launcher has completed.
 * 
 */
public interface IServicesLauncherListener {
  
  /////////////////////////////////////////////////////////////////////////////
  // METHODS
  /////////////////////////////////////////////////////////////////////////////
  /**
   * This method is called by the serves launcher when it has completed.
   * 
   * @param serviceFailuire Whether we had a failure to launch a service.
   */
  public void lancherCompleted(boolean serviceFailuire);
  
} // class
