/*
 * Holds one outgoing email message as a bean bound to XML by field, adding sent, written and
 * queued times and a queue status to the shared message base. As with inbound messages, the
 * message id is the whole identity: getKey wraps it, setKeyProperties reads it back, getId returns
 * it and setId ignores its argument. clone creates a new instance and fills it through
 * copyProperties. Two extra accessors map the sent and written times to unqualified XML elements
 * that read into the same fields and write nothing.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.mail.EmailQueueStatus;

import java.util.Date;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailOutboundMessage", namespace = "http://www.lorvemex.com/core",
    propOrder = { "dateTimeQueued", "dateTimeSent", "dateTimeWritten",
        "deprecatedDateTimeSent", "deprecatedDateTimeWritten", "queuedStatus" })
@XmlRootElement(name = "emailOutboundMessage", namespace = "http://www.lorvemex.com/core")
public class EmailOutboundMessage
    extends BaseEmailInOutMessage<IEmailOutboundMessageKey>
    implements IEmailOutboundMessage<IEmailOutboundMessageKey>
{

  private static final long                 serialVersionUID       = 1L;

  public static final String                ENTITY_NAME            = "emailOutboundMessage";

  public static final QName                 ENTITY_QNAME           = new QName(
                                                                       "http://www.lorvemex.com/core",
                                                                       ENTITY_NAME,
                                                                       "core");


  public static final String                ENTITY_DATA_TYPE_NAME  =
                                                                       "lorvemex.core.mail.store.EmailOutboundMessage";

  // Names the IEmailOutboundMessage interface, not this class, as the type behind the data type
  // name; built once and returned by getEntityDataType.
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
                                                                       new ApplicationProcessDataType(
                                                                           ENTITY_DATA_TYPE_NAME,
                                                                           IEmailOutboundMessage.class.getName());
  
  // Property name of the queue status, used by the outbound DB server as a list column name; it
  // matches the element name on the queuedStatus field.
  public static final String                QUEUED_STATUS          = "queuedStatus";

  @XmlElement(name = "dateTimeSent")
  private Date                              dateTimeSent           = null;
  
  @XmlElement(name = "dateTimeWritten")
  private Date                              dateTimeWritten        = null;
 
  @XmlElement(name = "dateTimeQueued")
  private Date                              dateTimeQueued         = null;
  
  // Null until setQueuedStatus is called; under FIELD access it is written as the queuedStatus
  // element only when non-null.
  @XmlElement(name = "queuedStatus")
  private EmailQueueStatus                  queuedStatus             = null;

  /**
   * @see IEmailOutboundMessage#setDateTimeSent(Date)
   */
  @Override
  public void setDateTimeSent(Date dateTimeSent)
  {
    this.dateTimeSent = dateTimeSent;
  }

  /**
   * @see IEmailOutboundMessage#getDateTimeSent()
   */
  @Override
  public Date getDateTimeSent()
  {
    return dateTimeSent;
  }
  
  /**
   * @see IEmailOutboundMessage#setDateTimeWritten(Date)
   */
  @Override
  public void setDateTimeWritten(Date dateTimeWritten)
  {
    this.dateTimeWritten = dateTimeWritten;
  }

  /**
   * @see IEmailOutboundMessage#getDateTimeWritten()
   */
  @Override
  public Date getDateTimeWritten()
  {
    return dateTimeWritten;
  }

  public Date getDateTimeQueued()
  {
    return dateTimeQueued;
  }

  public void setDateTimeQueued(Date dateTimeQueued)
  {
    this.dateTimeQueued = dateTimeQueued;
  }

  public EmailQueueStatus getQueuedStatus()
  {
    return queuedStatus;
  }

  public void setQueuedStatus(EmailQueueStatus queuedStatus)
  {
    this.queuedStatus = queuedStatus;
  }
  
  @Override
  public Object clone()
      throws CloneNotSupportedException
  {
    // Built with new rather than super.clone, so no exception is actually raised here.
    EmailOutboundMessage result = new EmailOutboundMessage();

    copyProperties(result);

    return result;
  }

  // Copies base-class properties first, then status and the sent and written times onto the given
  // message.
  protected void copyProperties( EmailOutboundMessage emailMessage)
  {
    super.copyProperties(emailMessage);
    emailMessage.setStatus(getStatus());
    emailMessage.setDateTimeSent(getDateTimeSent());
    emailMessage.setDateTimeWritten(getDateTimeWritten());
  }
  
  @Override
  public IEmailOutboundMessageKey getKey()
  {
    // Returns a fresh key on every call, built from the current message id.
    return new EmailOutboundMessageKey(getMessageId());
  }

  @Override
  public void setKeyProperties(IEmailOutboundMessageKey key)
  {
    // Copies only the message id out of the key; a null key fails on the getMessageId call.
    setMessageId(key.getMessageId());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getId()
  {
    return getMessageId();
  }

  /**
   * {@inheritDoc}
   */
  @Override  
  public void setId(String id)
  {
    // does nothing for a locally owned identifier
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IApplicationProcessDataType getEntityDataType()
  {
    return ENTITY_DATA_TYPE;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME; 
  }
  
  /**
   * Unqualified element kept for older XML; always written as empty.
   */
  @XmlElement(name = "dateTimeSent", namespace = "")
  public Date getDeprecatedDateTimeSent()
  {
    return null;
  }

  // Reading an unqualified dateTimeSent element sets the same field as the qualified one, so the
  // last one read decides the value.
  public void setDeprecatedDateTimeSent(Date dateTimeSent)
  {
    this.dateTimeSent = dateTimeSent;
  }
  
  // Always null, so no unqualified dateTimeWritten element is written; its setter fills
  // dateTimeWritten.
  @XmlElement(name = "dateTimeWritten", namespace = "")
  public Date getDeprecatedDateTimeWritten()
  {
    return null;
  }

  public void setDeprecatedDateTimeWritten(Date dateTimeWritten)
  {
    this.dateTimeWritten = dateTimeWritten;
  }
  
  @Override
  public void afterUnmarshal(Unmarshaller u, Object parent)
  {
    // Only the base-class hook runs after reading XML.
    super.afterUnmarshal(u, parent);
  }
}
