package com.lorvemex.core.logging;

/**
 * Console output goes through this class so that writing to System.out and System.err
 * can be switched off.
 */
public class ConsoleLogger
{
    /**
     * Neither stream can be switched back on once it has been disabled, because there is no
     * enabling method.
     */
    private static boolean useSystemOut = true;
    private static boolean useSystemErr = true;
    private ConsoleLogger() { }
    static public void systemOut(String x) { if (useSystemOut) System.out.println(x); }
    static public void systemErr(String x) { if (useSystemErr) System.err.println(x); }
    static public void disableSystemOut() { useSystemOut = false; }
    static public void disableSystemErr() { useSystemErr = false; }
}
