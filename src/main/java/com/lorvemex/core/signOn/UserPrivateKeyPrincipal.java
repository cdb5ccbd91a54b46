/*
 * Extends the user principal with private-key material: the raw key bytes, an alias for the key
 * and a random password, each held in a mutable field with a getter and setter. Field-level JAXB
 * binding writes all three into the XML element declared here, next to whatever the base class
 * binds. The no-argument constructor leaves all three null until the setters are called; the other
 * constructor fills them at once.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.utilities.IPropertyValue;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * With FIELD access, JAXB reads and writes the fields directly rather than going through the
 * getters and setters, so the three instance fields are marshalled and the static constants are
 * left out.
 */
@XmlAccessorType (value = XmlAccessType.FIELD)
@XmlType (name = "UserPrivateKeyPropertiesPrincipal",
          namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name = UserPrivateKeyPrincipal.ENTITY_NAME,
                 namespace = "http://www.lorvemex.com/core")
public class UserPrivateKeyPrincipal extends UserPrincipal implements IUserPrivateKeyPrincipal
{

    private static final long   serialVersionUID      = 1L;

    public static final String  ENTITY_NAME           = "userPrivateKeyPropertiesPrincipal";
    public static final QName   ENTITY_QNAME          = new QName( "http://www.lorvemex.com/core", UserPrivateKeyPrincipal.ENTITY_NAME,
                                                                   "core" );
    public static final String  ENTITY_DATA_TYPE_NAME = "lorvemex.core.UserPrivateKeyPropertiesPrincipal";



    private byte[]              privateKey;
    private String              keyAlias;
    private String              randomPassword;


    /**
     * Default Constructor
     */
    public UserPrivateKeyPrincipal()
    {
        // Passes null as the single argument to the base constructor; the key, alias and password
        // stay null.
        super( null );
    }


    /**
     * Constructor 2
     * 
     * @param userId
     * @param privateKey
     * @param randomPassword
     * @param keyAlias
     * @param propertiesValues
     */
    public UserPrivateKeyPrincipal( final String userId, final byte[] privateKey, final String randomPassword,
                                    final String keyAlias, final Map<String, IPropertyValue> propertiesValues )
    {
        // The user id and property values go to the base class; only the three key-related values
        // are stored here.
        super( userId, propertiesValues );
        this.privateKey = privateKey;
        this.randomPassword = randomPassword;
        this.keyAlias = keyAlias;
    }



    /**
     * @return the privateKey
     */
    public byte[] getPrivateKey()
    {
        // Returns the stored array itself, so a caller that changes its bytes also changes this
        // principal's key.
        return this.privateKey;
    }


    /**
     * @param privateKey
     *            the privateKey to set
     */
    public void setPrivateKey( final byte[] privateKey )
    {
        // Keeps the caller's array reference, so later changes to that array are seen here.
        this.privateKey = privateKey;
    }


    /**
     * @return the randomPassword
     */
    public String getRandomPassword()
    {
        return this.randomPassword;
    }


    /**
     * @param randomPassword
     *            the randomPassword to set
     */
    public void setRandomPassword( final String randomPassword )
    {
        this.randomPassword = randomPassword;
    }


    /**
     * @return the keyAlias
     */
    public String getKeyAlias()
    {
        return this.keyAlias;
    }


    /**
     * @param keyAlias
     *            the keyAlias to set
     */
    public void setKeyAlias( final String keyAlias )
    {
        this.keyAlias = keyAlias;
    }
}
