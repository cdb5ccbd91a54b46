/*
 * Holds the outcome of an operating-system command: a success flag, an exit code, and the lines
 * written to standard output and standard error. The success flag and exit code are stored
 * separately, so which constructor or setter was used decides whether they agree.
 */
package com.lorvemex.core.os.command;

public class OSCommandResponse
{
  private String[] systemOut = null;
  private String[] systemError = null;
  private boolean success = false; //Initial state = false
  /**
   * The constructor taking only a status and the two arrays leaves this at 0 even when status is
   * false.
   */
  private int exitCode = 0; // Initial exit code = 0 (success)

  public OSCommandResponse(boolean status, String[] systemOut, String[] systemError)
  {
    this.success = status;
    this.systemOut = systemOut;
    this.systemError = systemError;
  }

  public OSCommandResponse(int exitCode, boolean status, String[] systemOut, String[] systemError)
  {
    this(status, systemOut, systemError);
    this.exitCode = exitCode;
  }
  
  public OSCommandResponse(int exitCode, String[] systemOut, String[] systemError)
  {
	
    // Success is derived here: exit code 0 gives true, any other value false.
    this(exitCode == 0, systemOut, systemError);
    this.exitCode = exitCode;
  }
  

  public String[] getSystemOut()
  {
    return systemOut;
  }
  
  public String getSystemOutString()
  {
    StringBuilder sb = new StringBuilder();
    for (String line : systemOut)
    {
      sb.append(line);
      sb.append(System.lineSeparator());
    }
    // Lines are joined with the platform separator and trimmed; a null systemOut makes the loop
    // throw NullPointerException.
    return sb.toString().trim();
  }

  public void setSystemOut(String[] systemOut)
  {
    this.systemOut = systemOut;
  }

  public String[] getSystemError()
  {
    return systemError;
  }

  public String getSystemErrorString()
  {
    StringBuilder sb = new StringBuilder();
    for (String line : systemError)
    {
      sb.append(line);
      sb.append(System.lineSeparator());
    }
    return sb.toString().trim();
  }

  public void setSystemError(String[] systemError)
  {
    this.systemError = systemError;
  }

  public String getOutputString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(getSystemOutString());
    // No separator is inserted between the two parts, so output "a" and error "b" give "ab".
    sb.append(getSystemErrorString());
    return sb.toString().trim();
  }
  
  public boolean isSuccess()
  {
    return success;
  }

  public void setSuccess(boolean success)
  {
    this.success = success;
  }
  
  public int getExitCode()
  {
	return exitCode;
  }
  
  public void setExitCode(int exitCode)
  {
	this.exitCode = exitCode;
  }
}
