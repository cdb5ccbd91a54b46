package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.validators.Key;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The EmailAttachmentKey is used to uniquely identify an {@link IEmailAttachment} within an application.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailAttachmentKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = EmailAttachmentKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")

public class EmailAttachmentKey
    extends BaseEntityKey
    implements IEmailAttachmentKey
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
    public static final String ENTITY_NAME = "emailAttachmentKey";
    /**
     * The QName of the entity as represented in an XML environment.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /**
     * The name of the entity data type.
     */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailAttachmentKey";

    //******************************************************************************************************************
    //
    // Private members
    //
    //******************************************************************************************************************

    @XmlTransient
    private String referenceId = "";

    /**
     * Both key fields are excluded from JAXB field binding, so they do not appear as fields in the
     * key's XML.
     */
    @XmlTransient
    private Date dateTimeWritten = null;

    //******************************************************************************************************************
    //
    // Constructors
    //
    //******************************************************************************************************************

    /**
     * Constructor
     */
    public EmailAttachmentKey()
    {
    }

    /**
     * Constructor
     *
     * @param referenceId
     *          system generated UUID
     *
     * @param dateTimeWritten
     *          when this email attachment was written
     */
    public EmailAttachmentKey(String referenceId, Date dateTimeWritten)
    {
        // The arguments are stored as they are, so a null referenceId replaces the empty-string
        // default.
        this.referenceId = referenceId;
        this.dateTimeWritten = dateTimeWritten;
    }

    //******************************************************************************************************************
    //
    // Public Methods
    //
    //******************************************************************************************************************

    /**
     * Returns the qualified name of the entity.
     *
     * @return
     *          QName of the entity.
     */
    @Override
    public QName getKeyedEntityQName()
    {
        return EmailAttachment.ENTITY_QNAME;
    }

    /**
     * Sets the system generated UUID for the attachment.
     *
     * @param referenceId
     *          System generated UUID for this attachment
     */

    @Override
    @Key

    public void setReferenceId(String referenceId)
        throws PropertyValidationException
    {
        this.referenceId = referenceId;

        // Only a change to the reference ID marks the key dirty. setDateTimeWritten does not.
        markDirty();
    }

    /**
     * Returns the system generated UUID for this email attachment.
     *
     * @return
     *          referenceId
     */

    @Override

    public String getReferenceId()
    {
        return (this.referenceId);
    }

    /**
     * Returns the date and time this attachment was written.
     *
     * @return
     *          the date and time this attachment was written
     */
    @Override

    public Date getDateTimeWritten()
    {
        return this.dateTimeWritten;
    }

    /**
     * Sets the date and time this attachment was written.
     *
     * @param dateTimeWritten
     *          the date and time this attachment was written
     */
    @Override

    public void setDateTimeWritten(Date dateTimeWritten)
    {
        // This does not call markDirty, unlike setReferenceId.
        this.dateTimeWritten = dateTimeWritten;
    }

    /**
     * Returns a read-only two-dimensional array of the individually named components of the key.
     *
     * @return
     *          individually named components of the key
     */

    @Override

    public String[][] getComponents()
    {
        // The date component is formatted to second precision, so two keys whose times differ only
        // in milliseconds give the same component string.
        String[][] components = new String[][]{
            { "referenceId", this.referenceId },
            { "dateTimeWritten", DateUtils.formatYYYYMMDDhhmmss(this.dateTimeWritten) }
        };

        return components;
    }

    //******************************************************************************************************************
    //
    // Protected Methods
    //
    //******************************************************************************************************************

    /**
     * Returns the reference ID as the primary ID.
     */

    protected String getPrimaryId()
    {
        return (getReferenceId());
    }

    /**
     * Sets the reference ID from the primary ID.
     */

    protected void setPrimaryId(String primaryId)
        throws PropertyValidationException
    {
        // This goes through setReferenceId so that a primary-ID change also marks the key dirty.
        setReferenceId(primaryId);
    }

    //******************************************************************************************************************
    //
    // IEntityJAXB Methods
    //
    //******************************************************************************************************************

    /**
     * Returns the entity QName for an email attachment key.
     *
     * @return EmailAttachmentKey.ENTITY_QNAME
     */
    @Override

    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
