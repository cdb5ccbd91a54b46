/*
 * Draft message keyed by its own draft key, adding the time it was written and whether a reply is
 * expected.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.mail.IEmailMessage;

import java.util.Date;

public interface IEmailDraftMessage extends IEmailMessage<IEmailDraftMessageKey>
{

    public Date getDateTimeWritten();
    public void setDateTimeWritten(Date dateTimeWritten);

    public boolean getReplyExpected();
    public void setReplyExpected(boolean replyExpected);
    
}
