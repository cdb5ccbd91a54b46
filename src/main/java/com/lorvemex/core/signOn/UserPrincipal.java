package com.lorvemex.core.signOn;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.cryptography.EntityEncryptorManager;
import com.lorvemex.core.cryptography.IEntityEncryptor;
import com.lorvemex.core.entities.PropertyEncryptionException;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.utilities.IPropertyValue;
import com.lorvemex.core.utilities.IStringPropertyValue;
import com.lorvemex.core.utilities.PropertyValueMap;
import com.lorvemex.core.utilities.StringValueMap;
import com.lorvemex.core.xml.LorvemexAnnotationReaderFieldInfo;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * The <code>UserPrincipal</code> class is the base class for user principal definitions.  <code>UserPrincipal</code>
 * acts as a holding place for credentials, this is the user ID plus one or more properties that can be used as authentication
 * data.  Subclasses can add further authentication data such as a password.
 * <p>
 * A <code>UserPrincipal</code>'s type identifies the kind of principal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
  namespace = "http://www.lorvemex.com/core"
  , name = "UserPrincipal"
)
@XmlRootElement(
  namespace = "http://www.lorvemex.com/core"
  , name = "userPrincipal"
)
public class UserPrincipal 
  implements IUserPrincipal
{
  private static final long serialVersionUID = 1L;

  public final static String    ENTITY_NAME           = "userPrincipal";
  public final static QName     ENTITY_QNAME          = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  public static final String    ENTITY_DATA_TYPE_NAME = "lorvemex.mfc.UserPrincipal";
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE      = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IUserPrincipal.class.getName());

  private String  type;

  private String  userId;

  /**
   * Transient, so a recorded encryption failure is not serialised.
   */
  private transient PropertyEncryptionException exception;

  /**
   * Built from the string property values unless it was already set; it is not kept in sync with
   * later property changes.
   */
  private Map<String, String> credentialProperties;

  /**
   * Uses a JAXB-friendly adapter because the map values are interface types.
   */
  @LorvemexAnnotationReaderFieldInfo(typeAdapter = @XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class))
  private Map<String, IPropertyValue> propertyValues;

  /**
   * Creates a new <code>UserPrincipal</code> with the specified user id and the type <code>userPrincipal</code>.
   *
   * @param userId The user id that we use to sign on.
   */
  public UserPrincipal(String userId)
  {
    type = ENTITY_NAME;
    this.userId = userId;
  }

  /**
   * Creates a new <code>UserPrincipal</code> with the specified user id and property values. String property
   * values are also made available as credential properties.
   *
   * @param userId The user id that we use to sign on.
   * @param propertyValues The credentials required to sign on to the service.
   */
  public UserPrincipal(String userId, Map<String, IPropertyValue> propertyValues)
  {
    // The type is set to userPrincipal before the properties are applied.
    this(userId);
    this.propertyValues = propertyValues;
    // Must run after propertyValues is assigned, since it reads that map.
    initializeCredentialProperties();
  }

  /**
   * Creates a new <code>UserPrincipal</code> with the specified type and user id.
   * @param type The type of the principal.
   * @param userId The user id that we use to sign on.
   */
  public UserPrincipal(String type, String userId)
  {
    this.type = type;
    this.userId = userId;
  }

  /**
   * For JAXB
   */
  public UserPrincipal ()
  {
  }


  /**
   * Returns the type of this <code>UserPrincipal</code>
   */
  public String getType()
  {
      return type;
  }

  /**
   * Sets the type of this <code>UserPrincipal</code>
   * @param type the entity principal type
   */
  public void setType(String type)
    throws PropertyValidationException
  {
      this.type = type;
  }

  /**
   * Returns the user id of this <code>UserPrincipal</code>
   */
  public String getUserId()
  {
      return userId;
  }

  /**
   * Sets the user id for this <code>UserPrincipal</code>
   *
   * @param userId The user id that we use to sign on.
   */
  public void setUserId(String userId)
    throws PropertyValidationException
  {
      this.userId = userId;
  }

  /**
   * Returns the entity QName of this <code>UserPrincipal</code>
   */
  public QName getEntityQName()
  {
      return ENTITY_QNAME;
  }

  /**
   * Returns the encryption exception, if any, that has been set.
   */
  public PropertyEncryptionException getPropertyEncryptionException()
  {
      return exception;
  }

  /**
   * Sets (or clears with <code>null</code>) the encryption exception.
   *
   * @param propertyEncryptionException the exception, or null
   */
  public void setPropertyEncryptionException(
                                                    PropertyEncryptionException propertyEncryptionException)
  {
      this.exception = propertyEncryptionException;
  }

  /**
   * Does nothing; subclasses override this to decrypt their fields.
   */
  public void decrypt(IEntityEncryptor encryptor)
    throws PropertyEncryptionException
  {
    // NO OP
  }

  /**
   * Does nothing; subclasses override this to encrypt their fields.
   */
  public void encrypt(IEntityEncryptor encryptor)
    throws PropertyEncryptionException
  {
    // NO OP
  }


  /**
   * Encrypts this object with {@link EntityEncryptorManager#getInstance()} before it is marshalled.
   */
  protected void beforeMarshal(Marshaller m)
      throws PropertyEncryptionException
  {
    // JAXB calls this just before marshalling, so subclasses write only the encrypted form of
    // secret fields.
    encrypt(EntityEncryptorManager.getInstance());
  }

  /**
   * Decrypts this object with {@link EntityEncryptorManager#getInstance()} after it is unmarshalled.
   */
  protected void afterUnmarshal(Unmarshaller u, Object parent)
      throws PropertyEncryptionException
  {
    // JAXB calls this after unmarshalling to restore clear-text fields from their encrypted form.
    decrypt(EntityEncryptorManager.getInstance());
  }


  /**
   * Sets the credential properties that are required to log onto a service.
   * @param credentialProperties Sets the user's credential that are use to logon to the service.
   */
  public void setCredentialProperties(Map<String, String> credentialProperties)
  {
    this.credentialProperties = credentialProperties;
  }


  /**
   * Returns the credential properties.
   */
  public Map<String, String> getCredentialProperties()
  {
    return credentialProperties;
  }

  /**
   * This method gets property values attached to this object.
   */
  public Map<String, IPropertyValue> getPropertyValues()
  {
    return propertyValues;
  }

  /**
   * Sets the property values that keyed on the property name key.
   */
  public void setPropertyValues(Map<String, IPropertyValue> propertyValues)
  {
    this.propertyValues = propertyValues;
    // Has no effect if credential properties already exist, so values from an earlier map are
    // kept.
    initializeCredentialProperties();
  }

  /**
   * Allows access to the property values.
   */
  public IPropertyValue getPropertyValue(String propertyKey)
  {
    return propertyValues != null ? propertyValues.get(propertyKey) : null;
  }

  /**
   * Allows properties to be added after creation.
   */
  public void addPropertyValue(IPropertyValue value)
  {
    if  (propertyValues == null)
    {
      // Created lazily. A value added this way is not copied into the credential properties.
      propertyValues  = new PropertyValueMap();
    }

    // An existing entry with the same key is replaced. The value must not be null.
    propertyValues.put(value.getKey(), value);
  }

  /**
   * Creates if needed the credential properties for the given property values.
   */
  private void initializeCredentialProperties()
  {
    if  (propertyValues != null && credentialProperties == null)
    {
      // Only IStringPropertyValue entries are copied; other value types are left out.
      credentialProperties  = new StringValueMap();

      for (Map.Entry<String, IPropertyValue> propertyValueEntry : propertyValues.entrySet())
      {
        if  (propertyValueEntry.getValue() instanceof IStringPropertyValue)
        {
          credentialProperties.put(propertyValueEntry.getKey(), ((IStringPropertyValue)propertyValueEntry.getValue()).getValue());
        }
      }
    }
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // super.clone is Object.clone, a shallow copy; the maps are replaced below.
    UserPrincipal clone = (UserPrincipal)super.clone();

    if  (credentialProperties != null)
    {
      // A fresh map is set first, so setPropertyValues below leaves it in place rather than
      // rebuilding it.
      clone.setCredentialProperties(new HashMap<String, String>(credentialProperties));
    }

    if  (propertyValues != null)
    {
      Map<String, IPropertyValue> propertyValuesCopy  = new HashMap<String, IPropertyValue>();

      for (Map.Entry<String, IPropertyValue> entry : propertyValuesCopy.entrySet())
      {
        IPropertyValue  entryValue  = entry.getValue();
        IPropertyValue  cloneValue  = (IPropertyValue) (entryValue == null ? null : entryValue.clone());

        propertyValuesCopy.put(entry.getKey(), cloneValue);
      }

      // The clone gets a new map holding the same property value objects as the original.
      clone.setPropertyValues(new HashMap<String, IPropertyValue>(propertyValues));
    }

    return clone;
  }
}
