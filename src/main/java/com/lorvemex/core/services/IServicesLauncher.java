package com.lorvemex.core.services;

/** 
 * This interface defines the process of launching services within a system. A method run is called
 * which launches the services.
 */
public interface IServicesLauncher {

  /////////////////////////////////////////////////////////////////////////////
  // METHODS
  /////////////////////////////////////////////////////////////////////////////
  /**
   * Launches the services.
   */
  public void run();

} // class
