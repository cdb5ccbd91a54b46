/*
 * Identifies an inbound message by its message id, held by the shared email message key base, and
 * binds that key to XML in the same namespace as the message.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.mail.EmailMessageKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailInboundMessageKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "emailInboundMessageKey", namespace = "http://www.lorvemex.com/core")
public class EmailInboundMessageKey
    extends EmailMessageKey
    implements IEmailInboundMessageKey
{

  private static final long  serialVersionUID         = 1L;

  public static final String ENTITY_NAME              = "emailInboundMessageKey";

  public static final QName  ENTITY_QNAME             = new QName(
                                                          "http://www.lorvemex.com/core",
                                                          ENTITY_NAME, "core");

  public static final String ENTITY_DATA_TYPE_NAME    =
                                                          "lorvemex.core.email.store.EmailInboundMessageKey";

  /**
   * No-argument constructor, which JAXB needs to create the key before filling its fields from
   * XML.
   */
  public EmailInboundMessageKey()
  {
    super();
  }

  public EmailInboundMessageKey(String messageId)
  {
    super(messageId);
  }

  /**
   * Points from the key to the entity it identifies, the inbound message, whereas getEntityQName
   * below names the key type itself.
   */
  @Override
  public QName getKeyedEntityQName()
  {
    return EmailInboundMessage.ENTITY_QNAME;
  }

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
