package com.lorvemex.core.services.types;

import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Implementation of the {@link IServiceType} interface.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD) @XmlType(name = "ServiceType", namespace
    = "http://www.lorvemex.com/core", propOrder = {"serviceTypeId", "name",
    "definitionType", "definitionNamespace", "implementationType",
    "implementationName", "availableAsJob", "runtimeContext", "lastUpdated"})
@XmlRootElement(name = "serviceType", namespace = "http://www.lorvemex.com/core")
public class ServiceType implements IServiceType, ITimestampedEntity
{
  /** Serial version ID. */
  private static final long serialVersionUID = 1L;

  /** Name of this entity. */
  public static final String ENTITY_NAME = "serviceType";
  /** The QName for this entity. */
  public static final QName ENTITY_QNAME = new QName(
      "http://www.lorvemex.com/core", ENTITY_NAME, "core");

  /**
   * The maximum length for the serviceTypeId property. This is a
   * project-specific constant.
   */
  public static final int MAX_SERVICE_TYPE_ID_LENGTH = 100;
  /**
   * The maximum length for the definitionType property. This is a
   * project-specific constant.
   */
  public static final int MAX_DEFINITION_TYPE_LENGTH = 50;
  /**
   * The maximum length for the definitionNamespace property. This is a
   * project-specific constant.
   */
  public static final int MAX_DEFINITION_NAMESPACE_LENGTH = 100;
  /**
   * The maximum length for the implementationType property. This is a
   * project-specific constant.
   */
  public static final int MAX_IMPLEMENTATION_TYPE_LENGTH = 20;
  /**
   * The maximum length for the implementationName property. This is a
   * project-specific constant.
   */
  public static final int MAX_IMPLEMENTATION_NAME_LENGTH = 100;
  /**
   * The maximum length for the name property. This is a project-specific
   * constant.
   */
  public static final int MAX_NAME_LENGTH = 100;
  /**
   * The maximum length for the runtimeContext property. This is a
   * project-specific constant.
   */
  public static final int MAX_RUNTIME_CONTEXT_LENGTH = 40;

  /** Property. */
  private String serviceTypeId = null;
  /** Property. */
  private String name = null;
  /** Property. */
  private String definitionType = null;
  /** Property. */
  private String definitionNamespace = null;
  /** Property. */
  private String implementationType = null;
  /** Property. */
  private String implementationName = null;
  /** Property. */
  private Boolean availableAsJob = null;
  /** Property. */
  private String runtimeContext = null;

  /** The date/time when this entity was last modified. */
  private Date lastUpdated = null;

  /** Not a real property, used for identification of the object. */
  @XmlTransient
  private String id = null;

  /**
   * Set property.
   * 
   * Implements
   * {@link IServiceType#setServiceTypeId(java.lang.String)}.
   */
  @Required
  @Key
  @ValidateString(maxLength = MAX_SERVICE_TYPE_ID_LENGTH, minLength = 1)
  public void setServiceTypeId(String serviceTypeId) throws
      PropertyValidationException
  {
    // The validation annotations above are not applied here; this assignment stores whatever is
    // passed, including null or an over-long value.
    this.serviceTypeId = serviceTypeId;
  }

  /**
   * Get property.
   * 
   * Implements
   * {@link IServiceType#getServiceTypeId()}.
   */
  public String getServiceTypeId()
  {
    // Getters map an unset field to an empty string, so callers never see null even though the
    // field itself may still be null.
    return (this.serviceTypeId == null) ? "" : this.serviceTypeId;
  }

  /**
   * Set property.
   * 
   * Implements
   * {@link IServiceType#setName(java.lang.String)}.
   */
  @Required
  @ValidateString(maxLength = MAX_NAME_LENGTH, minLength = 1)
  public void setName(String name) throws PropertyValidationException
  {
    this.name = name;
  }

  /**
   * Get property.
   * 
   * Implements
   * {@link IServiceType#getName()}.
   */
  public String getName()
  {
    // An unset name reads as an empty string, which would fail the minLength of 1 declared on the
    // setter.
    return (this.name == null) ? "" : this.name;
  }

  /**
   * Set property.
   * 
   * Implements
   * {@link IServiceType#setDefinitionType(java.lang.String)}.
   */
  @Required
  @ValidateString(maxLength = MAX_DEFINITION_TYPE_LENGTH, minLength = 1)
  public void setDefinitionType(String definitionType) throws
      PropertyValidationException
  {
    this.definitionType = definitionType;
  }

  /**
   * Get property.
   * 
   * Implements
   * {@link IServiceType#getDefinitionType()}.
   */
  public String getDefinitionType()
  {
    return (this.definitionType == null) ? "" : this.definitionType;
  }

  /**
   * Set property.
   * 
   * Implements
   * {@link IServiceType#setDefinitionNamespace(java.lang.String)}.
   */
  @Required
  @ValidateString(maxLength = MAX_DEFINITION_NAMESPACE_LENGTH, minLength = 1)
  public void setDefinitionNamespace(String definitionNamespace) throws
      PropertyValidationException
  {
    this.definitionNamespace = definitionNamespace;
  }

  /**
   * Get property.
   * 
   * Implements
   * {@link IServiceType#getDefinitionNamespace()}.
   */
  public String getDefinitionNamespace()
  {
    return (this.definitionNamespace == null) ? "" : this.definitionNamespace;
  }

  /**
   * Set property.
   * 
   * Implements
   * {@link IServiceType#setImplementationType(java.lang.String)}.
   */
  @Required
  @ValidateString(maxLength = MAX_IMPLEMENTATION_TYPE_LENGTH, minLength = 1)
  public void setImplementationType(String implementationType) throws
      PropertyValidationException
  {
    this.implementationType = implementationType;
  }

  /**
   * Get property.
   * 
   * Implements
   * {@link IServiceType#getImplementationType()}.
   */
  public String getImplementationType()
  {
    return (this.implementationType == null) ? "" : this.implementationType;
  }

  /**
   * Set property.
   * 
   * Implements
   * {@link IServiceType#setImplementationName(java.lang.String)}.
   */
  @Required
  @ValidateString(maxLength = MAX_IMPLEMENTATION_NAME_LENGTH, minLength = 1)
  public void setImplementationName(String implementationName) throws
      PropertyValidationException
  {
    this.implementationName = implementationName;
  }

  /**
   * Get property.
   * 
   * Implements
   * {@link IServiceType#getImplementationName()}.
   */
  public String getImplementationName()
  {
    return (this.implementationName == null) ? "" : this.implementationName;
  }

  /**
   * Set property.
   * 
   * Implements
   * {@link IServiceType#setAvailableAsJob(boolean)}.
   */
  public void setAvailableAsJob(boolean availableAsJob) throws
      PropertyValidationException
  {
    // The boolean is boxed into a Boolean field so that "never set" (null) can be told apart from
    // an explicit false.
    this.availableAsJob = availableAsJob;
  }

  /**
   * Get property.
   * 
   * Implements
   * {@link IServiceType#getAvailableAsJob()}.
   */
  public boolean getAvailableAsJob()
  {
    // Null means never set and reads as false, so an unset entity is not available as a job.
    return (this.availableAsJob == null) ? false : this.availableAsJob;
  }

  /**
   * Set property.
   * 
   * Implements
   * {@link IServiceType#setRuntimeContext(java.lang.String)}.
   */
  @ValidateString(maxLength = MAX_RUNTIME_CONTEXT_LENGTH)
  public void setRuntimeContext(String context) throws
      PropertyValidationException
  {
    this.runtimeContext = context;
  }

  /**
   * Get property.
   * 
   * Implements
   * {@link IServiceType#getRuntimeContext()}.
   */
  public String getRuntimeContext()
  {
    return (this.runtimeContext == null) ? "" : this.runtimeContext;
  }

  /**
   * Set property.
   * 
   * Implements {@link ITimestampedEntity#setLastUpdated(java.util.Date)}.
   */
  @Required
  public void setLastUpdated(Date lastUpdated) throws
      PropertyValidationException
  {
    this.lastUpdated = lastUpdated;
  }

  /**
   * Get property.
   * 
   * Implements {@link ITimestampedEntity#getLastUpdated()}.
   */
  @Override
  public Date getLastUpdated()
  {
    // Unlike the string getters, this returns null when no timestamp has been set.
    return this.lastUpdated;
  }

  /**
   * Gets the key for this entity.
   * 
   * Implements {@link IKeyedEntity#getKey()}.
   */
  @Override
  public IServiceTypeKey getKey()
  {
    // The raw field is used rather than getServiceTypeId(), so an unset id gives a key holding
    // null, not an empty string.
    return new ServiceTypeKey(this.serviceTypeId);
  }

  /**
   * Sets the properties on this entity based on the given key.
   * 
   * Implements
   * {@link IServiceType#setKeyProperties(IServiceTypeKey)}.
   */
  @Override
  public void setKeyProperties(IServiceTypeKey key)
  {
    // Throws NullPointerException if key is null; only the key field changes, and the other
    // properties are left as they are.
    this.serviceTypeId = key.getServiceTypeId();
  }

  /**
   * Implements
   * {@link IEntity#getId()}.
   */
  public String getId()
  {
    // The id is marked XmlTransient, so it is never written to or read from XML and is lost on an
    // XML round trip.
    return id;
  }

  /**
   * Implements
   * {@link IEntity#setId(String)}.
   */
  public void setId(String id)
  {
    this.id = id;
  }

  /**
   * Get the QName for this entity.
   * 
   * Implements
   * {@link IJSONSystemEntity#getEntityQName()}.
   */
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
  
}
