package com.lorvemex.core.mail.store;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.mail.EmailAttachmentHelper;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * An EmailAttachment object represents a single attachment to an email message.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmailAttachment", namespace = "http://www.lorvemex.com/core", propOrder = {
    "referenceId",
    "deprecatedReferenceId",

    "fileName",
    "deprecatedFileName",

    "dateTimeWritten",
    "deprecatedDateTimeWritten",

    "contentType",
    "deprecatedContentType",

    "contentId",
    "deprecatedContentId",

    "contentLength",
    "deprecatedContentLength",

    "xAttachmentId",
    "deprecatedXAttachmentId",

    "contentTransferEncoding",
    "deprecatedContentTransferEncoding",

    "dataForJAXB",
    "deprecatedData",

    "isDataStored"
})

@XmlRootElement(name = EmailAttachment.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")

public class EmailAttachment
    implements IEmailAttachment
{
    //******************************************************************************************************************
    //
    // Private constants
    //
    //******************************************************************************************************************

    private static final Logger logger = Logger.getLogger(EmailAttachment.class);

    // Fixed at 1 so that serialized forms written by earlier builds of this class still
    // deserialize, and changing it makes those forms unreadable.
    private static final long serialVersionUID = 1L;

    /**
     * The name of the entity as represented in an XML environment.
     */
    public static final String ENTITY_NAME = "emailAttachment";
    /**
     * The QName of the entity as represented in an XML environment.
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /**
     * The name of the entity data type as represented in an XML environment.
     */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailAttachment";
    /**
     * The entity data type.
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IEmailAttachment.class.getName());

    // This is the upper bound that @ValidateString enforces on setReferenceId. The generated UUID
    // string is 36 characters, so it fits within this bound.
    public static final int MAX_REFERENCE_ID_LENGTH = 50;

    //******************************************************************************************************************
    //
    // Private members
    //
    //******************************************************************************************************************
    @XmlElement(name = "referenceId")
    private String referenceId = null;

    // This field is part of the key together with referenceId. getDateTimeWritten fills it lazily,
    // so it stays null until it is first read or set.
    @XmlElement(name = "dateTimeWritten")
    private Date dateTimeWritten = null;

    @XmlElement(name = "fileName")
    private String fileName = null;

    @XmlElement(name = "contentType")
    private String contentType = null;

    @XmlElement(name = "contentId")
    private String contentId = null;

    // This is a primitive int, so an unset length reads as 0 rather than null.
    @XmlElement(name = "contentLength")
    private int contentLength = 0;

    @XmlElement(name = "xAttachmentId")
    private String xAttachmentId = null;

    @XmlElement(name = "contentTransferEncoding")
    private String contentTransferEncoding = null;

    // This field holds a File, an InputStream or a byte[], or null. It is excluded from field
    // binding, and only the byte[] form is marshalled, through getDataForJAXB.
    @XmlTransient
    private Object data = null;

    // This is kept as a Boolean so that false is stored as null, and the element is then left out
    // of the marshalled XML. setDataStored maintains that rule.
    @XmlElement(name = "isDataStored")
    private Boolean isDataStored = null;

    // This field is transient to JAXB, so the entity ID is never marshalled with the attachment.
    @XmlTransient
    private String id = null;

    /******************************************************************************************************************
     *
     * Public Methods
     *
     ******************************************************************************************************************/

    /**
     * Sets the system generated UUID for the attachment.
     *
     * @param referenceId
     *          System generated UUID for this attachment
     */

    @Override
    @Required
    @Key
    @ValidateString(minLength = 1, maxLength = MAX_REFERENCE_ID_LENGTH)

    public void setReferenceId(String referenceId)
        throws PropertyValidationException
    {
        // The validation annotations on this method set the rules: the value must be present and
        // must be 1 to MAX_REFERENCE_ID_LENGTH characters long.
        this.referenceId = referenceId;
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
        // The ID is generated lazily on first read. Once generated it stays fixed, so repeated
        // reads, and getKey, all see the same value.
        if (this.referenceId == null)
        {
            this.referenceId = UUID.randomUUID().toString();
        }

        return this.referenceId;
    }

    /**
     * Returns the file name of this attachment.
     *
     * @return
     *          the file name of the attachment as a string
     */
    @Override

    public String getFileName()
    {
        return this.fileName;
    }

    /**
     * Sets the file name of the data that makes up the content of this attachment.
     *
     * @param fileName
     *          the file name of the attachment
     */
    @Override

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * Returns the date and time this attachment was written.
     *
     * @return
     *          date and time written
     */

    @Override

    public Date getDateTimeWritten()
    {
        // The first read stamps the current time and keeps it. Reading this before the real write
        // time is set therefore fixes an earlier timestamp.
        if (this.dateTimeWritten == null)
        {
            this.dateTimeWritten = new Date();
        }

        return this.dateTimeWritten;
    }

    /**
     * Sets the date and time written.
     *
     * @param dateTimeWritten
     *          date time written
     */
    @Override

    public void setDateTimeWritten(Date dateTimeWritten)
    {
        this.dateTimeWritten = dateTimeWritten;
    }

    /**
     * Returns the content type of the attachment.
     *
     * @return
     *          content type of the attachment
     */
    @Override

    public String getContentType()
    {
        return this.contentType;
    }

    /**
     * Sets the content type of the attachment.
     *
     * @param contentType
     *          content type of the attachment
     */
    @Override

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    /**
     * Returns the content Id of the attachment.
     *
     * @return
     *          content Id of the attachment
     */
    @Override

    public String getContentId()
    {
        return this.contentId;
    }

    /**
     * Sets the content Id of the attachment.
     *
     * @param contentId
     *          content Id of the attachment
     */
    @Override

    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }

    /**
     * Returns the length of the attached file in bytes.
     *
     * @return
     *          length of the attached file
     */
    @Override

    public int getContentLength()
    {
        return this.contentLength;
    }

    /**
     * Sets the length of the attached file in bytes.
     *
     * @param contentLength
     *          length of the attached file
     */
    @Override

    public void setContentLength(int contentLength)
    {
        this.contentLength = contentLength;
    }

    /**
     * Returns the X-Attachment-Id of the attachment.
     *
     * @return
     *          X-Attachment-Id of the attachment
     */
    @Override

    public String getXAttachmentId()
    {
        return this.xAttachmentId;
    }

    /**
     * Sets the x-Attachment-Id of the attachment.
     *
     * @param attachmentId
     *          x-Attachment-Id of the attachment
     */
    @Override

    public void setXAttachmentId(String attachmentId)
    {
        this.xAttachmentId = attachmentId;
    }

    /**
     * Returns the content transfer encoding from the attachment header.
     *
     * @return
     *          content transfer encoding
     */
    @Override

    public String getContentTransferEncoding()
    {
        return this.contentTransferEncoding;
    }

    /**
     * Sets the content transfer encoding.
     *
     * @param contentTransferEncoding

     *          the information extracted from the attachment header
     */
    @Override

    public void setContentTransferEncoding(String contentTransferEncoding)
    {
        this.contentTransferEncoding = contentTransferEncoding;
    }

    /**
     * Returns the data as an object.  This object may be a File, InputStream or byte[].
     *
     * @return
     *          the objectified data
     */
    @Override

    public Object getData()
    {
        // This returns whatever form was stored. Callers must handle File, InputStream, byte[] and
        // null.
        return (this.data);
    }

    /**
     * Sets the data. A String is stored as its bytes.
     *
     * @param data
     *          the objectified data
     * @throws PropertyValidationException
     *          when the data object is not a File, InputStream, byte[] or String
     */

    @Override

    public void setData(Object data)
        throws PropertyValidationException
    {
        // Null is accepted here, and it clears the data, so getDataInputStream then falls back to
        // EmailAttachmentHelper.getFile.
        if ((data == null) ||
            (data instanceof File) ||
            (data instanceof InputStream) ||
            (data instanceof byte[]))
        {
            this.data = data;
        }
        else if (data instanceof String)
        {
            // The bytes come from the platform default charset, so the same String can produce
            // different bytes on differently configured hosts.
            this.data = ((String) data).getBytes();
        }
        else
        {
            // Any other type is rejected and the previous data is left unchanged.
            throw new PropertyValidationException("data", data, "InvalidType", "INVALID_TYPE");
        }
    }

    /**
     * Returns an InputStream for the attachment's data.
     *
     * @return
     *          InputStream for the attachment's data
     *
     * @throws IOException
     */
    @Override

    @XmlTransient
    public InputStream getDataInputStream()
        throws IOException
    {
        InputStream stream = null;

        // When no data is held in memory, the file is taken from EmailAttachmentHelper. The result
        // is null when the helper returns no file.
        if (this.data == null)
        {
            File file = EmailAttachmentHelper.getFile(this);

            if (file != null)
            {
                // Each call opens a new stream, and the caller owns it and must close it.
                stream = new FileInputStream(file);
            }
        }
        else if (this.data instanceof File)
        {
            stream = new FileInputStream((File) this.data);
        }
        else if (this.data instanceof InputStream)
        {
            // A held InputStream is returned as it is rather than wrapped. A second call gets the
            // same stream, already read from.
            stream = (InputStream) this.data;
        }
        else if (this.data instanceof byte[])
        {
           // A new stream over the same array is returned on each call, so byte[] data can be read
           // more than once.
           stream = new ByteArrayInputStream((byte[]) this.data);
        }

        // This is null when the data is empty and no file exists, and callers must check for that.
        return stream;
    }

    /**
     * Returns true if the data for this attachment has been stored to Attachment Storage.
     *
     * @return true if the data for this attachment has been stored
     */
    @Override

    public boolean isDataStored()
    {
        // A missing value counts as false.
        return this.isDataStored == null ? false : this.isDataStored;
    }

    /**
     * Sets whether the data for this attachment has been stored to Attachment Storage.
     *
     * @param isDataStored
     *          true if the data for this attachment has been stored
     */
    @Override

    public void setDataStored(boolean isDataStored)
        throws PropertyValidationException
    {
        // False is stored as null so that the isDataStored element is left out of XML for
        // attachments whose data is not stored.
        this.isDataStored = isDataStored ? isDataStored : null;
    }

    /******************************************************************************************************************
     *
     * ILinkedValue Methods
     *
     ******************************************************************************************************************/

    /**
     * Returns the entity key.
     *
     * @return entity key
     */

    @Override

    public IEmailAttachmentKey getKey()
    {
        // getReferenceId is called here so that a key built before any ID was assigned still gets
        // the lazily generated UUID. The date is read from the field directly, so it may be null
        // in the key.
        return new EmailAttachmentKey(getReferenceId(), this.dateTimeWritten);
    }

    /**
     * Sets the entity key.
     *
     * @param key
     *          entity key
     */

    @Override

    public void setKeyProperties(IEmailAttachmentKey key)
    {
        // This overwrites both key parts. If the key holds nulls, the next read of each getter
        // generates a new value.
        this.referenceId = key.getReferenceId();
        // If the key carries no date, the next read of getDateTimeWritten stamps the current time.
        this.dateTimeWritten = key.getDateTimeWritten();
    }

    /**
     * Returns the entity ID.
     *
     * @return
     *          entity ID
     */

    @Override

    public String getId()
    {
        return this.id;
    }

    /**
     * Sets the entity ID.
     *
     * @param id
     *          entity ID
     */

    @Override

    public void setId(String id)
    {
        this.id = id;
    }

    /******************************************************************************************************************
     *
     * EntityJAXB Methods
     *
     ******************************************************************************************************************/

    /**
     * This method is used by the JAXB Marshaller to retrieve the data property of the object.
     *
     * @return
     *          data
     */
    @XmlElement(name = "data")

    private Object getDataForJAXB()
    {
        // Only in-memory bytes are marshalled. File and InputStream data produce no data element.
        return (this.data instanceof byte[]) ? this.data : null;
    }

    /**
     * This method is used by the JAXB Marshaller to set the data property of the object.
     *
     * @param data
     */
    private void setDataForJAXB(Object data)
    {
        // Unmarshalled data is assigned without the type check in setData.
        this.data = data;
    }

    /**
     * Returns the entity data type.
     *
     * @return
     *          entity data type
     */
    public IApplicationProcessDataType getEntityDataType()
    {
        return ENTITY_DATA_TYPE;
    }

    /**
     * Returns the entity QName.
     *
     * @return
     *          entity QName
     */
    @Override

    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "referenceId", namespace = "")
    public String getDeprecatedReferenceId()
    {
        // The getter always returns null, so these legacy no-namespace elements are read on input
        // but never written. The same pattern repeats for each Deprecated pair below.
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedReferenceId(String referenceId)
    {
        // An element named referenceId with no namespace lands in the same field as the namespaced
        // one, so older XML still loads.
        this.referenceId = referenceId;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "fileName", namespace = "")
    public String getDeprecatedFileName()
    {
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedFileName(String fileName)
    {
        this.fileName = fileName;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "dateTimeWritten", namespace = "")
    public Date getDeprecatedDateTimeWritten()
    {
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedDateTimeWritten(Date dateTimeWritten)
    {
        this.dateTimeWritten = dateTimeWritten;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "contentType", namespace = "")
    public String getDeprecatedContentType()
    {
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedContentType(String contentType)
    {
        this.contentType = contentType;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "contentId", namespace = "")
    public String getDeprecatedContentId()
    {
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedContentId(String contentId)
    {
        this.contentId = contentId;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "contentLength", namespace = "")
    public Integer getDeprecatedContentLength()
    {
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedContentLength(Integer contentLength)
    {
        // Unboxing a null Integer here throws NullPointerException, so an empty legacy
        // contentLength element cannot be set this way.
        this.contentLength = contentLength;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "xAttachmentId", namespace = "")
    public String getDeprecatedXAttachmentId()
    {
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedXAttachmentId(String xAttachmentId)
    {
        this.xAttachmentId = xAttachmentId;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "contentTransferEncoding", namespace = "")
    public String getDeprecatedContentTransferEncoding()
    {
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedContentTransferEncoding(String contentTransferEncoding)
    {
        this.contentTransferEncoding = contentTransferEncoding;
    }

    /**
     * Deprecated
     */
    @XmlElement(name = "data", namespace = "")
    public Object getDeprecatedData()
    {
        return null;
    }

    /**
     * Deprecated
     */
    public void setDeprecatedData(Object data)
    {
        // This stores any object without the type check in setData, so data read through this path
        // may be a type that getDataInputStream ignores, and that method then returns null.
        this.data = data;
    }
}
