package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This is a Lorvemex implementation of {@link ISuspendActivityOutcome}.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SuspendActivityOutcome", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "suspendActivityOutcome", namespace = "http://www.lorvemex.com/core")
public class SuspendActivityOutcome extends ActivityOutcome implements ISuspendActivityOutcome
{
    // -------------------------------------------------
    // Static fields
    // -------------------------------------------------
    private static final Logger logger = Logger.getLogger(ActivityOutcome.class);
    /**
     * Bumping this version makes instances serialized under the current shape unreadable by
     * standard Java deserialization.
     */
    private static final long serialVersionUID = 1L;
    /** The name for this entity */
    public final static String ENTITY_NAME = "suspendActivityOutcome";
    /** The QName for this entity */
    public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");    
    /** The data type name for this entity */
    public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.SuspendActivityOutcome";
    /** The application process data type for this entity */
    public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, 
                                                                                                      IActivityOutcome.class.getName());
    
    /**
     * Default constructor.
     */
    public SuspendActivityOutcome()
    {
        // Do nothing.
    }
    
    /**
     * {@inheritDoc}
     * 
     * Returns the <code>ApplicationProcessDataType</code> for the <code>SuspendActivityOutcome</code> entity.
     * 
     * @return {@link #ENTITY_DATA_TYPE}.
     */
    public IApplicationProcessDataType getEntityDataType()
    {
        // The data type registers under the IActivityOutcome interface name, not
        // ISuspendActivityOutcome, so process data typed this way is looked up as a plain activity
        // outcome.
        return ENTITY_DATA_TYPE;
    }
    
    /**
     * Returns the shared static QName, so every instance reports the same core-namespace element
     * name.
     */
    public QName getEntityQName()
    {
        // The QName uses the "core" prefix, matching the prefix declared for this namespace in
        // package-info.
        return ENTITY_QNAME;
    }
}
