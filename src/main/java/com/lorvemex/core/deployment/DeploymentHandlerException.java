/*
 * Signals deployment handling failures; the four constructors pass message and cause straight to
 * the executor runtime exception base, adding no state.
 */
package com.lorvemex.core.deployment;

import com.lorvemex.core.executor.exception.ExecutorRuntimeException;

public class DeploymentHandlerException extends ExecutorRuntimeException 
{
  /**
   * Kept fixed so serialized instances stay readable while the class is unchanged.
   */
  private static final long serialVersionUID = 1L;
  
  public DeploymentHandlerException()
  {
    super();
  }

  public DeploymentHandlerException( String message, Throwable cause )
  {
    super( message, cause );
  }

  public DeploymentHandlerException( String message )
  {
    super( message );
  }

  public DeploymentHandlerException( Throwable cause )
  {
    super( cause );
  }
}
