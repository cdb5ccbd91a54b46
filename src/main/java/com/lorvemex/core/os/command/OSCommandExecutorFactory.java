package com.lorvemex.core.os.command;

public class OSCommandExecutorFactory
{
  private OSCommandExecutorFactory()
  {
    //purposefully empty 
  }
  
  /**
   * 
   * @throws UnknownOSException If we cannot figure out the O/S the application is running on.
   */
  public static final IOSCommandExecutor getInstance() throws UnknownOSException
  {
    OSUtils.OperatingSystem currentOS = OSUtils.getOperatingSystem();

    if (currentOS.equals(OSUtils.OperatingSystem.WINDOWS))
    {
      return new WindowsOSCommandExecutor();
    }
    else if (currentOS.equals(OSUtils.OperatingSystem.MAC_OS_X))
    {
      return new MacOSXCommandExecutor();
    }
    else if (currentOS.equals(OSUtils.OperatingSystem.LINUX))
    {
      return new LinuxOSCommandExecutor();
    }
    else
    { 
      throw new UnknownOSException(OSUtils.OS_NAME);
    }
  }
}
