/*
 * Holds one received email message as a bean bound to XML by field, adding to the shared message
 * base its sent, received, opened and deleted times, the folder and receive time recorded by the
 * mail server, and two IMAP numbers. Its identity is the message id alone: getKey wraps it,
 * setKeyProperties reads it back from a key, getId returns it and setId ignores its argument.
 * clone builds a fresh instance and fills it through copyProperties, which copies the base-class
 * state before this class's own fields. A second set of date accessors maps the same times to
 * unqualified XML elements that read into the same fields the qualified elements use.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;

import java.util.Date;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An email message which has been received.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailInboundMessage", namespace = "http://www.lorvemex.com/core",
    propOrder = { "dateTimeSent", "deprecatedDateTimeSent", "dateTimeReceived",
        "deprecatedDateTimeReceived", "dateTimeOpened", "deprecatedDateTimeOpened",
        "dateTimeDeleted", "deprecatedDateTimeDeleted", "serverMailFolder",
        "serverDateTimeReceived", "imapUID", "imapUIDValidity"
    })
@XmlRootElement(name = "emailInboundMessage", namespace = "http://www.lorvemex.com/core")
public class EmailInboundMessage
    extends BaseEmailInOutMessage<IEmailInboundMessageKey>
    implements IEmailInboundMessage
{
  
  private static final Logger  logger                     =
                                                              Logger.getLogger(EmailInboundMessage.class);
  
  private static final long    serialVersionUID           = 1L;

  public static final String   ENTITY_NAME                = "emailInboundMessage";

  // Shared qualified name of the entity, with prefix core;
  // EmailInboundMessageKey.getKeyedEntityQName and EmailInboundMessageDBServer.getServerQName both
  // return it.
  public static final QName    ENTITY_QNAME               = new QName(
                                                              "http://www.lorvemex.com/core",
                                                              ENTITY_NAME, "core");

  public static final String   ENTITY_DATA_TYPE_NAME      =
                                                              "lorvemex.core.email.store.EmailInboundMessage";

  // Pairs the data type name with the interface's name rather than this class's; built once and
  // returned by getEntityDataType.
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE =
                                                              new ApplicationProcessDataType(
                                                                  ENTITY_DATA_TYPE_NAME,
                                                                  IEmailInboundMessage.class.getName());

  @XmlElement(name = "dateTimeSent")
  private Date                 dateTimeSent               = null;

  @XmlElement(name = "dateTimeReceived")
  private Date                 dateTimeReceived           = null;

  @XmlElement(name = "dateTimeOpened")
  private Date                 dateTimeOpened             = null;

  @XmlElement(name = "dateTimeDeleted")
  private Date                 dateTimeDeleted            = null;
  
  // Carries no XmlElement annotation but is still bound under FIELD access, as an element named
  // after the field in the position propOrder gives it; the same applies to the next three fields.
  private String               serverMailFolder           = null;
  
  private Date                 serverDateTimeReceived   = null;
  
  // Boxed so an unset value stays distinguishable: the getter reports null as -1, and the
  // primitive setter can never store null again.
  private Long                 imapUID                    = null;
  
  private Long                 imapUIDValidity            = null;

  /**
   * @see IEmailInboundMessage#setDateTimeSent(Date)
   *         
   */
  @Override
  @Key
  public void setDateTimeSent(Date dateTimeSent)
  {
    this.dateTimeSent = dateTimeSent;
  }

  /**
   * @see IEmailInboundMessage#getDateTimeSent()
   */
  @Override
  public Date getDateTimeSent()
  {
    return dateTimeSent;
  }
  
  /**
   * @see IEmailInboundMessage#setDateTimeReceived(Date)
   *         
   */
  @Override
  public void setDateTimeReceived(Date dateTimeReceived)
  {
    this.dateTimeReceived = dateTimeReceived;
  }

  /**
   * @see IEmailInboundMessage#getDateTimeReceived()
   */
  @Override
  public Date getDateTimeReceived()
  {
    return dateTimeReceived;
  }

  /**
   * @see IEmailInboundMessage#setDateTimeOpened(Date)
   *         
   */
  @Override
  public void setDateTimeOpened(Date dateTimeOpened)
  {
    this.dateTimeOpened = dateTimeOpened;
  }

  /**
   * @see IEmailInboundMessage#getDateTimeOpened()
   */
  @Override
  public Date getDateTimeOpened()
  {
    return dateTimeOpened;
  }

  /**
   * @see IEmailInboundMessage#setDateTimeDeleted(Date)
   *         
   */
  @Override
  public void setDateTimeDeleted(Date dateTimeDeleted)
  {
    this.dateTimeDeleted = dateTimeDeleted;
  }

  /**
   * @see IEmailInboundMessage#getDateTimeDeleted()
   */
  @Override
  public Date getDateTimeDeleted()
  {
    return dateTimeDeleted;
  }

  @Override
  public String getServerMailFolder()
  {
    return serverMailFolder;
  }

  @Override
  public void setServerMailFolder(String emailFolder)
  {
    this.serverMailFolder = emailFolder;
  }

  @Override
  public Date getServerDateTimeReceived()
  {
    return serverDateTimeReceived;
  }

  @Override
  public void setServerDateTimeReceived(Date serverDateTimeReceived)
  {
    this.serverDateTimeReceived = serverDateTimeReceived;
  }


  @Override
  public long getImapUID()
  {
    // Example: before any setImapUID call this returns -1; after setImapUID(42) it returns 42.
    if(imapUID == null)
    {
      return -1;
    }
    return imapUID;
  }

  @Override
  public void setImapUID(long imapUID)
  {
    this.imapUID = imapUID;
  }

  @Override
  public long getImapUIDValidity()
  {
    // Same rule as getImapUID: null reads as -1.
    if(imapUIDValidity == null)
    {
      return -1;
    }
    return imapUIDValidity;
  }

  @Override
  public void setImapUIDValidity(long imapUIDValidity)
  {
    this.imapUIDValidity = imapUIDValidity;
  }

  @Override
  public IEmailInboundMessageKey getKey()
  {
    // A new key is built on each call from the current message id, so a later id change does not
    // alter keys already returned.
    return new EmailInboundMessageKey(getMessageId());
  }

  @Override
  public void setKeyProperties(IEmailInboundMessageKey key)
  {
    // Only the message id is taken from the key, and a null key fails on this call.
    setMessageId(key.getMessageId());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getId()
  {
    // The message id serves as the id, which is why setId has nothing to store.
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
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // Built with new instead of super.clone, and every value reaches the copy through
    // copyProperties.
    EmailInboundMessage result = new EmailInboundMessage();

    copyProperties(result);

    return result;
  }

  // Status, the four date fields, server folder, server receive time and the IMAP values are
  // copied here.
  protected void copyProperties(EmailInboundMessage emailMessage)
  {
    // Base-class properties go first, then the fields this class adds.
    super.copyProperties(emailMessage);
    emailMessage.setStatus(getStatus());
    emailMessage.setDateTimeSent(getDateTimeSent());
    emailMessage.setDateTimeReceived(getDateTimeReceived());
    emailMessage.setDateTimeOpened(getDateTimeOpened());
    emailMessage.setDateTimeDeleted(getDateTimeDeleted());
    emailMessage.setServerMailFolder(getServerMailFolder());
    emailMessage.setServerDateTimeReceived(getServerDateTimeReceived());
    // Assigned directly, not through getter and setter: getImapUID would turn null into -1 and
    // setImapUID would store it, so an unset value on the original would become a set -1 on the
    // copy.
    emailMessage.imapUID = imapUID;
    emailMessage.imapUIDValidity = imapUIDValidity;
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

  // An unqualified dateTimeSent element read from XML lands here and fills the same field as the
  // qualified one, so whichever is read last decides the value.
  public void setDeprecatedDateTimeSent(Date dateTimeSent)
  {
    this.dateTimeSent = dateTimeSent;
  }
  
  // Same pattern as the sent date: null is returned so nothing is written, and the setter below
  // fills dateTimeReceived.
  @XmlElement(name = "dateTimeReceived", namespace = "")
  public Date getDeprecatedDateTimeReceived()
  {
    return null;
  }

  public void setDeprecatedDateTimeReceived(Date dateTimeReceived)
  {
    this.dateTimeReceived = dateTimeReceived;
  }
  
  @XmlElement(name = "dateTimeOpened", namespace = "")
  public Date getDeprecatedDateTimeOpened()
  {
    return null;
  }

  // Like the sent and received variants, this stores the value; it also returns the argument.
  public Date setDeprecatedDateTimeOpened(Date dateTimeOpened)
  {
    this.dateTimeOpened = dateTimeOpened;
    return dateTimeOpened;
  }
  
  // Null like the other three unqualified getters, so only the qualified dateTimeDeleted element
  // comes from this class's state.
  @XmlElement(name = "dateTimeDeleted", namespace = "")
  public Date getDeprecatedDateTimeDeleted()
  {
    return null;
  }

  // As with the opened variant, the field is set and the argument is returned.
  public Date setDeprecatedDateTimeDeleted(Date dateTimeDeleted)
  {
    this.dateTimeDeleted = dateTimeDeleted;
    return dateTimeDeleted;
  }
  
  @Override
  public void afterUnmarshal(Unmarshaller u, Object parent)
  {
    // Only the base-class hook runs; no field of this class is adjusted after reading XML.
    super.afterUnmarshal(u, parent);
  }
}
