package com.lorvemex.core.signOn;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.namespace.QName;

/**
 * Holds the constants that identify the signed-on user entity; the instance methods just return
 * the shared static values.
 */
public class SignedOnUser
{
    public static final String  ENTITY_NAME           = "signOnUser";
    /**
     * Namespace and prefix match those used by UserPrincipal.
     */
    public static final QName   ENTITY_QNAME          = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String  ENTITY_DATA_TYPE_NAME = "lorvemex.coreUI.User";
    /**
     * Binds the data type name to the ISignedOnUser interface, not to this class.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ISignedOnUser.class.getName());

    /**
     * This method returns the entity Qname for the SignedOnUser object.
     * @return the entity QName
     */
    public QName getEntityQname()
    {
        return ENTITY_QNAME;
    }
    
    
    /**
     * This method returns the EntityDataType for the SignedOnUser object.
     * @return the entity data type
     */
    public IApplicationProcessDataType getEntityDataType()
    {
        return ENTITY_DATA_TYPE;
    }
}
