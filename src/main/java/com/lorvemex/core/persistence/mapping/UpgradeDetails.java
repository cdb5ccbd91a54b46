/*
 * Holds one upgrade step: the version and constituent id it applies to, and the name of the class
 * that performs it. JAXB maps these fields straight to XML in the order applicableVersion,
 * applicableConstituentId, upgradeClassName.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.VersionAdapter;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * The details of a class used to upgrade an entity to the latest format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpgradeDetails", namespace = "http://www.lorvemex.com/core"
  , propOrder = {"applicableVersion", "applicableConstituentId", "upgradeClassName"})
@XmlRootElement(name = "upgradeDetails", namespace = "http://www.lorvemex.com/core")
public class UpgradeDetails implements IUpgradeDetails
{
  /** The serialisation version id. */
  private static final long serialVersionUID = 1L;

  /**
   * The internal name for this entity.
   */
  public static final String ENTITY_NAME="upgradeDetails";

  /** The constant defining the Qualified entity name. */
  public static final QName ENTITY_QNAME= new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");

  // Converted to and from XML through VersionAdapter, and starts as the value returned by
  // Version.getInstance() until a setter or unmarshalling replaces it.
  @XmlJavaTypeAdapter(VersionAdapter.class)
  private IVersion applicableVersion = Version.getInstance();
  
  // Starts as an empty string rather than null when never set.
  private String applicableConstituentId = "";

  private String upgradeClassName="";
  
  // The body assigns without checking; the @Required annotation states that a version must be
  // supplied.
  @Override
  @Required
  public void setApplicableVersion(IVersion version) throws PropertyValidationException
  {
    this.applicableVersion = version;
  }

  @Override
  public IVersion getApplicableVersion()
  {
    return applicableVersion;
  }  
  
  // @ValidateString(minLength=1) states that an empty name is not allowed; the assignment itself
  // performs no check.
  @Override
  @Required
  @ValidateString(minLength=1)
  public void setUpgradeClassName(String upgradeClassName) throws PropertyValidationException
  {
    this.upgradeClassName = upgradeClassName;
  }

  @Override
  public String getUpgradeClassName()
  {
    return upgradeClassName;
  }

  @Override
  public String getApplicableConstituentId()
  {
    return applicableConstituentId;
  }

  // Unlike the other setters, this one carries no validation annotations and declares no
  // exception.
  public void setApplicableConstituentId(String applicableConstituentId)
  {
    this.applicableConstituentId = applicableConstituentId;
  }

  public QName getEntityQName ()
  {
    return ENTITY_QNAME;
  }
  
}
