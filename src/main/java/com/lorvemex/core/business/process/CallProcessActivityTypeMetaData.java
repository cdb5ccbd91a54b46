package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * 
 * Design time Activity type meta data which calls another application process.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CallProcessActivityTypeMetaData", namespace="http://www.lorvemex.com/core" )
@XmlRootElement(name="callProcessActivityTypeMetaData", namespace="http://www.lorvemex.com/core") 
public class CallProcessActivityTypeMetaData extends ActivityTypeMetaData
                                             implements ICallProcessActivityTypeMetaData
{  
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/
    
    /** The serializable ID of the class. */
    private static final long serialVersionUID = -1;
    
    /** The entity name of the Call Process Activity type. */
    public static final String ENTITY_NAME = "callProcessActivityTypeMetaData";

    /** The QName of the Call Process Activity type entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            CallProcessActivityTypeMetaData.ENTITY_NAME, "core");

    /*========================================================================*\
    | APPLICATION PROCESS ENTITY - IPropertyContainer                          |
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
        // Returns this class's static QName; the wait subclass overrides it with its own.
        return CallProcessActivityTypeMetaData.ENTITY_QNAME;
    }
}
