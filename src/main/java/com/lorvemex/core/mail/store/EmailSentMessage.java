/*
 * Holds a sent email's recipients string and its sent and written times on top of the shared
 * in/out message base, and binds them to XML in the core namespace. Identity comes only from the
 * message ID: getKey builds a key from it, setKeyProperties copies it back from a key, and getId
 * returns it. Each bound field has a deprecated twin property with the same element name but no
 * namespace. The twin reads old unqualified documents into the same field and writes nothing back
 * out.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.ValidateString;

import java.util.Date;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * propOrder also lists the deprecated twins, because JAXB needs every bound property in the list
 * once an order is given.
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( 
    name = "EmailSentMessage",
    namespace = "http://www.lorvemex.com/core",
    propOrder = 
    {
        "recipientsString",
        // Deprecated version of "recipientsString".
        "deprecatedRecipientsString",
        "dateTimeSent",
        // Deprecated version of "dateTimeSent".
        "deprecatedDateTimeSent",
        "dateTimeWritten",
        // Deprecated version of "dateTimeWritten".
        "deprecatedDateTimeWritten"
    }
)
@XmlRootElement(
    name = EmailSentMessage.ENTITY_NAME,
    namespace = "http://www.lorvemex.com/core"
)
public class EmailSentMessage
    extends BaseEmailInOutMessage<IEmailSentMessageKey> 
    implements IEmailSentMessage
{
    private static final Logger logger = Logger.getLogger(EmailSentMessage.class);
    
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "emailSentMessage";
    // The "core" prefix matches the one declared for this namespace in the package schema.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailSentMessage";
    // Pairs this type's data-type name with the IEmailSentMessage interface name rather than this
    // class name.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
            ENTITY_DATA_TYPE_NAME,
            IEmailSentMessage.class.getName());
    
    // Passed to ValidateString on setRecipientsString; the deprecated setter writes the same field
    // without that annotation.
    public static final int MAX_RECIPIENTS_STRING_LENGTH = 255;
    
    @XmlElement(name = PROPERTY_RECIPIENTS_STRING)
    private String recipientsString = null;

    @XmlElement(name = PROPERTY_DATETIME_SENT)
    private Date dateTimeSent = null;

    @XmlElement(name = PROPERTY_DATETIME_WRITTEN)
    private Date dateTimeWritten = null;

    public EmailSentMessage()
    {
    }

    @Override
    public String getRecipientsString()
    {
        return recipientsString;
    }

    @Override
    @ValidateString( maxLength = MAX_RECIPIENTS_STRING_LENGTH )
    public void setRecipientsString(String recipientsString)
    {
        this.recipientsString = recipientsString;
    }

    @Override
    public Date getDateTimeSent()
    {
        return dateTimeSent;
    }

    @Override
    public void setDateTimeSent(Date dateTimeSent)
    {
        this.dateTimeSent = dateTimeSent;
    }

    @Override
    public Date getDateTimeWritten()
    {
        return dateTimeWritten;
    }

    @Override
    public void setDateTimeWritten(Date dateTimeWritten)
    {
        this.dateTimeWritten = dateTimeWritten;
    }
    
    // Builds the copy with the no-arg constructor and copyProperties instead of Object.clone. The
    // Date fields end up as the same instances in both objects, because the getters and setters
    // pass references through.
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        EmailSentMessage  result = new EmailSentMessage();
        copyProperties(result);
        return result;
    }

    // Copies the base properties first through super, then status and this class's three fields. A
    // field added to this class must also be copied here, or clones will lose it.
    protected void copyProperties(EmailSentMessage emailMessage)
    {
        super.copyProperties(emailMessage);

        emailMessage.setStatus(getStatus());
        emailMessage.setRecipientsString(getRecipientsString());
        emailMessage.setDateTimeSent(getDateTimeSent());
        emailMessage.setDateTimeWritten(getDateTimeWritten());
    }
    
    // Builds a new key on each call from the current message ID, so keys handed out earlier do not
    // follow later ID changes.
    @Override
    public IEmailSentMessageKey getKey()
    {
        return new EmailSentMessageKey(getMessageId());
    }

    @Override
    public void setKeyProperties(IEmailSentMessageKey key)
    {
        setMessageId(key.getMessageId());
    }

    @Override
    public String getId()
    {
        return getMessageId();
    }

    @Override
    public void setId(String id)
    {
    }
    
    @Override
    public IApplicationProcessDataType getEntityDataType()
    {
        return ENTITY_DATA_TYPE;
    }
    
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

    //------------------------------------------------------------------------------
    // Backward compatibility code
    //------------------------------------------------------------------------------
    
    @XmlElement(name = PROPERTY_RECIPIENTS_STRING, namespace = "")
    public String getDeprecatedRecipientsString()
    {
        // Always null, so marshalling omits the unqualified element while unmarshalling still
        // reaches the setter below.
        return null;
    }

    public void setDeprecatedRecipientsString(String recipientsString)
    {
        // Shares the field with the qualified element, so when a document holds both, the one read
        // last wins.
        this.recipientsString = recipientsString;
    }

    @XmlElement(name = PROPERTY_DATETIME_SENT, namespace = "")
    public Date getDeprecatedDateTimeSent()
    {
        return null;
    }

    public void setDeprecatedDateTimeSent(Date dateTimeSent)
    {
        this.dateTimeSent = dateTimeSent;
    }

    @XmlElement(name = PROPERTY_DATETIME_WRITTEN, namespace = "")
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
        // JAXB calls this after reading the object; here it only passes control to the base class.
        super.afterUnmarshal(u, parent);
    }
}
