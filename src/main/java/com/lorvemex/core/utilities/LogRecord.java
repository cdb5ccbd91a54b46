package com.lorvemex.core.utilities;

/**
 * <p>
 * Representation of a logging event
 * </p>
 * 
 * <p>
 * Note the suite of <em>setXxx(<em>type</em>)</em> methods for assigning <em>summary attributes</em>, all
 * of which may be irrelevant or omitted for some invocations of {@link Logger#log(LogRecord)}
 * </p>
 */

public class LogRecord
{
    /**
     * Name of logger to which the logging statement pertains
     */

    private String loggerName = null;

    /**
     * Milliseconds since unix epoch at which records was created
     */

    private long createdAt = Long.MIN_VALUE;

    /**
     * Thread ID
     */

    private Long threadId = null;

    /**
     * Name (display handle) of thread in which logging statement was issued
     */

    private String threadName = null;

    /**
     * Level, defaulting to {@link Logger#LOG_ALL}
     */

    private int level = Logger.LOG_ALL;

    /**
     * Name of class in which logging statement was issued
     */

    private String loggingClassName = null;

    /**
     * Name or subroutine in which logging statement was issued
     */

    private String loggingMethodName = null;

    /**
     * Name of source file in which logging statement was issued
     */

    private String sourceFileName = null;

    /**
     * Line number of logging statement in source file
     */

    private String sourceLineNumber = null;

    /**
     * Message
     */

    private String messageText = null;

    /**
     * Throwable
     */

    private Throwable throwable = null;

    /**
     * Throwable representation
     */

    private String throwableRep[] = null;

    /**
     * Set logger name
     * @param loggerName to set
     */

    public void setLoggerName(String loggerName)
    {
        // Null is allowed and renders as empty text for %c.
        this.loggerName = loggerName;
    }

    /**
     * Get logger name
     * @return logger name
     */

    public String getLoggerName()
    {
        return loggerName;
    }

    /**
     * Set milliseconds since unix epoch at which records was created
     * @param createdAt to set
     */

    public void setCreatedAt(long createdAt)
    {
        // Until this is called the value stays Long.MIN_VALUE, not the current time. %d renders
        // whatever is stored.
        this.createdAt = createdAt;
    }

    /**
     * Milliseconds since unix epoch at which records was created
     * @return created at time
     */

    public long getCreatedAt()
    {
        return createdAt;
    }

    /**
     * Set thread ID
     * @param threadId to set
     */

    public void setThreadId(Long threadId)
    {
        this.threadId = threadId;
    }

    /**
     * Get thread ID
     * @return thread ID
     */

    public Long getThreadId()
    {
        return threadId;
    }

    /**
     * Set thread name
     * @param threadName to set
     */

    public void setThreadName(String threadName)
    {
        this.threadName = threadName;
    }

    /**
     * Get thread name
     * @return thread name
     */

    public String getThreadName()
    {
        return threadName;
    }

    /**
     * Set level
     * @param level to set
     * @see Logger#LOG_NONE
     * @see Logger#LOG_VITAL_INFORMATION
     * @see Logger#LOG_WARNING
     * @see Logger#LOG_INFORMATION
     * @see Logger#LOG_DEBUG
     * @see Logger#LOG_FINE
     * @see Logger#LOG_FINER
     * @see Logger#LOG_FINEST
     * @see Logger#LOG_ALL
     */

    public void setLevel(int level)
    {
        // Any int is accepted and the default is LOG_ALL (0). LogPattern names levels by
        // threshold, and negative values render as "?".
        this.level = level;
    }

    /**
     * Get level
     * @return level
     * @see #setLevel(int)
     */

    public int getLevel()
    {
        return level;
    }

    /**
     * Set class name of class in which logging statement was issued
     * @param loggingClassName to set
     */

    public void setLoggingClassName(String loggingClassName)
    {
        this.loggingClassName = loggingClassName;
    }

    /**
     * Get class name of class in which logging statement was issued
     * @return class name
     */

    public String getLoggingClassName()
    {
        return loggingClassName;
    }

    /**
     * Name or subroutine in which logging statement was issued
     * @param loggingMethodName to set
     */

    public void setLoggingMethodName(String loggingMethodName)
    {
        this.loggingMethodName = loggingMethodName;
    }

    /**
     * Get Name or subroutine in which logging statement was issued
     * @return method name
     */

    public String getLoggingMethodName()
    {
        return loggingMethodName;
    }

    /**
     * Name of source file in which logging statement was issued
     * @param sourceFileName to set
     */

    public void setSourceFileName(String sourceFileName)
    {
        this.sourceFileName = sourceFileName;
    }

    /**
     * Get name of source file in which logging statement was issued
     * @return file name
     */

    public String getSourceFileName()
    {
        return sourceFileName;
    }

    /**
     * Set line number of logging statement in source file
     * @param sourceLineNumber to set
     */

    public void setSourceLineNumber(String sourceLineNumber)
    {
        // The value is kept as text, so %L prints this string exactly. Null prints nothing.
        this.sourceLineNumber = sourceLineNumber;
    }

    /**
     * Get line number of logging statement in source file
     * @return source line number
     */

    public String getSourceLineNumber()
    {
        return sourceLineNumber;
    }

    /**
     * Set message text
     * @param messageText to set
     */

    public void setMessageText(String messageText)
    {
        this.messageText = messageText;
    }

    /**
     * Get message
     * @return message
     */

    public String getMessageText()
    {
        return messageText;
    }

    /**
     * Set throwable
     * @param throwable to set
     */

    public void setThrowable(Throwable throwable)
    {
        // %x only uses this when no throwable representation is set.
        this.throwable = throwable;
    }

    /**
     * Get throwable
     * @return throwable
     */

    public Throwable getThrowable()
    {
        return throwable;
    }

    /**
     * Set throwable representation
     * @param throwableRep to set
     */

    public void setThrowableRep(@SuppressWarnings("hiding") String throwableRep[])
    {
        // The array reference is stored as given, so later changes to the caller's array show up
        // in rendering. When set, %x prints these lines instead of the throwable's stack trace.
        this.throwableRep = throwableRep;
    }

    /**
     * Get throwable representation
     * @return throwable representation
     */

    public String[] getThrowableRep()
    {
        // This returns the stored array itself, or null when none was set.
        return throwableRep;
    }
}
