/*
 * Identifies a sequence number status by its source, source application and topic, all three
 * marked as required key properties. The setters record each change with markDirty, while the
 * three-argument constructor assigns the fields directly. The source alone doubles as the primary
 * id, and getComponents exposes the three parts as name and value pairs.
 */
package com.lorvemex.core.sequenceNumber.status;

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
 * Entity key class for SequenceNumberStatus.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(
    name = "SequenceNumberStatusKey",
    namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
    name = "sequenceNumberStatusKey",
    namespace = "http://www.lorvemex.com/core"
)
public class SequenceNumberStatusKey extends BaseEntityKey implements ISequenceNumberStatusKey {

  private static final long serialVersionUID = 1L;
  /**
   * The name of the entity represented by this key class:
   * <i>'sequenceNumberStatusKey'</i>.
   */
  public static final String ENTITY_NAME = "sequenceNumberStatusKey";
  /**
   * The qualified name of the entity represented by this key class:
   * <i>'core:sequenceNumberStatusKey'</i>.
   */
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

  /**
   * The key fields default to the empty string and are left out of field-based XML binding.
   */
  @XmlTransient
  private String source = "";
  @XmlTransient
  private String sourceApplication = "";
  @XmlTransient
  private String topic = "";
  /**
   * Default constructor.
   */
  public SequenceNumberStatusKey() {
    super();
  }

  /**
   * Constructor defining the id of the sequence number status
   * @param source
   * @param sourceApplication
   * @param topic
   */
  public SequenceNumberStatusKey(String source, String sourceApplication, String topic) {
    // Assigns the fields without calling the setters, so markDirty is not invoked and a null
    // argument is stored as it is.
    super();
    this.source = source;
    this.sourceApplication = sourceApplication;
    this.topic = topic;
  }

  /** {@inheritDoc} */
  @Override
  public QName getKeyedEntityQName() {
    // The key refers to the SequenceNumberStatus entity, while getEntityQName returns the key's
    // own qualified name.
    return SequenceNumberStatus.ENTITY_QNAME;
  }

  /** {@inheritDoc} */
  @Override
  @Required
  @Key
  @ValidateString( maxLength = SequenceNumberStatus.MAX_SOURCE_LENGTH, minLength = 1)
  public void setSource(String source) throws PropertyValidationException {
    this.source = source;
    markDirty();
  }

  /** {@inheritDoc} */
  @Override
  public String getSource() {
    return this.source;
  }

  /** {@inheritDoc} */
  @Override
  @Required
  @Key
  @ValidateString( maxLength = SequenceNumberStatus.MAX_SOURCE_APPLICATION_LENGTH, minLength = 1)
  public void setSourceApplication(String sourceApplication) throws PropertyValidationException {
    this.sourceApplication = sourceApplication;
    markDirty();
  }

  /** {@inheritDoc} */
  @Override
  public String getSourceApplication() {
    return this.sourceApplication;
  }

  /** {@inheritDoc} */
  @Override
  @Required
  @Key
  @ValidateString(maxLength = SequenceNumberStatus.MAX_TOPIC_LENGTH, minLength = 1)
  public void setTopic(String topic) throws PropertyValidationException {
    this.topic = topic;
    markDirty();
  }

  /** {@inheritDoc} */
  @Override
  public String getTopic() {
    // Unlike the other getters, this one reports a null topic as the empty string.
    return this.topic == null ? "" : this.topic;
  }

  /** {@inheritDoc} */
  @Override
  public String[][] getComponents() {
    // Built from the raw fields, so a null topic appears here as null even though getTopic returns
    // the empty string.
    String[][] components = new String[][] { { "source", this.source }, { "sourceApplication", this.sourceApplication }, { "topic", this.topic } };
    return components;
  }

  /** {@inheritDoc} */
  protected String getPrimaryId() {
    // Only the source serves as primary id; source application and topic are not part of it.
    return getSource();
  }

  /** {@inheritDoc} */
  protected void setPrimaryId(String primaryId) throws PropertyValidationException {
    // Goes through setSource, so the key is marked dirty as it is for any other change.
    setSource(primaryId);
  }

  /** {@inheritDoc} */
  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  }
}
