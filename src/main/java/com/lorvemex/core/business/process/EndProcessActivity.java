package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Business Process run time Activity "End Process".
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EndProcessActivity", namespace = "http://www.lorvemex.com/core", propOrder = { // Enforces order of elements
})
@XmlRootElement(name = "endProcessActivity", namespace = "http://www.lorvemex.com/core")
public class EndProcessActivity extends ActionActivity implements IEndProcessActivity
{
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/

    /** The serializable ID of the class. */
    private static final long serialVersionUID = 1;

    /** The entity name of End Process Activity type. */
    public static final String ENTITY_NAME = "endProcessActivity";

    /** The QName of the entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
        EndProcessActivity.ENTITY_NAME, "core");

    /** The name of the End Process Activity entity data type. */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.EndProcessActivity";

    /** The entity data type object of the End Process Activity. */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
        EndProcessActivity.ENTITY_DATA_TYPE_NAME,
        IActivity.class.getName());
    
    /*-----------
     * Members
     *----------*/
    
    /** Indicator to the application context whether it should be discarded or not. */
    private boolean discard;

    /*========================================================================*\
    | Getters/Setters for IEndProcessActivity                                 |
    \*========================================================================*/

    /**
     * Indicator to the application context whether it should be discarded or not.
     *
     * @return
     *          the indicator to the application context whether it should be discarded or not.
     */
    @Override
    public boolean getDiscard()
    {
        // A primitive field, so an unset value reads as false: the context is not discarded unless
        // this is set.
        return this.discard;
    }

    /**
     * Indicator to the application context whether it should be discarded or not.
     *
     * @param discard
     *          the indicator to the application context whether it should be discarded or not.
     */
    @Override
    public void setDiscard(boolean discard)
    {
        // Stored directly; there is no unset state to distinguish from false.
        this.discard = discard;
    }


    /*========================================================================*\
    | APPLICATION PROCESS ENTITY  (Overrides)                                 |
    \*========================================================================*/

    /**
     * Gets the actual QName for this instance.
     *
     * @return
     *          the actual QName for this instance
     */
    @Override
    public QName getEntityQName()
    {
        // Returns this activity's static QName; it must match the XmlRootElement name.
        return EndProcessActivity.ENTITY_QNAME;
    }

    @Override
    public IApplicationProcessDataType getEntityDataType()
    {
        return EndProcessActivity.ENTITY_DATA_TYPE;
    }
}
