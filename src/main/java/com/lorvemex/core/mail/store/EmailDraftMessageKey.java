package com.lorvemex.core.mail.store;

import com.lorvemex.core.mail.EmailMessageKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * EmailDraftMessageKey class represents the unique ID of an email draft message as it is stored in the database.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailDraftMessageKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = EmailDraftMessageKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")

public class EmailDraftMessageKey
    extends EmailMessageKey
    implements IEmailDraftMessageKey
{
    //******************************************************************************************************************
    //
    // Private constants
    //
    //******************************************************************************************************************

    private static final long serialVersionUID = 1L;

    /**
     * The name of the entity as represented in an XML environment.
     */
    public static final String ENTITY_NAME = "emailDraftMessageKey";
    /**
     * The QName of the entity as represented in an XML environment.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /**
     * The name of the entity data type.
     */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailDraftMessageKey";

    //******************************************************************************************************************
    //
    // Constructors
    //
    //******************************************************************************************************************

    /**
     * Constructor
     */
    public EmailDraftMessageKey()
    {
    }

    /**
     * Constructor
     *
     * @param messageId
     *          email message Id
     */
    public EmailDraftMessageKey(String messageId)
    {
        // The message ID is held by EmailMessageKey, and this class adds only the QNames.
        super(messageId);
    }

    //******************************************************************************************************************
    //
    // Public Methods
    //
    //******************************************************************************************************************

    /**
     * Returns the QName for an email draft message entity.
     *
     * @return
     *          email draft message entity QName
     */

    @Override

    public QName getKeyedEntityQName()
    {
        // The keyed entity is EmailDraftMessage, not this key type.
        return EmailDraftMessage.ENTITY_QNAME;
    }

    //******************************************************************************************************************
    //
    // IEntityJAXB Methods
    //
    //******************************************************************************************************************

    /**
     * Returns the QName.
     *
     * @return qname
     */
    @Override

    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

}
