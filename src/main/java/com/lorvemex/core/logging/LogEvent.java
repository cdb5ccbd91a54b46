package com.lorvemex.core.logging;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One event read back from a log file: when it was logged, its severity, where it came from
 * (thread and logger), its message and any stack trace that followed it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="LogEvent", namespace="http://www.lorvemex.com/core")
public class LogEvent implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * With field access, JAXB binds these fields directly, and a field left null is omitted from
     * the XML.
     */
    private String date = null;
    private String severity = null;
    private String source = null;
    private String message = null;
    private String stackTrace = null;

    public LogEvent()
    {
    }

    /**
     * The message and stack trace are set afterwards, since the trace is only known once the lines
     * that follow the event have been read.
     */
    public LogEvent(String date, String severity, String source)
    {
        this.date = date;
        this.severity = severity;
        this.source = source;
    }

    public String getSeverity()
    {
        return severity;
    }
    public void setMessage(String message)
    {
        this.message = message;
    }
    public void setStackTrace(String stackTrace)
    {
        this.stackTrace = stackTrace;
    }
}
