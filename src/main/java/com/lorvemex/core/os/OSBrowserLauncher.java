/*
 * Opens a URL in the desktop's default browser by choosing a launch mechanism for the detected
 * operating system: a reflective call into the Apple file manager class on Mac OS X, rundll32 on
 * Windows, and the first installed helper from a fixed list on Linux. The Windows and Linux
 * branches wait for their command and treat a non-zero exit code as failure. Every failure,
 * including an unsupported system, ends in a modal Swing error dialog instead of an exception
 * reaching the caller.
 */
package com.lorvemex.core.os;

import com.lorvemex.core.os.command.OSUtils;
import com.lorvemex.core.os.command.OSUtils.OperatingSystem;
import com.lorvemex.core.utilities.Logger;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.JOptionPane;

public class OSBrowserLauncher
{
    private static Logger logger = Logger.getLogger(OSBrowserLauncher.class);

    /**
     * Tried in this order; the first one that which can find is the only one run.
     */
    private static final String[] LINUX_OPEN_COMMANDS = {"xdg-open", "sensible-browser", "x-www-browser", "gnome-open"};

    /**
     * No instances; the class is used only through its static method.
     */
    private OSBrowserLauncher() { }

    public static void openURL(String url)
    {
        OperatingSystem os = OSUtils.getOperatingSystem();
        logger.log(Logger.LOG_DEBUG, "Opening URL '" + url + "' on OS " + os.toString());
        try
        {
            if (os == OperatingSystem.MAC_OS_X)
            {
                // Apple FileManager
                Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");
                // Looked up reflectively, so the class has no compile-time dependency on it; a
                // missing class or method surfaces as an exception caught below.
                Method openURL = fileMgr.getDeclaredMethod("openURL", String.class);
                logger.log(Logger.LOG_DEBUG, "Executing using FileManager.openURL");
                // The null target means openURL is invoked as a static method.
                openURL.invoke(null, url);
            }
            else if (os == OperatingSystem.WINDOWS)
            {
                // URL Dll Protocol Handler
                String command = "rundll32 url.dll,FileProtocolHandler " + url;
                logger.log(Logger.LOG_DEBUG, "Executing using command " + command);
                // exec(String) splits the command on whitespace, so the URL arrives as a single
                // argument only when it contains no spaces.
                int exitValue = Runtime.getRuntime().exec(command).waitFor();
                if (exitValue != 0)
                {
                    throw new Exception("Could not open the URL '" + url + "' with command '" + command + "' - exit value was " + exitValue);
                }
            }
            else if (os == OperatingSystem.LINUX)
            {
                boolean found = false;
                // Use the first available open command
                for (String command : LINUX_OPEN_COMMANDS)
                {
                    // which exits with 0 only when the command is found on the PATH.
                    found = Runtime.getRuntime().exec(new String[] {"which", command}).waitFor() == 0;
                    if (found)
                    {
                        logger.log(Logger.LOG_DEBUG, "Executing using command " + command);
                        int exitValue = Runtime.getRuntime().exec(new String[] {command, url}).waitFor();
                        if (exitValue != 0)
                        {
                            // A helper that is found but fails is not followed by the next one in
                            // the list.
                            throw new Exception("Could not open the URL '" + url + "' with command '" + command + "' - exit value was " + exitValue);
                        }
                        break;
                    }
                }
                if (!found)
                {
                    throw new Exception("Could not use any of the following commands to open the system default browser: " + Arrays.toString(LINUX_OPEN_COMMANDS));
                }
            }
            else
            {
                throw new Exception("Unsupported operating system: " + os);
            }
        }
        catch (Exception e)
        {
            // The exception is reported only through this dialog, so openURL returns normally on
            // every failure.
            JOptionPane.showMessageDialog(null, "Error attempting to launch web browser" + System.lineSeparator() + e.getMessage());
        }
    }
}
