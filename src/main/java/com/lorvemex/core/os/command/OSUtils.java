package com.lorvemex.core.os.command;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OSUtils
{
  public static final String OS_NAME = System.getProperty("os.name");
  public static final String OS_VERSION = System.getProperty("os.version");

  /**
   * 0 means wait with no time limit, but only when waitFor is true.
   */
  private static final int DEFAULT_WAIT_TIME_SECS = 0; // zero to imply wait forever
  private static final boolean DEFAULT_WAIT = true;
  private static final int STATUS_SUCCESS = 0;
  
  public enum OperatingSystem
  {
    WINDOWS, LINUX, MAC_OS_X, OTHER;

    private String name;
    private String version;

    public String getName()
    {
      return name;
    }

    public String getVersion()
    {
      return version;
    }

    protected void setProperties(String name, String version)
    {
      this.name = name;
      this.version = version;
    }

    @Override
    public String toString()
    {
      return ((getName() == null ? "" : getName()) + " " + (getVersion() == null ? "" : getVersion())).trim();
    }
  }

  private static Logger log = Logger.getLogger(OSUtils.class);

  private OSUtils()
  {
    //purposefully empty
  }

  /**
   * <p>
   * Executes a command line command on the host operating system and waits for it to complete.
   * </p>
   * 
   * <p>
   * The command and arguments are detected by {@link StringUtils#splitString(String)}. Note that some
   * commands cannot be run without a command processor (e.g. cmd.exe on Windows).
   * </p>
   * 
   * @param command The command to be executed
   * @return an {@link OSCommandResponse} object representing the result of the given command on the
   *         system command line.
   * @throws IOException if the command could not be started or there is a problem reading the output
   */
  public static OSCommandResponse executeCommand(String command) throws IOException
  {
    return executeCommand(StringUtils.splitString(command), DEFAULT_WAIT, DEFAULT_WAIT_TIME_SECS);
  }

  /**
   * <p>
   * Executes a command line command on the host operating system and waits for it to complete.
   * </p>
   * 
   * <p>
   * Note that some commands cannot be run without a command processor (e.g. cmd.exe on Windows).
   * </p>
   * 
   * @param commands an array of strings representing the command to be executed and its arguments,
   *          each of which must be a separate entry.
   * @return an {@link OSCommandResponse} object representing the result of the given command on
   *         system command line.
   * @throws IOException if the command could not be started or there is a problem reading the output
   */
  public static OSCommandResponse executeCommand(String[] commands) throws IOException
  {
    return executeCommand(commands, DEFAULT_WAIT, DEFAULT_WAIT_TIME_SECS);
  }

  /**
   * <p>
   * Executes a command line command on the host operating system and optionally waits for it to complete
   * within a specified maximum wait time.
   * </p>
   * 
   * <p>
   * Note that some commands cannot be run without a command processor (e.g. cmd.exe on Windows).
   * </p>
   * 
   * @param commands an array of strings representing the command to be executed and its arguments,
   *          each of which must be a separate entry.
   * @param waitFor True to wait for the command to complete, false otherwise
   * @param waitTimeSeconds The time in seconds to wait for the command to complete
   * @return an {@link OSCommandResponse} object representing the result of the given command on
   *         system command line.
   * @throws IOException if the command could not be started or there is a problem reading the output
   */
  public static OSCommandResponse executeCommand(String[] commands, boolean waitFor, int waitTimeSeconds) throws IOException
  {
    return executeCommand(commands, waitFor, waitTimeSeconds, null);
  }

  /**
   * <p>
   * Executes a command line command on the host operating system and optionally waits for it to complete
   * within a specified maximum wait time. The working directory can be specified.
   * </p>
   * 
   * <p>
   * Note that some commands cannot be run without a command processor (e.g. cmd.exe on Windows).
   * </p>
   * 
   * @param commands An array of strings representing the command to be executed and its arguments,
   *          each of which must be a separate entry.
   * @param waitFor True to wait for the command to complete, false otherwise
   * @param waitTimeSeconds The time in seconds to wait for the command to complete
   * @param workingDirectory The full path to the working directory for the command process
   * @return an {@link OSCommandResponse} object representing the result of the given command on
   *         system command line.
   * @throws IOException if the command could not be started or there is a problem reading the output
   */
  public static OSCommandResponse executeCommand(String[] commands, boolean waitFor, int waitTimeSeconds, String workingDirectory) throws IOException
  {
    return executeCommand(commands, waitFor, waitTimeSeconds, workingDirectory, true);
  }

  /**
   * <p>
   * Executes a command line command on the host operating system and optionally waits for it to complete
   * within a specified maximum wait time. The working directory can be specified. The output streams
   * from the process can also be discarded instead of retained.
   * </p>
   * 
   * <p>
   * Note that some commands cannot be run without a command processor (e.g. cmd.exe on Windows).
   * </p>
   * 
   * @param commands An array of strings representing the command to be executed and its arguments,
   *          each of which must be a separate entry.
   * @param waitFor True to wait for the command to complete, false otherwise
   * @param waitTimeSeconds The time in seconds to wait for the command to complete
   * @param workingDirectory The full path to the working directory for the command process
   * @param saveOutput If true the output streams will be retained, otherwise they will be discarded
   * @return an {@link OSCommandResponse} object representing the result of the given command on
   *         system command line.
   * @throws IOException If the command could not be started or there is a problem reading the output
   */
  public static OSCommandResponse executeCommand(String[] commands, boolean waitFor, int waitTimeSeconds, String workingDirectory, boolean saveOutput) throws IOException
  {
    StreamGobbler outGobbler = null;
    StreamGobbler errGobbler = null;

    try
    {
      if (log.isDebugEnabled())
      {
        log.log(Logger.LOG_DEBUG, "Executing O/S command " + Arrays.toString(commands));
      }
      List<String> list = new ArrayList<String>();
      for(String command : commands)
      {
        list.add(command);
      }
      ProcessBuilder pb = new ProcessBuilder(list);
      if (StringUtils.notEmpty(workingDirectory))
      {
        pb.directory(new File(workingDirectory));
      }
      log.log(Logger.LOG_TRACE, "Starting process");
      Process proc = pb.start();
      // Both streams are drained on their own threads so the child does not block on a full pipe
      // buffer.
      outGobbler = new StreamGobbler(new BufferedReader(new InputStreamReader(proc.getInputStream())), saveOutput);
      outGobbler.start();
      errGobbler = new StreamGobbler(new BufferedReader(new InputStreamReader(proc.getErrorStream())), saveOutput);
      errGobbler.start();

      // With waitFor false and a non-zero time, the code still waits for up to that time, so
      // waitFor only matters when the time is 0.
      if (waitFor && waitTimeSeconds == 0)
      {
        log.log(Logger.LOG_TRACE, "Waiting until the process completes.");
        proc.waitFor();
        // Let both gobblers read to the end of the finished process's output before it is taken
        outGobbler.close();
        errGobbler.close();
        outGobbler.join();
        errGobbler.join();
        log.log(Logger.LOG_TRACE, "Wait complete");
      }
      else if (waitTimeSeconds != DEFAULT_WAIT_TIME_SECS)
      {
        log.log(Logger.LOG_TRACE, "Waiting for " + waitTimeSeconds + " seconds for the process to complete.");
        waitForProcess(proc, waitTimeSeconds);
        if (!isAlive(proc))
        {
          // Let both gobblers read to the end of the finished process's output before it is taken
          outGobbler.close();
          errGobbler.close();
          outGobbler.join();
          errGobbler.join();
        }
        log.log(Logger.LOG_TRACE, "Wait complete");
      }

      // If the process is still running, 0 is reported here and the response shows success.
      int status = getExitValue(proc);
      log.log(Logger.LOG_DEBUG, "Exit Code: " + status);
      if (log.isDebugEnabled())
      {
        // Lines read so far; the gobblers may still be reading if the process was not waited for.
        log.log(Logger.LOG_DEBUG, "Standard Out: " + Arrays.toString(outGobbler.getLines()));
        log.log(Logger.LOG_DEBUG, "Standard Err: " + Arrays.toString(errGobbler.getLines()));
      }
      return new OSCommandResponse(status, status == STATUS_SUCCESS, outGobbler.getLines(), errGobbler.getLines());
    }
    catch (Throwable e)
    {
      if (log.isDebugEnabled())
      {
        log.log(Logger.LOG_DEBUG, "Failed to execute command " + Arrays.toString(commands), e);
      }
      // Every failure, including runtime errors, is rethrown as IOException with the original as
      // its cause.
      throw (IOException) new IOException("Failed to execute command " + Arrays.toString(commands)).initCause(e);
    }
    finally
    {
      if (outGobbler != null)
      {
        // Closing in finally stops the reader threads on both the success and error paths.
        outGobbler.close();
      }
      if (errGobbler != null)
      {
        errGobbler.close();
      }
    }
  }

  /**
   * Gets the current operating system this jvm is using.
   * 
   * @return The current {@link OperatingSystem} operating system this jvm is using.
   */
  public static OperatingSystem getOperatingSystem()
  {
    OperatingSystem os = null;
    // The OS is identified by a lower-cased substring match on os.name, using the English locale
    // so case folding does not depend on the default locale.
    String osName = getOperatingSystemName().toLowerCase(Locale.ENGLISH);
    if (osName.contains("windows"))
    {
      os = OperatingSystem.WINDOWS;
    }
    else if (osName.contains("mac os"))
    {
      os = OperatingSystem.MAC_OS_X;
    }
    else if (osName.contains("linux"))
    {
      os = OperatingSystem.LINUX;
    }
    else
    {
      os = OperatingSystem.OTHER;
    }

    // The enum constants are shared singletons, so this overwrites the name and version that every
    // holder of that constant sees.
    os.setProperties(getOperatingSystemName(), getOperatingSystemVersion());
    return os;
  }

  /**
   * Checks whether the os passed in, matches that reported by the jvm.
   * 
   * @param os The {@link OperatingSystem os} to check.
   * @return True if the given operation system osMatches the current operating system, false otherwise.
   */
  public static boolean isOperatingSystem(OperatingSystem os)
  {
    if (os == null)
    {
      return false;
    }
    // The comparison uses the stored name strings, not enum identity, so a constant that
    // getOperatingSystem has never set has a null name and will not match.
    return getOperatingSystem().getName().equals(os.getName());
  }

  /**
   * Gets the name of the operating system the jvm is running on. For example, Linux, Windows 7, Mac OS
   * X .
   * 
   * @return the name of the operating system the jvm is running on.
   */
  public static String getOperatingSystemName()
  {
    return OS_NAME;
  }

  /**
   * Gets the version of the operating system, e.g. 6.0.1
   * 
   * @return The version of the operating system.
   */
  public static String getOperatingSystemVersion()
  {
    return OS_VERSION;
  }

  /**
   * Forces the calling thread to wait until the given process completes, or until the given max wait
   * time elapses.
   * 
   * @param proc The <code>Process</code> to wait for
   * @param waitTimeSeconds The time in seconds to wait for the process to complete. It may complete
   *          before the wait time is reached.
   */
  private static void waitForProcess(Process proc, int waitTimeSeconds)
  {
    int sleepCount = 0;

    try
    {
      // The process is polled once per second, so the wait can overrun by up to a second and never
      // ends early before the first second has passed.
      while (sleepCount < waitTimeSeconds)
      {
        Thread.sleep(1000);
        ++sleepCount;
        if (!isAlive(proc))
        {
          log.log(Logger.LOG_TRACE, "Process has completed");
          break;
        }
      }
      log.log(Logger.LOG_TRACE, "Wait complete");
    }
    catch (InterruptedException ex)
    {
      // The interrupt is logged and the thread's interrupted status is not restored.
      log.log(Logger.LOG_TRACE, "Wait interrupted", ex);
    }
  }

  /**
   * Checks whether the given process is still running.
   * 
   * @param proc A {@link Process} to check
   * @return True if the process is still running, false otherwise
   */
  private static boolean isAlive(Process proc)
  {
    try
    {
      // exitValue throws IllegalThreadStateException while the process is still running, which is
      // how liveness is detected here.
      proc.exitValue();
      return false;
    }
    catch (IllegalThreadStateException e)
    {
      return true;
    }
  }

  /**
   * Returns the exit value of the given Process if the process has completed.
   * 
   * @param proc A Process to check
   * @return The exit value of the given Process if the process has completed, otherwise STATUS_SUCCESS
   *         is returned
   */
  private static int getExitValue(Process proc)
  {
    int exitValue = STATUS_SUCCESS;
    try
    {
      exitValue = proc.exitValue();
    }
    catch (IllegalThreadStateException e)
    {
      //swallow
      if(log.isDebugEnabled())
      {
        log.log(Logger.LOG_TRACE, "Illegal thread state exception ignored", e);
      }
    }
    return exitValue;
  }
}
