package com.lorvemex.core.signOn;

import com.lorvemex.core.utilities.IPropertyValue;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The <code>UserPrincipalWithKeyStore</code> class is a user password principal
 * that also holds a key store: its type, its base 64 encoded content and its password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
  namespace = "http://www.lorvemex.com/core", name = "UserPrincipalWithKeyStore"
)
@XmlRootElement(
  namespace = "http://www.lorvemex.com/core", name = "userPrincipalWithKeyStore"
)
public class UserPrincipalWithKeyStore
    extends UserPasswordPrincipal
    implements IUserPrincipleWithKeyStore
{
  private static final long serialVersionUID = 1L;

  public final static String ENTITY_NAME = "userPrincipalWithKeyStore";
  public final static QName  ENTITY_QNAME = new QName("http://www.lorvemex.com/core",ENTITY_NAME,"core");

  public static final String   ENTITY_DATA_TYPE_NAME    = "lorvemex.mfc.UserPrincipleWithKeyStore";

  /**
   * Any type string is stored as given; no check is made against supported key store types.
   */
  private String keyStoreType;      // The cryptographic key engine (JCEKS is one)
  /**
   * Stored exactly as supplied, with no decoding or check of its format.
   */
  private String keyStoreBase64;
  /**
   * Held as a plain field, so unlike the sign-on password it is not affected by encrypt or
   * decrypt.
   */
  private String keyStorePassword;



  /**
   * Calls the no-argument super constructor, so the type is null until JAXB sets it.
   */
  public UserPrincipalWithKeyStore ()
  {
    // Default constructor for JAXB
  }

  /**
   * Creates a new <code>UserPrincipalWithKeyStore</code> with the specified user id and password.
   *
   * @param userId The user id that we use to sign on.
   * @param password The user password being used to sign on
   */
  public UserPrincipalWithKeyStore(String userId, String password)
  {
    // The type is userPasswordPrincipal, not userPrincipalWithKeyStore.
    super(userId, password);
  }

  /**
   * Creates a new <code>UserPrincipalWithKeyStore</code> with the specified credentials and key store.
   *
   * @param userId
   * @param password
   * @param propertyValueMap
   * @param keyStoreType
   * @param keyStoreBase64
   * @param keyStorePassword
   */
  public UserPrincipalWithKeyStore (String userId, String password, Map<String,IPropertyValue> propertyValueMap, String keyStoreType, String keyStoreBase64, String keyStorePassword)
  {
    // This path leaves the type as userPrincipal, since the parent three-argument constructor does
    // not set it.
    super(userId,password,propertyValueMap);

    this.keyStoreType       = keyStoreType;
    this.keyStoreBase64     = keyStoreBase64;
    this.keyStorePassword   = keyStorePassword;
  }


  /**
   * Returns the cryptographic material type for the keystore.
   *
   * @return This can be null if no key store type is set
   */
  public String getKeyStoreType()
  {
    return keyStoreType;
  }

  /**
   * Set's the cryptographic key store type of this user principal.
   *
   * @param keyStoreType
   */
  public void setKeyStoreType(String keyStoreType)
  {
    this.keyStoreType = keyStoreType;
  }

  /**
   * Returns the the keystore as a base 64 encoded string, this can be null.
   *
   * @return Returns the base 64 encoded raw keyStore information
   */
  public String getKeyStoreBase64()
  {
    return keyStoreBase64;
  }


  /**
   * Set the base 64 encoded keystore.
   *
   * @param keyStore Is a base 64 encoded key store.
   */
  public void setKeyStoreBase64(String keyStore)
  {
    this.keyStoreBase64 = keyStore;
  }

  /**
   * Get's the password to be used to access the key store, this can be null.
   *
   * @return Returns the password for the keyStore.
   */
  public String getKeyStorePassword()
  {
    return keyStorePassword;
  }

  /**
   * Set's (or clears) the password to be used to access the key store.
   *
   * @param keyStorePassword
   */
  public void setKeyStorePassword(String keyStorePassword)
  {
    this.keyStorePassword = keyStorePassword;
  }

  @Override
  public QName getEntityQName()
  {
    // Overrides the QName only; the type field is still set by the constructor that was used.
    return ENTITY_QNAME;
  }
}
