package com.lorvemex.core.bpel.info;

import com.lorvemex.core.deployment.artefact.DeploymentArtefactKey;
import com.lorvemex.core.deployment.artefact.IDeploymentArtefactKey;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A concrete instance of an object that implements IBPELInfo.
 *
 */
@XmlType(name="BPELInfo",
         namespace="http://www.lorvemex.com/core",
         propOrder={"container",
                    "lastUpdated",
                    "deploymentArtefact",
                    "name",
                    "version"})
@XmlRootElement(name="bpelInfo",
                namespace="http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class BPELInfo implements IBPELInfo,
                                 ITimestampedEntity {
  // Serializable marker for the entity.
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "bpelInfo";
  // Shared QName that keys and list queries use to identify this entity type.
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
                                                     ENTITY_NAME, "core");

  /**
   * Maximum number of characters allowed in the name.
   */
  public static final int MAX_NAME_LENGTH = 40;

  /**
   * Maximum number of characters allowed in the version.
   */
  public static final int MAX_VERSION_LENGTH = 40;

  /**
   * Maximum number of characters allowed in the container.
   */
  public static final int MAX_CONTAINER_LENGTH = 100;


  // The name of the BPEL.
  private String name = null;

  // The version of the BPEL.
  private String version = null;

  // The deployment artefact associated with this BPEL.
  @XmlElement(name="deploymentArtefactId",
              type=DeploymentArtefactKey.class)
  private IDeploymentArtefactKey deploymentArtefact = new DeploymentArtefactKey();

  // The container assigned to this BPEL.
  private String container = null;

  // The date the BPEL was last updated/deployed.
  private Date lastUpdated = null;

  // The internal ID which is assigned by the database.
  @XmlTransient
  private String id = null;


  /**
   * Sets the name of the BPEL.
   *
   * @param name the name of the BPEL
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  @Key
  @ValidateString(maxLength = MAX_NAME_LENGTH, minLength = 1)
  public void setName(String name)
    throws PropertyValidationException {
    // The length limits are in annotations; the body itself stores the value without checking it,
    // including null.
    this.name = name;
  }

  /**
   * Gets the name of the BPEL.
   *
   * @return the name of the BPEL
   */
  @Override
  public String getName() {
    // Null is reported as an empty string, but getKey reads the raw field and may pass null to the
    // key.
    return (this.name == null) ? "" : this.name;
  }

  /**
   * Sets the version of the BPEL.
   *
   * @param version the version of the BPEL.
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  @Key
  @ValidateString(maxLength = MAX_VERSION_LENGTH, minLength = 1)
  public void setVersion(String version)
    throws PropertyValidationException {
    this.version = version;
  }

  /**
   * Gets the version of the BPEL.
   *
   * @return the version of the BPEL
   */
  @Override
  public String getVersion() {
    return (this.version == null) ? "" : this.version;
  }


  /**
   * Sets the deployment artefact associated with this BPEL.
   *
   * @param deploymentArtefact the deployment artefact associated with this BPEL
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  @Required
  public void setDeploymentArtefact(IDeploymentArtefactKey deploymentArtefact)
    throws PropertyValidationException {
    this.deploymentArtefact = deploymentArtefact;
  }

  /**
   * Gets the deployment artefact associated with this BPEL.
   *
   * @return the deployment artefact associated with this BPEL
   */
  @Override
  public IDeploymentArtefactKey getDeploymentArtefact() {
    return this.deploymentArtefact;
  }


  /**
   * Sets the container assigned to this BPEL.
   *
   * @param container the container assigned to this BPEL
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  @Key
  @ValidateString(maxLength = MAX_CONTAINER_LENGTH, minLength = 1)
  public void setContainer(String container)
    throws PropertyValidationException {
    this.container = container;
  }

  /**
   * Gets the container assigned to this BPEL.
   *
   * @return the container assigned to this BPEL
   */
  @Override
  public String getContainer() {
    // Null is reported as an empty string.
    return (this.container == null) ? "" : this.container;
  }


  /**
   * Sets the date of the last update to this entity.
   *
   * @param lastUpdated the last update
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  public void setLastUpdated(Date lastUpdated)
    throws PropertyValidationException {
    this.lastUpdated = lastUpdated;
  }

  /**
   * Gets the date of the last update for this entity.
   *
   * @return the last update
   */
  @Override
  public Date getLastUpdated() {
    return this.lastUpdated;
  }


  /**
   * Retrieve the entity QName.
   *
   * @return entity QName
   */
  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  }


  /**
   * Creates a BPEL Info's key based on the current value for the BPEL
   * Info properties.
   *
   * @return the key for the BPEL Info
   */
  @Override
  public IBPELInfoKey getKey() {
    // The key is built from the raw fields, so unset properties reach the key as null rather than
    // as empty strings.
    return new BPELInfoKey(this.name,
                           this.version,
                           this.container);
  }

  /**
   * Sets the properties (name, version, container) to key the BPEL with values from key.
   *
   * @param key the key containing the new values for name, version, container
   */
  @Override
  public void setKeyProperties(IBPELInfoKey key) {
    // The key values are copied without going through the annotated setters, so no length checks
    // run here.
    this.name = key.getName();
    this.version = key.getVersion();
    this.container = key.getContainer();
  }

  /**
   * Gets the internal (database) ID for this record.
   *
   * @return the internal ID for this record associated with this key
   */
  @Override
  public String getId() {
    return this.id;
  }

  /**
   * Sets the internal (database) ID for this record.
   *
   * @param id the internal ID for this record associated with this key
   */
  @Override
  public void setId(String id) {
    // The database assigns this ID; it is excluded from XML output.
    this.id = id;
  }

}
