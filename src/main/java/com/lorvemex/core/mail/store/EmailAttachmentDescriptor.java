package com.lorvemex.core.mail.store;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Contains metadata about an email attachment.
 * The {@link IEmailAttachmentDescriptor} interface describes an email attachment but stores no attachment data. Where
 * possible, it is preferrable to store or refer to an email attachment using a descriptor. An email attachment can be
 * large and email messages do not necessarily contain the data for all of its attachments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailAttachmentDescriptor", namespace = "http://www.lorvemex.com/core", propOrder = {
    "filename",
    "size",
    "uri",
    "dateTimeWritten",
    "storageType",
})
@XmlRootElement(name = EmailAttachmentDescriptor.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class EmailAttachmentDescriptor
    implements IEmailAttachmentDescriptor
{
    //******************************************************************************************************************
    //
    // Private constants
    //
    //******************************************************************************************************************
    private static final Logger logger = Logger.getLogger(EmailAttachmentDescriptor.class);
    // Fixed at 1, and changing it breaks deserialization of forms that are already stored.
    private static final long serialVersionUID = 1L;
    /**
     * The name of the entity as represented in an XML environment.
     */
    public static final String ENTITY_NAME = "emailAttachmentDescriptor";
    /**
     * The QName of the entity as represented in an XML environment.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /**
     * The name of the entity data type.
     */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailAttachmentDescriptor";
    /**
     * The entity data type.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
        IEmailAttachmentDescriptor.class.getName());
    //******************************************************************************************************************
    //
    // Private members
    //
    //******************************************************************************************************************

    private String filename = null;
    // All fields are bound by field access under their Java names, so renaming a field changes the
    // XML element name and the propOrder entry must match it.
    private String uri = null;
    // This is an Integer so that "not set" can be told apart internally. getSize still reports
    // unset as 0.
    private Integer size = null;
    private Date dateTimeWritten = null;
    // This is returned as it is, with no default, unlike filename and uri.
    private String storageType = null;

    //******************************************************************************************************************
    //
    // Public Methods
    //
    //******************************************************************************************************************

    /**
     * Sets the attachment filename.
     *
     * @param filename
     *            attachment filename
     */
    @Override
    public void setFilename(String filename)
        throws PropertyValidationException
    {
        this.filename = filename;
    }

    /**
     * Returns the attachment filename.
     *
     * @return attachment filename, or an empty string if not set
     */
    @Override
    public String getFilename()
    {
        // Null is reported as an empty string, so callers cannot tell an unset name from an empty
        // one.
        return (this.filename == null ? "" : this.filename);
    }

    /**
     * Sets the attachment URI.
     *
     * @param uri
     *            location of the attachment data
     */
    @Override
    public void setURI(String uri)
        throws PropertyValidationException
    {
        this.uri = uri;
    }

    /**
     * Returns the attachment URI.
     *
     * @return
     *          location of the attachment data as a string
     */
    @Override
    public String getURI()
    {
        // Null is reported as an empty string, just as for filename.
        return (this.uri == null ? "" : this.uri);
    }

    /**
     * Sets the attachment size.
     *
     * @param size
     *          identifies the amount of data that makes up the content of the attachment
     */
    @Override
    public void setSize(int size)
        throws PropertyValidationException
    {
        this.size = size;
    }

    /**
     * Returns the attachment size.
     *
     * @return size of the attachment
     */
    @Override
    public int getSize()
    {
        // Unset is reported as 0, so it cannot be told apart from an empty attachment.
        return (this.size == null ? 0 : this.size);
    }

    /**
     * Returns the attachment date and time written.
     *
     * @return
     *          the date and time this attachment descriptor was written
     */
    @Override
    public Date getDateTimeWritten()
    {
        // This may be null, and unlike EmailAttachment it has no lazy default.
        return (this.dateTimeWritten);
    }

    /**
     * Sets the attachment date and time written.
     *
     * @param dateTimeWritten
     *          the date and time this attachment descriptor was written
     */
    @Override
    public void setDateTimeWritten(Date dateTimeWritten)
    {
        this.dateTimeWritten = dateTimeWritten;
    }

    /**
     * Returns the storage type of the attachment.
     *
     * @return
     *          the storage type of the attachment
     */
    @Override
    public String getStorageType()
    {
        return (this.storageType);
    }

    /**
     * Sets the storage type of the attachment.
     *
     * @param storageType
     *          the attachment storage type
     */
    @Override
    public void setStorageType(String storageType)
    {
        this.storageType = storageType;
    }

    /**
     * Returns the entity data type.
     *
     * @return
     *          the entity data type
     */
    public IApplicationProcessDataType getEntityDataType()
    {
        return ENTITY_DATA_TYPE;
    }

    /**
     * Returns the entity qname.
     *
     * @return
     *          the entity qname
     */
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

}
