package com.lorvemex.core.sequenceNumber.status;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.sequenceNumber.ISequenceNumberIdentifier;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The propOrder fixes the XML element order as updateDateTime and then updates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SequenceNumberStatusUpdateMessage",
         namespace = "http://www.lorvemex.com/core",
         propOrder = {"updateDateTime", "updates"})
@XmlRootElement(name = "sequenceNumberStatusUpdateMessage",
                namespace = "http://www.lorvemex.com/core")
public class SequenceNumberStatusUpdateMessage implements ISequenceNumberStatusUpdateMessage {

  private static final Logger logger = Logger.getLogger(SequenceNumberStatusUpdateMessage.class);

  private static final long serialVersionUID = 1L;
  /**
   * The name of the entity represented by this class:
   * <i>'sequenceNumberStatusUpdateMessage'</i>.
   */
  public static final String ENTITY_NAME = "sequenceNumberStatusUpdateMessage";
  /**
   * The qualified name of the entity represented by this class:
   * <i>'core:sequenceNumberStatusUpdateMessage'</i>.
   */
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

  /**
   * The qualified name of the data type of the entity represented by this class:
   * <i>'lorvemex.core.sequenceNumber.SequenceNumberStatusUpdateMessage'</i>.
   */
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.sequenceNumber.SequenceNumberStatusUpdateMessage";
  /**
   * The data type of the entity represented by this class.
   */
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, ISequenceNumberStatusUpdateMessage.class.getName());

  // Null until it is set, and then it is left out of the XML.
  private Date updateDateTime = null;

  // The element name tells which class a list entry is: "received" for a recipient status and
  // "issued" for an issued status. The list may mix the two.
  @XmlElements({
    @XmlElement(name = "received", type = RecipientSequenceNumberStatus.class),
    @XmlElement(name = "issued", type = SequenceNumberStatus.class)
  })
  private List<ISequenceNumberIdentifier> updates = new ArrayList<ISequenceNumberIdentifier>();

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUpdateDateTime(Date updateDateTime) throws PropertyValidationException {
    this.updateDateTime = updateDateTime;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Date getUpdateDateTime() {
    return updateDateTime;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setUpdates(List<ISequenceNumberIdentifier> updates) throws PropertyValidationException {
    // Keeps the caller's list itself, so changes the caller makes later show up in this message.
    this.updates = updates;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ISequenceNumberIdentifier> getUpdates() {
    return this.updates;
  }

  /**
   * Returns the data type of this entity.
   */
  public IApplicationProcessDataType getEntityDataType() {
    return ENTITY_DATA_TYPE;
  }

  /**
   * Returns the qualified name associated with this entity instance,
   * {@link #ENTITY_QNAME}.
   */
  @Override
  public QName getEntityQName() {
    return ENTITY_QNAME;
  }
}
