package com.lorvemex.core.manifest;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.Required;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A Manifest describes the version of the software.
 * <p>
 * The Manifest provides a way to set and determine the version of an application or service. 
 * It holds a system version and a map of ApplicationVersion where 
 * ApplicationVersion.applicationId is the key.
 * </p>
 * The following is an example of the XML format
 * <pre>
 * {@code 
 * <core:manifest>
 *    <core:version 
 *        branch="main"
 *        majorVersion="8"
 *        minorVersion="0"
 *        updateVersion="0"
 *        buildVersion="0"/>
 *     <core:version applicationId="cmc">7.1.0.0</core:version>
 * </core:manifest>
 * }
 * </pre>
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "Manifest", 
    namespace = "http://www.lorvemex.com/core")
@XmlRootElement (name = Manifest.ENTITY_NAME, 
   namespace = "http://www.lorvemex.com/core") 
public class Manifest implements IManifest
{
  private static final long serialVersionUID = 1L;
  /** The XML name of an instance of Manifest. */
  public static final String ENTITY_NAME = "manifest";
  /** The XML qualified name of an instance of Manifest. */
  public static final QName ENTITY_QNAME = new QName ("http://www.lorvemex.com/core", ENTITY_NAME, "core");

  /** 
   * The system version, used when there is no version for the
   * requested application.
   */
  @XmlTransient
  private IVersion systemVersion = null;

  /** Map of application to ApplicationVersion */
  @XmlTransient
  private Map<String,ApplicationVersion> versions = new HashMap<String,ApplicationVersion>();
  
  /**
   * Set the version for an application.
   * 
   * @param applicationId The name of the application that this version applies to.
   * @param version The software version.
   * @exception PropertyValidationException exception
   */    
  @Required
  public void setVersion (String applicationId, IVersion version)
      throws PropertyValidationException
  {
    // A later call with the same id replaces the earlier entry. The key and the stored entry's id
    // are the same value.
    versions.put(applicationId, new ApplicationVersion(applicationId, version));
  }
    
  /**
   * Get the version for an application, or the system version.
   * 
   * @param applicationId The name of the application that this version 
   * applies to or null to get a system version.
   * @return The software version.
   */    
  public IVersion getVersion (String applicationId)
  {
    // get the application version for this manifest, or the system 
    // version if there is no application version.
    IApplicationVersion version = versions.get(applicationId); 
    // An unknown id, including null when no entry was stored under null, falls back to the system
    // version, which may itself be null.
    if( version != null )
    {
      return version.getVersion();
    }
    
    // no application version so return the system version 
    return systemVersion;
  }
    
  /**
   * Get all of the application versions of this manifest.
   * 
   * @return A list of application versions or an empty list.
   */
  public Collection<IApplicationVersion> getVersionList()
  {
    // The list is a new copy, so changing it leaves the map untouched. Its order follows the hash
    // map and is not stable.
    List<IApplicationVersion> list = new ArrayList<IApplicationVersion>();
    list.addAll(versions.values());
    return list;
  }
  
  /**
   * XML wrapper for versions.
   * 
   * @return The list of versions.
   */
  @XmlElement (name="version")
  private ApplicationVersion[] getVersions()
  {
    // Map entries are written out, followed by the system version, if set, as an entry without an
    // application id.
    List<ApplicationVersion> list = new ArrayList<ApplicationVersion>(versions.values());
    if (systemVersion != null)
    {
      list.add(new ApplicationVersion(null, systemVersion));
    }
    return list.toArray(new ApplicationVersion[0]);
  }
    
  /**
   * XML wrapper for versions. A version without an application id
   * becomes the system version.
   * 
   * @param list The list of versions.
   */
  private void setVersions (ApplicationVersion[] list)
  {
    // An entry with an empty or missing id becomes the system version; if several such entries
    // appear, the last one read wins. For other entries, a repeated id keeps the last one read.
    for (ApplicationVersion version : list)
    {
      if (StringUtils.isEmpty(version.getApplicationId()))
      {
        systemVersion = version.getVersion();
      }
      else
      {
        versions.put(version.getApplicationId(), version);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
  
}
