package com.lorvemex.core.bpel.info;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A concrete instance for a key for an object that implements IBPELInfoKey.
 *
 */
@XmlType(name="BPELInfoKey",
         namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="bpelInfoKey",
                namespace="http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class BPELInfoKey extends BaseEntityKey
                         implements IBPELInfoKey {
  /**
   * Serializable marker for the key.
   */
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "bpelInfoKey";
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
                                                     ENTITY_NAME, "core");

  // The name of the BPEL.
  @XmlTransient
  private String name = "";

  // The version of the BPEL.
  @XmlTransient
  private String version = "";

  // The container assigned to this BPEL.
  @XmlTransient
  private String container = "";

  /**
   * Creates an instance of this class.
   */
  public BPELInfoKey() {
    // Fields start as empty strings, never null, when this constructor is used.
    super();
  }

  /**
   * Creates an instance of this class with the supplied components.
   *
   * @param name the name of the BPEL
   * @param version the version of the BPEL
   * @param container the container assigned to this BPEL
   */
  public BPELInfoKey(String name,
                     String version,
                     String container) {
    super();

    // Values are stored without validation and without marking the key dirty, and may be null.
    this.name = name;
    this.version = version;
    this.container = container;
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
   * Retrieve the associated keyed entity QName.
   *
   * @return entity QName
   */
  @Override
  public QName getKeyedEntityQName() {
    return BPELInfo.ENTITY_QNAME;
  }

  /**
   * Sets the name of the BPEL.
   *
   * @param name the name of the BPEL
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  @Key
  @ValidateString(maxLength = BPELInfo.MAX_NAME_LENGTH, minLength = 1)
  public void setName(String name)
    throws PropertyValidationException {
    this.name = name;

    // Changing a key component marks the key dirty.
    markDirty();
  }

  /**
   * Gets the name of the BPEL.
   *
   * @return the name of the BPEL
   */
  @Override
  public String getName() {
    return this.name;
  }

  /**
   * Sets the version of the BPEL.
   *
   * @param version the version of the BPEL.
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  @Key
  @ValidateString(maxLength = BPELInfo.MAX_VERSION_LENGTH, minLength = 1)
  public void setVersion(String version)
    throws PropertyValidationException {
    this.version = version;

    markDirty();
  }

  /**
   * Gets the version of the BPEL.
   *
   * @return the version of the BPEL
   */
  @Override
  public String getVersion() {
    return this.version;
  }

  /**
   * Sets the container assigned to this BPEL.
   *
   * @param container the container assigned to this BPEL
   * @throws PropertyValidationException if there was an error setting the value
   */
  @Override
  @Key
  @ValidateString(maxLength = BPELInfo.MAX_CONTAINER_LENGTH, minLength = 1)
  public void setContainer(String container)
    throws PropertyValidationException {
    this.container = container;

    markDirty();
  }

  /**
   * Gets the container assigned to this BPEL.
   *
   * @return the container assigned to this BPEL
   */
  @Override
  public String getContainer() {
    return this.container;
  }


  /**
   * Gets all of the key components and their values.
   *
   * @return the key components and their values
   */
  @Override
  public String[][] getComponents() {
    // The name, version, container order is the key component order reported to callers.
    String[][] components = { { "name", this.name },
                              { "version", this.version },
                              { "container", this.container },
                            };

    return components;
  }


  /**
   * Returns the primary ID for this key entity, which is the name.
   *
   * @return the ID value
   */
  protected String getPrimaryId() {
    // The name serves as the primary ID.
    return this.getName();
  }

  /**
   * Sets the primary ID for this key entity, which is the name.
   *
   * @param primaryId the new ID value
   */
  protected void setPrimaryId(String primaryId)
    throws PropertyValidationException {
    // Goes through setName, so the key is marked dirty.
    this.setName(primaryId);
  }


}
