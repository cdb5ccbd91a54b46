package com.lorvemex.core.utilities;

/**
 * <p>
 * Logger that logs to an underlying logger periodically based on a specified interval
 * </p>
 */

public class PeriodicLogger extends Logger
{
    /**
     * Decorated logger
     */

    private Logger delegate;

    /**
     * Interval in milliseconds
     */

    private int intervalMS;

    /**
     * Last time logged
     */

    private long lastLogged;

    /**
     * Construct by specifying decorated logger
     * @param delegate decorated logger
     * @param intervalMS minimum interval between logs in milliseconds
     */

    public PeriodicLogger(Logger delegate, int intervalMS)
    {
        // With skipFirstInterval false, lastLogged stays 0, so the first message is passed through
        // at once.
        this(delegate, intervalMS, false); // Don't skip first interval by default
    }

    /**
     * Construct by specifying decorated logger
     * @param delegate decorated logger
     * @param intervalMS minimum interval between logs in milliseconds
     * @param skipFirstInterval whether to suppress logging during the first interval
     */

    public PeriodicLogger(Logger delegate, int intervalMS, boolean skipFirstInterval)
    {
        this.delegate = delegate;

        this.intervalMS = intervalMS;

        // With skipFirstInterval true, nothing is passed through until intervalMS has elapsed
        // since construction.
        if (skipFirstInterval) // Set last logged to current time
                               // (will compare to logging time +
                               // interval)
        {
            this.lastLogged = System.currentTimeMillis();
        }
    }

    /**
     * Log a message with a given priority
     * @param priority of the message
     * @param message to log (formatted)
     */

    @Override
    public void log(int priority, String message)
    {
        // A message is dropped, not queued, if fewer than intervalMS milliseconds have passed
        // since the last delivered one. For example, with an interval of 1000 and the last
        // delivery at 5000, a call at 5999 is dropped and a call at 6000 is delivered.
        if (lastLogged + this.intervalMS > System.currentTimeMillis())
        {
            return; // Not time to log yet
        }

        delegate.log(priority, message);

        // The time is taken after the delegate returns, so the delegate's own time counts toward
        // the interval. If the delegate throws, lastLogged is not updated.
        lastLogged = System.currentTimeMillis();
    }

    /**
     * Output a Throwable
     * @param priority of the message
     * @param message to log (formatted)
     * @param throwable to log
     */

    @Override
    public void log(int priority, String message, Throwable throwable)
    {
        if (lastLogged + this.intervalMS > System.currentTimeMillis())
        {
            return; // Not time to log yet
        }

        delegate.log(priority, message, throwable);

        lastLogged = System.currentTimeMillis();
    }

    /**
     * Output a Throwable with stack trace
     * @param priority of the message
     * @param message to log (formatted)
     */

    @Override
    public void logWithStackTrace(int priority, String message)
    {
        if (lastLogged + this.intervalMS > System.currentTimeMillis())
        {
            return; // Not time to log yet
        }

        delegate.logWithStackTrace(priority, message);

        lastLogged = System.currentTimeMillis();
    }

    /**
     * Log the current values in a log event.
     * @param logEvent to process
     */

    @Override
    public void log(LogRecord logEvent)
    {
        if (lastLogged + this.intervalMS > System.currentTimeMillis())
        {
            return; // Not time to log yet
        }

        // Only the level, message and throwable are forwarded. The record's other fields,
        // throwable representation included, are not passed on.
        delegate.log(logEvent.getLevel(), logEvent.getMessageText(), logEvent.getThrowable());

        lastLogged = System.currentTimeMillis();
    }
}
