/*
 * Carries a single localised message as a JAXB-mapped value: its basename, message id, locale key,
 * text and an optional type. The three constructors give an empty instance, an instance addressed
 * by base, id and locale, and a bare text. The setters only assign. Their validation annotations,
 * whose limits come from MessageResource, are not checked anywhere in this class.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Simple implementation of IMessageResourceItem.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageResourceItem", namespace = "http://www.lorvemex.com/core",
        propOrder = {"messageBase", "messageId", "localeKey", "messageText", "messageType"})
@XmlRootElement(name = MessageResourceItem.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class MessageResourceItem
        implements IMessageResourceItem {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "messageResourceItem";
    public static final QName ENTITY_QNAME = new QName(
            "http://www.lorvemex.com/core",
            ENTITY_NAME,
            "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.messageResourceItem";
    // Registers the interface name, IMessageResourceItem, as the data type's class.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            ENTITY_DATA_TYPE_NAME, IMessageResourceItem.class.getName());
    @XmlElement
    private String messageBase = null;
    @XmlElement
    private String messageId = null;
    @XmlElement(required = true, type = LocaleKey.class)
    private ILocaleKey localeKey = new LocaleKey();
    @XmlElement(required = true)
    private String messageText = null;
    @XmlElement
    private String messageType = null;

    /**
     * Construct an empty instance.
     *
     */
    public MessageResourceItem() {
    }

    // Leaves messageText and messageType null.
    public MessageResourceItem(final String messageBase, final String messageId, final ILocaleKey localeKey) {
        this.messageBase = messageBase;
        this.messageId = messageId;
        this.localeKey = localeKey;
    }

    // Leaves base and id null and keeps the default LocaleKey.
    public MessageResourceItem(final String messageText) {
        this.messageText = messageText;
    }

    // Shares the 100-character basename limit with MessageResource.
    @ValidateString(maxLength = MessageResource.MAX_BASENAME_LENGTH)
    public void setMessageBase(final String messageBase) {
        this.messageBase = messageBase;
    }

    public String getMessageBase() {
        return messageBase;
    }

    // Limited to MAX_MESSAGE_ID_LENGTH, 200 characters.
    @ValidateString(maxLength = MessageResource.MAX_MESSAGE_ID_LENGTH)
    public void setMessageId(final String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setLocaleKey(final ILocaleKey localeKey) {
        this.localeKey = localeKey;
    }

    public ILocaleKey getLocaleKey() {
        return this.localeKey;
    }

    @Required
    public void setMessageText(final String messageText) {
        this.messageText = messageText;
    }

    public String getMessageText() {
        return messageText;
    }

    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    public String getMessageType() {
        return messageType;
    }

    // Optional free text with no validation annotation.
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
