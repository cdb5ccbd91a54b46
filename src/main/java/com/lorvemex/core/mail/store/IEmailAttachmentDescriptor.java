/*
 * Describes a stored attachment by file name, URI, size, write time and storage type, without
 * holding its data. The setters for name, URI and size may reject values with a validation
 * exception.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IEmailAttachmentDescriptor
extends IEntity
{
    
    /**
     * Storage type values for attachments kept in the database or on the file system.
     */
    public static final String STORAGE_TYPE_DATABASE = "DATABASE";
    public static final String STORAGE_TYPE_FILE_SYSTEM = "FILE_SYSTEM";
    
    public void setFilename(String filename) throws PropertyValidationException;
    public String getFilename();
    
    public void setURI(String uri) throws PropertyValidationException;
    public String getURI();
    
    public void setSize(int size) throws PropertyValidationException;
    public int getSize();
    
    public Date getDateTimeWritten();
    public void setDateTimeWritten(Date dateTimeWritten);
    
    public String getStorageType();
    public void setStorageType(String storageType);
    
}
