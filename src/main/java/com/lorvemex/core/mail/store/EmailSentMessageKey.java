/*
 * Key for a sent message, holding only the message ID through its outbound-key base, and binding
 * to XML as its own root element in the core namespace.
 */
package com.lorvemex.core.mail.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType(
    name = "EmailSentMessageKey",
    namespace = "http://www.lorvemex.com/core"
)
@XmlRootElement(
    name = EmailSentMessageKey.ENTITY_NAME,
    namespace = "http://www.lorvemex.com/core"
)
public class EmailSentMessageKey
    extends EmailOutboundMessageKey
    implements IEmailSentMessageKey
{
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "emailSentMessageKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailSentMessageKey";
    
    /**
     * JAXB needs a no-arg constructor to create the key before filling it from XML.
     */
    public EmailSentMessageKey()
    {
    }
    
    public EmailSentMessageKey(String messageId)
    {
        super(messageId);
    }
    
    @Override
    public QName getKeyedEntityQName()
    {
        // Points back to the entity this key identifies, whereas getEntityQName names the key's
        // own XML element.
        return EmailSentMessage.ENTITY_QNAME;
    }
    
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
