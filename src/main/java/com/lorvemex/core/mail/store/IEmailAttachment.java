package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * An attachment of an email message, keyed by reference ID and the date and
 * time it was written.
 */
public interface IEmailAttachment
extends IKeyedEntity<IEmailAttachmentKey>
{
    /**
     * Header names and the URL prefix used to refer to attachments.
     */
    public static final String CONTENT_TRANSFER_ENCODING_HEADER = "Content-Transfer-Encoding";
    public static final String X_ATTACHMENT_ID_HEADER = "X-Attachment-Id";
    public static final String ATTACHMENT_URL_PREFIX = "attachment://";
    
    public static final String PROPERTY_REFERENCE_ID = "referenceId";
    public static final String PROPERTY_CONTENT_ID = "contentId";

    /**
     * The reference ID together with the written time makes up the attachment key.
     */
    public void setReferenceId(String referenceId)
    throws PropertyValidationException;
    
    public String getReferenceId();
    
    
    public Date getDateTimeWritten();
    public void setDateTimeWritten(Date dateTimeWritten);
    
    public String getFileName();
    public void setFileName(String fileName)
    throws PropertyValidationException;
    
    public String getContentType();
    public void setContentType(String contentType);
    
    public String getContentId();
    public void setContentId(String contentId);
    
    /**
     * Length held as an int, so it is limited to Integer.MAX_VALUE.
     */
    public int getContentLength();
    public void setContentLength(int contentLength);
    
    public String getXAttachmentId(); 
    public void setXAttachmentId(String attachmentId);
    
    public String getContentTransferEncoding();
    public void setContentTransferEncoding(String contentTransferEncoding);

    /**
     * The data is untyped here; its accepted types depend on the implementation.
     */
    public void setData(Object data)
    throws PropertyValidationException;
    
    public Object getData();
    
    /**
     * Returns the attachment data as a stream.
     * 
     * @throws IOException
     */
    public InputStream getDataInputStream()
    throws IOException;
    
    /**
     * Sets whether the attachment data has been stored.
     * 
     * @param dataStored
     * @throws PropertyValidationException
     */
    public void setDataStored(boolean dataStored)
    throws PropertyValidationException;
    
    /**
     * Returns whether the attachment data has been stored.
     */
    public boolean isDataStored();
    
}
