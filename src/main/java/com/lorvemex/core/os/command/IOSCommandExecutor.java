package com.lorvemex.core.os.command;

import java.io.IOException;

public interface IOSCommandExecutor
{
    /**
     * In seconds, matching the reboot timeout parameter.
     */
    public static final int DEFAULT_REBOOT_TIMEOUT = 300;

    /**
     * Kills the process matching the given partial process name.
     * 
     * @param processText The full or partial process name.
     * @return True if the process was found and killed, false otherwise
     * @throws IOException If the command fails.
     */
    public boolean killProcessCommand(String processText) throws IOException;
  
    /**
     * Finds a process on the O/S based on partial process name.
     * 
     * @param processText The full or partial process name.
     * @return The process id. null if not found
     * @throws IOException If the command fails or multiple processes match.
     */
    String findProcessCommand(String processText) throws IOException;
    
    /**
     * Not implemented on Linux, MacOS.
     * 
     * @param filename
     * @param permissions
     * @deprecated 
     * @return
     */
    @Deprecated
    public boolean setFilePermissions(String filename, String permissions) throws IOException;
    
    /**
     * Wraps the Java command to be compatible with the O/S.
     * 
     * @param command The java command.
     * 
     * @return An array containing the command and its parameters.
     * 
     * @throws IOException 
     */
    public String[] getOSCommand(String command) throws IOException;
    
    /**
     * Reboots the operating system after the default timeout.
     * 
     * @return True if the command was successful, false otherwise
     * 
     * @throws IOException If it was not possible to reboot the operating system.
     */
    boolean reboot() throws IOException;

    /**
     * Reboots the operating system after the given timeout.
     * 
     * @param timeout The timeout before shutting down in seconds. 0=immediate
     * @param message - The message to display
     * @return True if the command was successful, false otherwise
     * 
     * @throws IOException If it was not possible to reboot the operating system.
     */
    boolean reboot(int timeout, String message) throws IOException;
    
    /**
     * Cleans the paths so they are compatible with the O/S.
     * 
     * @param path The path to correct.
     * @return The corrected path.
     */
    String cleanPath(String path);
}
