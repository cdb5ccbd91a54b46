/*
 * Key for an attachment, made of a reference ID and the date and time it was written; the two
 * property constants name these parts.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

public interface IEmailAttachmentKey
extends IEntityKey
{
    
    public static final String PROPERTY_REFERENCE_ID = "referenceId";
    
    public static final String PROPERTY_DATE_TIME_WRITTEN = "dateTimeWritten";
    
    public void setReferenceId(String referenceId)
    throws PropertyValidationException;
    
    public String getReferenceId();
    
    public Date getDateTimeWritten();
    
    public void setDateTimeWritten(Date dateTimeWritten);
    
}
