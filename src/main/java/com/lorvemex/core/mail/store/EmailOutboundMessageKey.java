/*
 * Identifies an outbound message by its message id, held by the shared email message key base, and
 * binds the key to XML under the same namespace as the message.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.mail.EmailMessageKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailOutboundMessageKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "emailOutboundMessageKey", namespace = "http://www.lorvemex.com/core")
public class EmailOutboundMessageKey
    extends EmailMessageKey
    implements IEmailOutboundMessageKey
{

  private static final long  serialVersionUID            = 1L;

  public static final String ENTITY_NAME                 = "emailOutboundMessageKey";

  public static final QName  ENTITY_QNAME                = new QName(
                                                             "http://www.lorvemex.com/core",
                                                             ENTITY_NAME, "core");
  public static final String ENTITY_DATA_TYPE_NAME       =
                                                             "lorvemex.core.mail.store.EmailOutboundMessageKey";

  /**
   * JAXB needs this no-argument constructor to create the key before setting its fields from XML.
   */
  public EmailOutboundMessageKey()
  {
    super();
  }

  public EmailOutboundMessageKey(String messageId)
  {
    super(messageId);
  }

  /**
   * Names the entity this key identifies, the outbound message, while getEntityQName below names
   * the key type itself.
   */
  @Override
  public QName getKeyedEntityQName()
  {
    return EmailOutboundMessage.ENTITY_QNAME;
  }

  @Override
  public QName getEntityQName()
  {
    return ENTITY_QNAME;
  }
}
