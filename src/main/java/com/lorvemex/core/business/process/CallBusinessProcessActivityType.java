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
 * Business Process design time Activity "Call Business Process".
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallBusinessProcessActivityType", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "callBusinessProcessActivityType", namespace = "http://www.lorvemex.com/core")     
public class CallBusinessProcessActivityType extends ActivityType<ICallBusinessProcessActivityTypeMetaData>
                                             implements ICallBusinessProcessActivityType
{
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/
    
    @SuppressWarnings("hiding")	
    private static final Logger logger = Logger.getLogger(CallBusinessProcessActivityType.class);
    
    /** The serializable ID of the class. */
    private static final long serialVersionUID = 1;
    
    /** The entity name of Call Business Process Activity type. */
    public static final String ENTITY_NAME = "callBusinessProcessActivityType";

    /** The QName of the entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            CallBusinessProcessActivityType.ENTITY_NAME, "core");

    /** The name of the Call Business Process Activity entity data type. */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.CallBusinessProcessActivityType";
    
    /** The entity data type object of the Call Business Process Activity. */
    @SuppressWarnings("hiding")	
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            CallBusinessProcessActivityType.ENTITY_DATA_TYPE_NAME,
            ICallBusinessProcessActivityType.class.getName());

    /*========================================================================*\
    | APPLICATION PROCESS ENTITY - IPropertyContainer                          |
    \*========================================================================*/
    /**
     * Returns the default implementation type.
     * 
     */
    @Override
    protected short getDefaultImplementationType()
    {
        // The value is used as the default when no implementation type is set;
        // CallProcessActivityType returns 4 and CallProcessWaitActivityType returns 11, so each
        // activity type keeps its own number and changing one changes what existing designs
        // default to.
        return IActivityType.CALL_BUSINESS_PROCESS;
    }

    /**
     * Returns the entity data type object for this entity type.
     *
     * @return
     *          the entity data type object for this entity type.
     */
    @Override
    public IApplicationProcessDataType getEntityDataType()
    {
        // Returns the shared static constant, so every instance reports the same data type object,
        // which is named after ICallBusinessProcessActivityType.
        return CallBusinessProcessActivityType.ENTITY_DATA_TYPE;
    }

    /**
     * Gets the actual QName for this instance.
     *
     * @return
     *          the actual QName for this instance
     */
    @Override
    public QName getEntityQName()
    {
        // Every instance reports the one static QName in the core namespace; it must stay in step
        // with the XmlRootElement name on the class.
        return CallBusinessProcessActivityType.ENTITY_QNAME;
    }
}
