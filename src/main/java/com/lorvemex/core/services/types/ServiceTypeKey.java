package com.lorvemex.core.services.types;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Implementation of the {@link IServiceTypeKey} interface. 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD) @XmlType(name = "ServiceTypeKey",
    namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "serviceTypeKey", namespace = "http://www.lorvemex.com/core")
public class ServiceTypeKey extends BaseEntityKey implements IServiceTypeKey
{
  /** Serial version ID. */
  private static final long serialVersionUID = 1L;

  /** Name of this entity. */
  public static final String ENTITY_NAME = "serviceTypeKey";
  /** The QName for this entity. */
  public static final QName ENTITY_QNAME = new QName(
      "http://www.lorvemex.com/core", ENTITY_NAME, "core");

  /** Key Property. */
  @XmlTransient
  private String serviceTypeId = "";

  /** Default Constructor. */
  public ServiceTypeKey()
  {
  }
  
  /** Constructable with parameter serviceTypeId. */
  public ServiceTypeKey(String serviceTypeId)
  {
    // No validation runs here, so this constructor can build a key with a null or empty id that
    // the annotated setter declares invalid.
    this.serviceTypeId = serviceTypeId;
  }

  /**
   * Get the QName of the entity identified by this key.
   * 
   * Implements
   * {@link IEntityKey#getKeyedEntityQName}.
   */
  @Override
  public QName getKeyedEntityQName()
  {
    return ServiceType.ENTITY_QNAME;
  }

  /**
   * Set property.
   * 
   * Implements
   * {@link IServiceTypeKey#setServiceTypeId(java.lang.String)}.
   */
  @Required
  @Key
  @ValidateString(maxLength = ServiceType.MAX_SERVICE_TYPE_ID_LENGTH, minLength
      = 1)
  public void setServiceTypeId(String serviceTypeId) throws
      PropertyValidationException
  {
    this.serviceTypeId = serviceTypeId;
    // Only the setter marks the key dirty; the constructors and direct field writes do not.
    markDirty();
  }

  /**
   * Get property.
   * 
   * Implements
   * {@link IServiceTypeKey#getServiceTypeId()}.
   */
  @Override
  public String getServiceTypeId()
  {
    // Returns the raw field with no null-to-empty mapping, unlike ServiceType.getServiceTypeId();
    // a key built from an unset entity returns null.
    return this.serviceTypeId;
  }

  /**
   * Get the components of the key and their current values.
   * 
   * Implements
   * {@link IEntityKey#getComponents()}.
   */
  @Override
  public String[][] getComponents()
  {
    // One name/value pair for each key component; this key has a single component, so the array is
    // 1x2.
    String[][] components =
    { {"serviceTypeId", serviceTypeId}};
    return components;
  }

  /**
   * Get the value of the primary ID used to uniquely identify this entity.
   * <p>
   * Implements {@link BaseEntityKey#getPrimaryId()}.
   *
   * @return The primary ID string.
   */
  @Override
  protected String getPrimaryId()
  {
    return getServiceTypeId();
  }

  /**
   * Sets the value of the primary ID used to uniquely identify this entity.
   * <p>
   * Implements {@link BaseEntityKey#setPrimaryId(String)}.
   *
   * @throws PropertyValidationException if validation fails on the primary ID
   *        string.
   */
  @Override
  protected void setPrimaryId(String id) throws PropertyValidationException
  {
    // Routes through the public setter so the key is marked dirty as well as updated.
    setServiceTypeId(id);
  }

  /**
   * Get the QName for this entity.
   * <p>
   * Implements {@link IJSONSystemEntity#getEntityQName()}. By default the QName
   * will match the static ENTITY_QNAME value. This can be overriden by
   * sub-classes.
   */
  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }

}
