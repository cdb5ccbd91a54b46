/*
 * Holds the localised message texts for one basename and locale, identified by a key made from
 * those two values, and maps them to XML through JAXB. The message map is insertion-ordered and
 * hidden from JAXB. The private messagesArray getter and setter convert it to and from an array of
 * SingleMessage elements, so marshalling writes one message element per entry, in map order.
 * getKey builds a key from the current basename and locale, and setKeyProperties copies them back
 * from a key. The persistence id is kept apart from the key and is never marshalled.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An implementation of {@link com.lorvemex.core.localisation.IMessageResource}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageResource", namespace = "http://www.lorvemex.com/core", propOrder = {
    "basename", "localeKey",
    "description", "messagesArray", "lastUpdated"
})
@XmlRootElement(name = "messageResource", namespace = "http://www.lorvemex.com/core")
public class MessageResource implements IMessageResource, ITimestampedEntity {

    // Used only by setKeyProperties, to log a failed locale key clone.
    private static final Logger logger = Logger.getLogger(MessageResource.class);

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "messageResource";
    // Returned by getEntityQName here and as the server name by the message resource servers.
    public static final QName ENTITY_QNAME = new QName(
            "http://www.lorvemex.com/core",
            MessageResource.ENTITY_NAME,
            "core");
    @SuppressWarnings("hiding")
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.MessageResource";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            MessageResource.ENTITY_DATA_TYPE_NAME, MessageResource.class.getName());

    public static final String ENTITY_LIST_DATA_TYPE_NAME = "lorvemex.core.MessageResourceList";
    // The list data type names java.util.List, not this class.
    public static final IApplicationProcessDataType ENTITY_LIST_DATA_TYPE = new ApplicationProcessDataType(
            MessageResource.ENTITY_LIST_DATA_TYPE_NAME, List.class.getName());
    // Length limits read by the @ValidateString annotations in this class, MessageResourceItem and
    // MessageResourceKey.
    public static final int MAX_BASENAME_LENGTH = 100;
    public static final int MAX_MESSAGE_ID_LENGTH = 200;
    public static final int MAX_DESCRIPTION_LENGTH = 50;
    public static final int MAX_FRIENDLY_NAME_LENGTH = 30;
    @XmlElement(required = true)
    private String basename = null;
    @XmlElement(required = true, type = LocaleKey.class)
    private ILocaleKey localeKey = new LocaleKey();
    private String description = null;
    @XmlTransient
    private Map<String, String> messages = new LinkedHashMap<String, String>();
    private Date lastUpdated = null;
    /**
     * For managing an entity's persistence layer id.
     *
     */
    @XmlTransient
    private String id = null;

    /**
     * Construct a MessageResource instance.
     *
     */
    public MessageResource() {
    }

    public MessageResource(final String basename, final ILocaleKey localeKey) {
        this.basename = basename;
        this.localeKey = localeKey;
    }

    @Override
    @Required
    @Key
    @ValidateString(maxLength = MAX_BASENAME_LENGTH, minLength = 1)
    public void setBasename(final String basename) throws PropertyValidationException {
        this.basename = basename;
    }

    @Override
    public String getBasename() {
        // A null basename reads as the empty string here, but the field stays null, and getKey
        // passes the raw field on.
        return basename == null ? "" : this.basename;
    }

    @Override
    @Required
    public void setLocaleKey(final ILocaleKey localeKey) throws PropertyValidationException {
        this.localeKey = localeKey;
    }

    /**
     * Get this entity's {@link ILocaleKey}.
     *
     * @return localeKey as ILocaleKey.
     */
    @Override
    public ILocaleKey getLocaleKey() {
        return this.localeKey;
    }

    @ValidateString(maxLength = MAX_DESCRIPTION_LENGTH)
    public void setDescription(final String description) throws PropertyValidationException {
        this.description = description;
    }

    public String getDescription() {
        return this.description == null ? "" : this.description;
    }

    @SuppressWarnings("unused")
    public void setMessages(final Map<String, String> messages) throws PropertyValidationException {
        // Stores the caller's map itself, not a copy, so later changes made through either
        // reference are shared.
        this.messages = messages;
    }

    @Override
    public Map<String, String> getMessages() {
        return this.messages;
    }

    @Override
    public void addMessage(final String key, final String message) throws PropertyValidationException {
        // A duplicate key overwrites the earlier text.
        messages.put(key, message);
    }

    @Override
    public String getMessage(final String key) {
        // Returns null both for an absent key and for a key mapped to null; containsMessage tells
        // these two cases apart.
        return messages.get(key);
    }

    @Override
    public boolean containsMessage(final String key) {
        return messages.containsKey(key);
    }

    public void removeMessage(final String key) {
        this.messages.remove(key);
    }

    @Required
    public void setLastUpdated(final Date lastUpdated) throws PropertyValidationException {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public Date getLastUpdated() {
        return this.lastUpdated;
    }

    @Override
    public IMessageResourceKey getKey() {
        // Builds a new key on each call from the raw fields, passing this resource's own localeKey
        // object rather than a clone.
        return new MessageResourceKey(basename, localeKey);
    }

    @Override
    public void setKeyProperties(final IMessageResourceKey key) {
        try {
            this.basename = key.getBasename();
            // Cloning stops later changes to the key's locale from altering this resource. If the
            // clone throws, basename has already been assigned but localeKey keeps its old value.
            this.localeKey = (ILocaleKey) key.getLocaleKey().clone();
        }
        catch (CloneNotSupportedException exception) {
            logger.log(Logger.LOG_ERROR, "Exception while setting key properties", exception);
        }
    }

    /**
     * Get this entity's persistence layer identifier.
     *
     * @return id as String.
     */
    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Returns the {@link QName} of a MessageResource.
     *
     * @return QName; not null
     */
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }

    // Exposes the messages map to JAXB as an array of single messages
    @XmlElement(name = "message", type = SingleMessage.class)
    private SingleMessage[] getMessagesArray() {
        // The list is sized to the map, e.g. {greeting=Hello, bye=Goodbye} gives two SingleMessage
        // entries, greeting then bye.
        ArrayList<SingleMessage> list = new ArrayList<SingleMessage>(messages.size());
        for (String id : messages.keySet()) {
            list.add(new SingleMessage(id, messages.get(id)));
        }
        return list.toArray(new SingleMessage[list.size()]);
    }

    private void setMessagesArray(final SingleMessage[] array) {
        // Clearing first makes unmarshalled messages replace the current ones instead of merging
        // with them. If the array repeats a key, the last entry wins.
        messages.clear();
        for (SingleMessage message : array) {
            messages.put(message.getKey(), message.getMessage());
        }
    }

}
