package com.lorvemex.core.business.process;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * 
 * Design time Activity type meta data which calls another application process and waits for its completion.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CallProcessWaitActivityTypeMetaData", namespace="http://www.lorvemex.com/core" )
@XmlRootElement(name="callProcessWaitActivityTypeMetaData", namespace="http://www.lorvemex.com/core") 
public class CallProcessWaitActivityTypeMetaData extends CallProcessActivityTypeMetaData
                                                 implements ICallProcessWaitActivityTypeMetaData
{  
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/
    
    /** The serializable ID of the class. */
    private static final long serialVersionUID = -1;
    
    /** The entity name of the Call Process Wait Activity type. */
    public static final String ENTITY_NAME = "callProcessWaitActivityTypeMetaData";

    /** The QName of the Call Process Wait Activity type entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            CallProcessWaitActivityTypeMetaData.ENTITY_NAME, "core");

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
        // Overrides the parent metadata QName so the wait metadata is identified separately.
        return CallProcessWaitActivityTypeMetaData.ENTITY_QNAME;
    }
}
