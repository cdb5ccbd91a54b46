package com.lorvemex.core.deployment;

/**
 * Checked error raised when deployment information cannot be obtained.
 */
public class DeploymentException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * The message is passed to Exception together with the cause, so both stay available through
   * getMessage and getCause.
   */
  public DeploymentException( String message, Throwable cause )
  {
    super( message, cause );
  }

  public DeploymentException( Throwable cause )
  {
    super( cause );
  }
}
