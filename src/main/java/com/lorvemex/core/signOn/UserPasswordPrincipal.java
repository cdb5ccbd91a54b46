package com.lorvemex.core.signOn;

import com.lorvemex.core.cryptography.CryptographyException;
import com.lorvemex.core.cryptography.IEntityEncryptor;
import com.lorvemex.core.entities.PropertyEncryptionException;
import com.lorvemex.core.utilities.IPropertyValue;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The <code>UserPasswordPrincipal</code> class is a user principal
 * that includes a password. The password is held unencrypted in memory only and
 * is written in encrypted form by the encrypt and decrypt methods.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
  namespace = "http://www.lorvemex.com/core", name = "UserPasswordPrincipal"
)
@XmlRootElement(
  namespace = "http://www.lorvemex.com/core", name = "userPasswordPrincipal"
)
public class UserPasswordPrincipal
    extends UserPrincipal
    implements IUserPasswordPrincipal
{
    private static final long  serialVersionUID   = 1L;
    public final static String ENTITY_NAME = "userPasswordPrincipal";
    public final static QName  ENTITY_QNAME = new QName("http://www.lorvemex.com/core",ENTITY_NAME,"core");
    public static final String   ENTITY_DATA_TYPE_NAME    = "lorvemex.core.UserPasswordPrincipal";
    

    /**
     * Transient, so the clear-text password is not written by Java serialisation. Only the
     * encrypted bytes and key id are serialised.
     */
    private transient String         uncPassword;

    /**
     * Encrypted form of the password; it is set only by encrypt.
     */
    private byte[]        password;
    /**
     * Records which key encrypted the password, so decrypt can use the same key.
     */
    private String        keyId;

    /**
     * For JAXB
     */
    public UserPasswordPrincipal ()
    {
      // The type is left null here, and JAXB fills the fields from the XML.
      super(null);
    }

    /**
     * Creates a new <code>UserPasswordPrincipal</code> with the specified user id and password.
     *
     * @param userId The user id that we use to sign on.
     * @param password The user password being used to sign on
     */
    public UserPasswordPrincipal(String userId, String password)
    {
      // Sets the type to userPasswordPrincipal, unlike the three-argument constructor.
      super(ENTITY_NAME, userId);
      uncPassword = password;
    }

    /**
     * Creates a new <code>UserPasswordPrincipal</code> with the specified user id and password and optional property value map.
     *
     * @param userId The user id that we use to sign on
     * @param password The user password being used to sign on
     * @param propertyValueMap a map containing a number of property values
     */
    public UserPasswordPrincipal(String userId, String password, Map<String,IPropertyValue> propertyValueMap)
    {
      // This path leaves the type as the base class's userPrincipal rather than this class's
      // entity name.
      super(userId,propertyValueMap);
      uncPassword = password;
    }

    /**
     * @return the unencrypted password
     */
    @Override
    public String getPassword()
    {
        return uncPassword;
    }

    /**
     * Sets the user password for this <code>UserPasswordPrincipal</code>
     *
     * @param password the unencrypted password
     */
    public void setPassword(String password)
    {
        uncPassword = password;
    }

    /**
     * {@inheritDoc}
     *
     * Decrypts the password field in this <code>UserPasswordPrincipal</code> using the
     * {@link IEntityEncryptor#decrypt(String,byte[])} method of the specified encryptor.
     */
    @Override
    public void decrypt(IEntityEncryptor encryptor)
        throws PropertyEncryptionException
    {
        super.decrypt(encryptor);
        // The key id must be the one recorded by encrypt; a null password or key id is handed to
        // the encryptor unchecked.
        uncPassword = encryptor.decrypt(keyId, password);
    }

    /**
     * {@inheritDoc}
     *
     * Encrypts the password field in this <code>UserPasswordPrincipal</code> using the
     * {@link IEntityEncryptor#encrypt(String)} method of the specified encryptor and
     * records the encryptor's key id.
     */
    @Override
    public void encrypt(IEntityEncryptor encryptor)
        throws PropertyEncryptionException
    {
        // The superclass fields are encrypted first, then the password.
        super.encrypt(encryptor);
        try
        {
            // The key id is stored only after encryption succeeds, so a failure leaves the earlier
            // pair unchanged.
            password = encryptor.encrypt(uncPassword);
            keyId = encryptor.getKeyId();
        }
        catch (CryptographyException e)
        {
            // Wrapped so callers, including beforeMarshal, see only PropertyEncryptionException.
            throw new PropertyEncryptionException(e);
        }
    }
}
