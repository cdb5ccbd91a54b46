package com.lorvemex.core.logging;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.SimpleMessage;

/**
 * A log event raised in an application process logging context; it carries the id of the process
 * so that appender filters such as ProcessFilter can select the events of given processes.
 */
public class ApplicationProcessLoggingEvent extends Log4jLogEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * The id is not added to the message text, so it can be read only through getProcessId.
     */
    private final String processId;

    public ApplicationProcessLoggingEvent(String fqcn, Logger logger, Level level, Object message, Throwable t, String processId)
    {
        // The logger is used only for its name, and String.valueOf turns a null message into the
        // text "null". No marker is attached.
        super(logger.getName(), null, fqcn, level, new SimpleMessage(String.valueOf(message)), t);
        this.processId = processId;
    }

    public String getProcessId()
    {
        return processId;
    }
}
