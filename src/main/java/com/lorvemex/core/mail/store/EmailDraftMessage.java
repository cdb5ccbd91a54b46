package com.lorvemex.core.mail.store;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.mail.EmailMessage;
import com.lorvemex.core.utilities.Logger;

import java.util.Date;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * EmailDraftMessage represents an email draft message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailDraftMessage", namespace = "http://www.lorvemex.com/core", propOrder = {
    "dateTimeWritten",
    "deprecatedDateTimeWritten",

    "replyExpected",
    "deprecatedReplyExpected",
})
@XmlRootElement(name = EmailDraftMessage.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")

public class EmailDraftMessage
    extends EmailMessage<IEmailDraftMessageKey>
    implements IEmailDraftMessage
{
    //******************************************************************************************************************
    //
    // Private constants
    //
    //******************************************************************************************************************

    private static final Logger logger = Logger.getLogger(EmailDraftMessage.class);

    // Fixed at 1, and changing it breaks deserialization of forms that are already stored.
    private static final long serialVersionUID = 1L;

    /**
     * The name of the entity as represented in an XML environment.
     */
    public static final String ENTITY_NAME = "emailDraftMessage";
    /**
     * The QName of the entity as represented in an XML environment.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /**
     * The name of the entity data type.
     */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailDraftMessage";
    /**
     * The entity data type.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IEmailDraftMessage.class.getName());

    //******************************************************************************************************************
    //
    // Private members
    //
    //******************************************************************************************************************

    @XmlElement(name = "dateTimeWritten")
    private Date dateTimeWritten = null;

    // This is a primitive, so it defaults to false when the element is missing.
    @XmlElement(name = "replyExpected")
    private boolean replyExpected = false;

    //******************************************************************************************************************
    //
    // Public Methods
    //
    //******************************************************************************************************************

    /**
     * returns the date and time this email message was written.
     *
     * @return
     *          the date and time this email message was written.
     */

    @Override

    public Date getDateTimeWritten()
    {
        return this.dateTimeWritten;
    }

    /**
     * Sets the date and time this email message was written.
     *
     * @param dateTimeWritten
     *          the date and time this email message was written.
     */
    @Override

    public void setDateTimeWritten(Date dateTimeWritten)
    {
        this.dateTimeWritten = dateTimeWritten;
    }

    /**
     * Returns in indication if a reply is expected.
     *
     * @return
     *          reply expected indication.
     */
    @Override

    public boolean getReplyExpected()
    {
        return this.replyExpected;
    }

    /**
     * Sets the indication if a reply is expected.
     *
     * @param replyExpected
     *          reply expected indication to set.
     */

    @Override

    public void setReplyExpected(boolean replyExpected)
    {
        this.replyExpected = replyExpected;
    }

    //******************************************************************************************************************
    //
    // IEmailDraftMessage Methods
    //
    //******************************************************************************************************************

    /**
     * Returns the entity key.
     *
     * @return entity key
     */
    @Override
    public IEmailDraftMessageKey getKey()
    {
        // The key is built only from the message ID, and dateTimeWritten plays no part in
        // identity.
        return new EmailDraftMessageKey(this.getMessageId());
    }

    /**
     * Sets the entity key properties for this instance.
     * @param key
     *          entity key
     */

    @Override

    public void setKeyProperties(IEmailDraftMessageKey key)
    {
        setMessageId(key.getMessageId());
    }

    /**
     * Returns the unique entity ID.
     *
     * @return
     *          email draft message ID
     */

    @Override

    public String getId()
    {
        // The entity ID is the message ID, so setId has nothing of its own to store.
        return this.getMessageId();
    }

    /**
     * Method not used
     *
     * @param id
     */
    @Override

    public void setId(String id)
    {
        // Do nothing.
    }

    /**
     * Returns the email draft message data type.
     *
     * @return
     *          email draft message data type
     */
    public IApplicationProcessDataType getEntityDataType()
    {
        return ENTITY_DATA_TYPE;
    }

    /**
     * Returns the QName for an email draft message entity.
     *
     * @return
     *          email draft message entity QName
     */
    @Override

    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

    //******************************************************************************************************************
    //
    // IXMLEntityBase Methods
    //
    //******************************************************************************************************************

    /**
     * Deprecated
     */
    @XmlElement(name = "dateTimeWritten", namespace = "")

    public Date getDeprecatedDateTimeWritten()
    {
        // This returns null so that the legacy no-namespace element is read but never written.
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedDateTimeWritten(Date dateTimeWritten)
    {
        // Older XML without the namespace sets the same field as the current element.
        this.dateTimeWritten = dateTimeWritten;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "replyExpected", namespace = "")

    public Boolean getDeprecatedReplyExpected()
    {
        // Unlike the other deprecated getters this returns the value, so replyExpected is written
        // twice, once in each namespace.
        return this.replyExpected;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedReplyExpected(Boolean replyExpected)
    {
        // Unboxing a null Boolean here throws NullPointerException.
        this.replyExpected = replyExpected;
    }

    /**
     * Called from JAXB after an object is unmarshalled.
     *
     * @param unmarshaller
     *          the unmarshaller
     *
     * @param parent
     *          the parent object, if exists
     */
    @Override

    public void afterUnmarshal(Unmarshaller unmarshaller, Object parent)
    {
        // This overrides the method only to delegate, so the base class unmarshal handling still
        // runs.
        super.afterUnmarshal(unmarshaller, parent);
    }
}
