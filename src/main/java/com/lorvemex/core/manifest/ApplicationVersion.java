package com.lorvemex.core.manifest;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.VersionAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * 
 * This class provides application version details. The applicationId
 * attribute is used to identify the application and the getApplicationId,
 * setApplicationId methods provide access to it. The application version
 * details are accessed via the getVersion, setVersion methods.
 * 
 * The following are two examples of the XML format
 * <pre>
 * {@code 
 * <core:applicationVersion applicationId="cmc">
 *     <core:version 
 *         branch="main"
 *         majorVersion="8"
 *         minorVersion="0"
 *         updateVersion="0"
 *         buildVersion="0"/>
 * </core:applicationVersion>
 * <core:applicationVersion applicationId="cmc">8.0.0.23</core:applicationVersion>
 * }
 * </pre>
 *
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ApplicationVersion",
    namespace = "http://www.lorvemex.com/core",
    propOrder = { "applicationId", "version" })
@XmlRootElement (name = ApplicationVersion.ENTITY_NAME, 
    namespace = "http://www.lorvemex.com/core") 
public class ApplicationVersion implements IApplicationVersion
{
  private static final Logger logger = Logger.getLogger(ApplicationVersion.class);
  private static final long serialVersionUID = 1L;
  /** The name of the entity. */
  public static final String ENTITY_NAME = "applicationVersion";
  /** The qualified name of the entity. */
  public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.ApplicationVersion";
  // Process data type that registers this entity under the IApplicationVersion interface name.
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IApplicationVersion.class.getName());

  // Upper bound for the id length, enforced through the ValidateString annotation on
  // setApplicationId together with a minimum of one character.
  public static final int MAX_APPLICATION_ID_LENGTH = 30;
  
  /** The id of the application that this version applies to. */  
  @XmlAttribute
  private String applicationId = null;

  /** The version. */  
  @XmlValue
  @XmlJavaTypeAdapter(VersionAdapter.class)
  private IVersion version = null;

  /**
   * Constructor. 
   */     
  public ApplicationVersion()
  {
  }
  
  /**
   * Constructor. 
   * 
   * @param applicationId The id of the application that this version
   *    applies to.
   * @param version The version.
   */     
  public ApplicationVersion(String applicationId, IVersion version)
  {
    // The constructor stores the id as given, without applying the length rules declared on
    // setApplicationId.
    this.applicationId = applicationId;
    this.version = version;
  }
  
  /**
   * Set the id of the application that this version applies to.
   * 
   * @param applicationId The id of the application that this version
   *    applies to.
   * @exception PropertyValidationException exception
   */  
  @ValidateString (maxLength = MAX_APPLICATION_ID_LENGTH, minLength = 1)
  public void setApplicationId (String applicationId)
        throws PropertyValidationException
  {
    this.applicationId = applicationId;
  }

  /**
   * Get the id of the application that this version applies to.
   * 
   * @return applicationId The id of the application that this version
   * applies to, or an empty string if none is set.
   */  
  @Override
  public String getApplicationId()
  {
    // An unset id is reported as an empty string, never null, which lets callers and compareTo use
    // it without a null check.
    return this.applicationId == null ? "" : this.applicationId;
  }
  
  /**
   * Sets the version.
   * 
   * @param version The version.
   * @exception PropertyValidationException exception
   */  
  public void setVersion (IVersion version)
        throws PropertyValidationException
  {
    this.version = version;
  }

  /**
   * Gets the version.
   * 
   * @return version The version.
   */  
  @Override
  public IVersion getVersion()
  {
    return this.version;
  }

  
  /**
   * {@inheritDoc}
   */  
  public IApplicationProcessDataType getEntityDataType()
  {
    return (ENTITY_DATA_TYPE);
  }
  
  /**
   * {@inheritDoc}
   */  
  public QName getEntityQName()
  {
    return(ENTITY_QNAME);
  }
  
  
  /**
   * Create a description of this object
   * 
   * @return The description 
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    if (StringUtils.notEmpty(getApplicationId()))
    {
      sb.append(getApplicationId());
      sb.append(": ");
    }
    // A null version is appended as the text "null".
    sb.append(getVersion());
    // trim removes any surrounding whitespace from the joined text.
    return sb.toString().trim();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(IApplicationVersion other)
  {
    if (null == other)
    {
      return 1;
    }

    // getApplicationId never returns null, so these null branches only matter for other
    // implementations of IApplicationVersion; an unset id compares as the empty string.
    if (null == other.getApplicationId() && null == getApplicationId())
    {
      return 0;
    }
    if (null == other.getApplicationId() && null != getApplicationId())
    {
      return 1;
    }
    if (null != other.getApplicationId() && null == getApplicationId())
    {
      return -1;
    }

    // With equal ids the order falls to the version, and a null version sorts before any non-null
    // version; with different ids the id alone decides, compared lexically.
    if (other.getApplicationId().equals(getApplicationId()))
    {
      if (null == other.getVersion() && null == getVersion())
      {
        return 0;
      }
      if (null == other.getVersion() && null != getVersion())
      {
        return 1;
      }
      if (null != other.getVersion() && null == getVersion())
      {
        return -1;
      }
      return getVersion().compareTo(other.getVersion());
    }
    else
    {
      return getApplicationId().compareTo(other.getApplicationId());
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean equals(Object compare)
  {
    // Equality is defined by compareTo, so two instances with the same id and equal versions are
    // equal. A non-IApplicationVersion argument throws ClassCastException rather than returning
    // false.
    return compareTo((IApplicationVersion)compare) == 0;
  }

}
