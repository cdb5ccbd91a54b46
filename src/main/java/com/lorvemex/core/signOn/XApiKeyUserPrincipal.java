/*
 * Holds a user principal that also carries one API key string, bound to XML by field in the
 * namespace these classes share. Both constructors tag the principal with ENTITY_NAME as its type,
 * and the key stays null until setXApiKey is called.
 */
package com.lorvemex.core.signOn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This class is like {@link UserPrincipal} but contains, in addition, an XAPIKey property.
 */
@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "XApiKeyUserPrincipal",
          namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name = XApiKeyUserPrincipal.ENTITY_NAME,
                 namespace = "http://www.lorvemex.com/core")
public class XApiKeyUserPrincipal extends UserPrincipal implements IXApiKeyUserPrincipal
{
    private static final long   serialVersionUID      = 1L;

    public static final String  ENTITY_NAME           = "xApiKeyUserPrincipal";
    public static final QName   ENTITY_QNAME          = new QName( "http://www.lorvemex.com/core", XApiKeyUserPrincipal.ENTITY_NAME,
                                                                   "core" );
    public static final String  ENTITY_DATA_TYPE_NAME = "lorvemex.mfc.XApiKeyUserPrincipal";

    private String              xApiKey               = null;

    /**
     * Default Constructor
     */
    public XApiKeyUserPrincipal()
    {
        // The implicit no-argument base constructor runs first, so the type is set afterwards
        // through setType.
        this.setType( XApiKeyUserPrincipal.ENTITY_NAME );
    }


    /**
     * Constructor
     * 
     * @param userId
     */
    public XApiKeyUserPrincipal( final String userId )
    {
        // Here ENTITY_NAME goes to the base constructor together with the user id, instead of
        // through a later setType call.
        super( XApiKeyUserPrincipal.ENTITY_NAME, userId );
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.signOn.IXApiKeyUserPrincipal#setXApiKey(java.lang.String)
     */
    public void setXApiKey( final String xApiKey )
    {
       this.xApiKey = xApiKey;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.signOn.IXApiKeyUserPrincipal#getXApiKey()
     */
    public String getXApiKey()
    {
        // Returns null if no key has been set.
        return this.xApiKey;
    }
}
