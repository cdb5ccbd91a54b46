/*
 * Holds one page of log events together with the log's context name, path and type, and where the
 * page sits in the whole log. JAXB reads and writes the fields directly, so the getters and
 * setters do not affect the XML form. The three paging counts treat zero and unset as the same
 * value.
 */
package com.lorvemex.core.logging;

import com.lorvemex.core.entities.IXMLSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A list of <code>LogEvent</code>s with paging information
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="LogEvents", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="logEvent", namespace="http://www.lorvemex.com/core")
public class LogEvents implements IXMLSerializable, Serializable
{
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "logEvents";
    /**
     * Uses the same namespace as the type annotations, with "core" as its prefix.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    ///////////////////////
    //     Members       //
    ///////////////////////

    @XmlElement(type=LogEvent.class)
    private List<LogEvent> logEvents = new ArrayList<>();
    /**
     * With field access, these unannotated fields are still mapped to XML elements by their field
     * names.
     */
    private String logContextName = null;
    private String logPathName = null;
    private String logType = null;
    /**
     * Stored as null instead of zero, so a zero count leaves the field null and JAXB omits that
     * element.
     */
    private Integer eventOffset = null;
    private Integer eventCount = null;
    private Integer eventCountTotal = null;

    /////////////////////////////
    //      Getter/Setter      //
    /////////////////////////////

    public List<LogEvent> getLogEvents()
    {
        // Returns the held list itself, so callers who change it change this object.
        return logEvents;
    }
    public void setLogEvents(List<LogEvent> logEvents)
    {
        this.logEvents = logEvents;
    }
    public String getLogContextName()
    {
        return logContextName;
    }
    public void setLogContextName(String logContextName)
    {
        this.logContextName = logContextName;
    }
    public String getLogPathName()
    {
        return logPathName;
    }
    public void setLogPathName(String logPathName)
    {
        this.logPathName = logPathName;
    }
    public String getLogType()
    {
        return logType;
    }
    public void setLogType(String logType)
    {
        this.logType = logType;
    }
    public int getEventOffset()
    {
        // A null field reads as 0, so a value never set and a value set to zero look the same.
        return this.eventOffset == null ? 0 : this.eventOffset;
    }
    public void setEventOffset(int eventOffset)
    {
        // For example, setEventOffset(0) stores null and getEventOffset() then returns 0, while
        // setEventOffset(25) stores 25.
        this.eventOffset = eventOffset == 0 ? null : eventOffset;
    }
    public int getEventCount()
    {
        return this.eventCount == null ? 0 : this.eventCount;
    }
    public void setEventCount(int eventCount)
    {
        this.eventCount = eventCount == 0 ? null : eventCount;
    }
    public int getEventCountTotal()
    {
        return this.eventCountTotal == null ? 0 : this.eventCountTotal;
    }
    public void setEventCountTotal(int eventCountTotal)
    {
        this.eventCountTotal = eventCountTotal == 0 ? null : eventCountTotal;
    }
}
