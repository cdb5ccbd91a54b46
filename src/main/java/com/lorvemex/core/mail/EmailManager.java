/*
 * Moves stored email through outbound, sent and inbound records, and opens mail receiving
 * sessions. sendEmail loads one outbound message under an update lock, saves inbound copies for
 * local recipients, hands a clone to an IMailSender, records a sent record and deletes the
 * outbound row, all in one transaction of the current data access session. A success flag then
 * tells a finally block whether to commit or roll back. routeInternalEmails does the same for a
 * batch of NEW, LOCAL outbound messages with no sender involved, one transaction per message. The
 * static translate methods copy fields between record types, and the session factory picks IMAP4
 * or POP3 by server type.
 */
package com.lorvemex.core.mail;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.TextValueFilter;
import com.lorvemex.core.mail.store.EmailInboundMessage;
import com.lorvemex.core.mail.store.EmailOutboundMessage;
import com.lorvemex.core.mail.store.EmailSentMessage;
import com.lorvemex.core.mail.store.EmailSentMessageKey;
import com.lorvemex.core.mail.store.IBaseEmailInOutMessage;
import com.lorvemex.core.mail.store.IEmailDraftMessage;
import com.lorvemex.core.mail.store.IEmailInboundMessage;
import com.lorvemex.core.mail.store.IEmailInboundMessageServer;
import com.lorvemex.core.mail.store.IEmailOutboundMessage;
import com.lorvemex.core.mail.store.IEmailOutboundMessageKey;
import com.lorvemex.core.mail.store.IEmailOutboundMessageServer;
import com.lorvemex.core.mail.store.IEmailSentMessage;
import com.lorvemex.core.mail.store.IEmailSentMessageKey;
import com.lorvemex.core.mail.store.IEmailSentMessageServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no per-call state besides the static logger: each call looks up the entity servers and the
 * current data access session itself.
 */
public class EmailManager implements IEmailManager
{
    private static final Logger logger = Logger.getLogger( EmailManager.class );

    /**
     * Create mail JavaMail API implementation based receiving session. Unencrypted
     * connection by default. If needs to be connecting with StartTLS - the overload
     * taking an EncryptionType should be explicitly called instead.
     */
    public static IJavaMailSession createMailReceiveSession( EmailReceivingServerType serverType,
                                                             String host,
                                                             int port )
            throws MailException
    {
        // Delegates with EncryptionType.NONE and fallback disabled, so the same argument checks
        // apply.
        return createMailReceiveSession(serverType, host, port, EncryptionType.NONE, false);
    }
    
    /**
     * Create mail JavaMail API implementation based receiving session using the given
     * encryption type. IMAP4 servers get an IMAP4 session, all others a POP3 session.
     */
    public static IJavaMailSession createMailReceiveSession( EmailReceivingServerType serverType,
                                                             String host,
                                                             int port,
                                                             EncryptionType encryption,
                                                             boolean allowFallback )
                                                                     throws MailException
    {
        // Rejects a null server type, a null or empty host and a negative port, while port 0
        // passes. For example, an empty host or port -1 throws MailException before any session
        // object is built.
        if( serverType == null || host == null || host.length() == 0 || port < 0 )
        {
            throw new MailException( "Cannot create mail receive session for parameters (serverType=;"
                    + serverType + "host=" + host + ";port=" + port + ")" );
        }
        // Only IMAP4 is matched by name, so the default branch gives every other receiving server
        // type a POP3 session.
        switch( serverType )
        {
        case IMAP4:
            return new JavaMailIMAP4Session( host, port, encryption, allowFallback );

        default:
            return new JavaMailPOP3Session( host, port, encryption, allowFallback );
        }
    }

    /**
     * Translates to OutboundMessage from DraftMessage
     */
    public static IEmailOutboundMessage<IEmailOutboundMessageKey> translateToOutboundMessage( IEmailDraftMessage draftMessage )
    {
        // The new record starts empty and is filled below, and its status is always set to NEW
        // rather than copied from the draft.
        IEmailOutboundMessage<IEmailOutboundMessageKey> outboundMessage = new EmailOutboundMessage();

        // Any exception, including a NullPointerException from a null draft, is only logged. The
        // caller then gets a record filled up to the failing step, which for a null draft is a
        // blank outbound message without even the NEW status.
        try
        {
            outboundMessage.setContent( draftMessage.getContent() );
            outboundMessage.setDateTimeWritten( draftMessage.getDateTimeWritten() );
            outboundMessage.setMessageId( draftMessage.getMessageId() );
            outboundMessage.setMailBoxName( draftMessage.getMailBoxName() );
            outboundMessage.setReplyExpected( draftMessage.getReplyExpected() );
            outboundMessage.setSender( draftMessage.getSender() );
            outboundMessage.setStatus( EmailStatus.NEW );
            outboundMessage.setSubject( draftMessage.getSubject() );
            outboundMessage.getRecipient().addAll( draftMessage.getRecipient() );
            outboundMessage.getCcRecipient().addAll( draftMessage.getCcRecipient() );
            outboundMessage.getAttachments().addAll( draftMessage.getAttachments() );

            // Each alternative body is rebuilt as a new EmailBodyContent from its content type,
            // content and related attachment ids, rather than adding the draft's own object.
            for( IEmailBodyContent altContent : draftMessage.getAlternativeContent() )
            {
                outboundMessage.getAlternativeContent().add(
                                                             new EmailBodyContent( altContent.getContentType(),
                                                                                   altContent.getContent(),
                                                                                   altContent.getRelatedAttachmentIds() ) );
            }
        }
        catch( Exception e )
        {
            logger.log( Logger.LOG_ERROR, "Error in creating Outbound message correspond to draft message", e );
        }

        return outboundMessage;
    }

    /**
     * Translate to SentMessage from OutboundMessage
     */
    public static IEmailSentMessage translateToSentMessage( IEmailOutboundMessage<IEmailOutboundMessageKey> outboundMessage )
    {
        // Built the same way as the outbound copy, but it keeps the outbound status, copies the
        // transport type and stamps the send time from the current clock. Errors inside are logged
        // and the partly filled record is returned.
        EmailSentMessage sentMessage = new EmailSentMessage();

        try
        {
            sentMessage.setContent( outboundMessage.getContent() );
            sentMessage.setDateTimeSent( Calendar.getInstance().getTime() );
            sentMessage.setDateTimeWritten( outboundMessage.getDateTimeWritten() );
            sentMessage.setMessageId( outboundMessage.getMessageId() );
            sentMessage.setMailBoxName( outboundMessage.getMailBoxName() );
            sentMessage.setReplyExpected( outboundMessage.getReplyExpected() );
            sentMessage.setSender( outboundMessage.getSender() );
            sentMessage.setStatus( outboundMessage.getStatus() );
            sentMessage.setSubject( outboundMessage.getSubject() );
            sentMessage.setTransportType( outboundMessage.getTransportType() );
            sentMessage.getRecipient().addAll( outboundMessage.getRecipient() );
            sentMessage.getAttachments().addAll( outboundMessage.getAttachments() );
            
            // Joins the recipients with semicolons and no trailing separator. Recipients r1 and r2
            // give "r1;r2", a single recipient gives just that address, and an empty list gives an
            // empty string.
            StringBuilder recipientsStringBuilder = new StringBuilder();
            for(Iterator<String> recipientIterator = sentMessage.getRecipient().iterator(); recipientIterator.hasNext();)
            {
                recipientsStringBuilder.append( recipientIterator.next() );
                if( recipientIterator.hasNext() )
                {
                    recipientsStringBuilder.append( ";" );
                }
            }

            for( IEmailBodyContent altContent : outboundMessage.getAlternativeContent() )
            {
                sentMessage.getAlternativeContent().add(
                                                         new EmailBodyContent( altContent.getContentType(),
                                                                               altContent.getContent(),
                                                                               altContent.getRelatedAttachmentIds() ) );
            }
            
            // Set only after the alternative content is copied, so an exception in either loop
            // leaves the recipients string unset on the returned record.
            sentMessage.setRecipientsString( recipientsStringBuilder.toString() );
        }
        catch( Exception e )
        {
            logger.log( Logger.LOG_ERROR, "Error in creating Sent message correspond to Out-Bound message", e );
        }

        return sentMessage;
    }

    /**
     * Sends one stored outbound message and returns its sent record, or null when the row could
     * not be loaded. The steps run in a fixed order: lock the outbound row, save local inbox
     * copies, find or build the sent record, send only if that record is not already SENT, and
     * delete the outbound row last. The mail sending session is closed on every path.
     */
    @Override
    public IEmailSentMessage sendEmail( IEmailOutboundMessageKey messageKey,
                                   IMailSender sender,
                                   IEmailServerSession mailSendingSession )
            throws MailException
    {
        IDataAccessTransaction transaction = null;
        boolean success = false;
        try
        {

            // The three entity servers are looked up by entity name and cast to their mail
            // interfaces. An UnknownServerException raised before the inner try reaches the outer
            // clause and becomes a MailException.
            IServer<?, ?> server = EntityServerProxy.getServer( EmailOutboundMessage.ENTITY_QNAME );
            IEmailOutboundMessageServer emailOutBox = (IEmailOutboundMessageServer)server;

            server = EntityServerProxy.getServer( EmailInboundMessage.ENTITY_QNAME );
            IEmailInboundMessageServer emailInBox = (IEmailInboundMessageServer)server;

            server = EntityServerProxy.getServer( EmailSentMessage.ENTITY_QNAME );
            IEmailSentMessageServer emailSentBox = (IEmailSentMessageServer)server;

            IEmailOutboundMessage<IEmailOutboundMessageKey> outboundMessage = null;

            // The transaction is begun only after the server lookups, so a lookup failure leaves
            // transaction null and the finally block skips both commit and rollback.
            IDataAccessSession session = DataAccessContext.getCurrentSession();
            transaction = session.beginTransaction();
            IEmailSentMessage sentMessage = null;
            try
            {
                try
                {
                    // The outbound row is loaded with an update lock, so two workers cannot send
                    // the same message at once. The lock lasts until the transaction is committed
                    // or rolled back.
                    outboundMessage = emailOutBox
                            .load( messageKey, LockType.UPDATE_LOCK );
                }
                catch( DatabaseException de )
                {
                    // Only content that fails to parse, with error code InvalidXml, is marked
                    // CORRUPTED and committed. Any other load failure returns null with the
                    // transaction rolled back, leaving the row unchanged. An exception from
                    // markAsCorrupted leaves success false and goes to the catch clauses of the
                    // enclosing try, not the outer DatabaseException clause.
                    if( "InvalidXml".equals( de.getErrorCode() ) ) //$NON-NLS-1$
                    {
                        logger.log( Logger.LOG_DEBUG,
                                    "Email content seems to be invalid. Marking the message as corrupted. The root cause is:", de );
                        markAsCorrupted( messageKey, emailOutBox, emailSentBox );
                        success = true;
                    }
                    // Returning here still runs the finally block, which closes the sending
                    // session and commits or rolls back.
                    return null;
                }
                
                // The clone is what the sender receives inside the envelope. The locked original
                // is used for the local copies, the sent record and the delete.
                IEmailOutboundMessage<IEmailOutboundMessageKey> clonedOutboundMessage = (IEmailOutboundMessage<IEmailOutboundMessageKey>) outboundMessage.clone();
                EmailMessageEnvelope envelope = new EmailMessageEnvelope();
                envelope.setEmailMessage( clonedOutboundMessage );

                // isMixedRecipientAddressing returns true, so local inbox copies are saved on
                // every send before the mail goes out.
                if( isMixedRecipientAddressing() )
                {
                    // The clone's recipient list is only read here and is not changed, so the
                    // sender still gets every recipient, local ones included.
                    List<String> localCopyRecipients = stripLocalRecipients( clonedOutboundMessage );
                    routeLocalInboxes( localCopyRecipients, outboundMessage, emailInBox );
                }
                // copy outbound message to sent message

                try
                {
                    // The sent record is looked up by the outbound message id under an update
                    // lock. Any failure, including a missing record, is swallowed and leaves
                    // sentMessage null.
                    IEmailSentMessageKey sentMessageKey = (IEmailSentMessageKey) EntityFactory.getInstance()
                            .getEntityKeyByName( EmailSentMessage.ENTITY_QNAME );
                    sentMessageKey.setMessageId( outboundMessage.getMessageId() );
                    sentMessage = emailSentBox.load( sentMessageKey, LockType.UPDATE_LOCK );
                }
                catch( Exception e )
                {
                    // Do nothing
                }

                if( sentMessage == null )
                {
                    // no stored sent message yet - create one from the outbound message
                    sentMessage = translateToSentMessage( outboundMessage );
                }
                // A sent record already marked SENT skips the sender, so only the outbound row is
                // deleted. This keeps a repeat call for the same message id from sending the mail
                // twice.
                if( sentMessage.getStatus() != EmailStatus.SENT )
                {
                    // The send happens before the status change and save, so when sender.send
                    // throws, this step does not save the record as SENT.
                    sender.send( envelope, mailSendingSession );
                    sentMessage.setStatus( EmailStatus.SENT );
                    sentMessage.setDateTimeSent( Calendar.getInstance().getTime() );
                    emailSentBox.save( sentMessage );
                }

                // delete given out-bound message from table
                emailOutBox.delete( outboundMessage.getKey() );
                success = true;
                return sentMessage;
            }
            catch( MailNetworkException mne )
            {
                // sentMessage is non-null only if the failure came after the sent record was
                // loaded or built. On a network failure the work of this send is rolled back and
                // the sent record is saved as PENDING_DELIVERY in a new transaction, which the
                // finally block commits.
                if( sentMessage != null )
                {
                    // The outbound row stays as it was: it is not deleted and gets no new status,
                    // and only the sent record is saved in the fresh transaction.
                    transaction.rollback();
                    transaction = session.beginTransaction();
                    sentMessage.setStatus( EmailStatus.PENDING_DELIVERY );
                    emailSentBox.save( sentMessage );
                    success = true;
                }
                throw mne;
            }
            catch( MailException me )
            {
                // A temporary failure marks the outbound message RETRY and anything else marks it
                // ERROR. The work of this send is rolled back first and the status is saved in a
                // new transaction, which the finally block commits.
                if( outboundMessage != null )
                {
                    transaction.rollback();
                    transaction = session.beginTransaction();
                    // MailExceptionUtils classifies the exception. Only TEMPORARY gives RETRY, and
                    // every other result gives ERROR.
                    if( MailExceptionUtils.ExceptionType.TEMPORARY == MailExceptionUtils
                            .evaluateExceptionPersistence( me ) )
                    {
                        outboundMessage.setStatus( EmailStatus.RETRY );

                    }
                    else
                    {
                        outboundMessage.setStatus( EmailStatus.ERROR );
                    }
                    emailOutBox.save( outboundMessage );
                    // When no outbound message was loaded, nothing is saved, success stays false
                    // and the finally block rolls back.
                    success = true;
                }
                
                // Authentication failures and invalid addresses are not logged here
                if( !( MailExceptionUtils.isAuthenticationFailure( me ) 
                       || MailExceptionUtils.isInvalidEmailAddress( me ) ) )
                {
                    logger.log( Logger.LOG_ERROR, "Error in sending outbound message", me ); //$NON-NLS-1$
                }
                throw me;
            }
            catch( Exception e )
            {
                // Any other exception, including a DatabaseException from a save or the delete
                // inside the inner try, is logged and wrapped in a MailException. Success stays
                // false, so the finally block rolls back.
                logger.log( Logger.LOG_ERROR, "Error in sending outbound message.", e );
                throw new MailException( "Error in sending outbound message", e );
            }
        }
        catch( UnknownServerException e )
        {
            throw new MailException( "Can not find a server to retrieve and send outbound email", e );
        }
        catch( DatabaseException e )
        {
            throw new MailException( "Can not retrieve and send outbound email from the server", e );
        }
        finally
        {
            // Closing comes before the transaction is finished and happens on every path,
            // including the early null return and every thrown exception.
            mailSendingSession.close();
            try
            {
                if( transaction != null )
                {
                    // The transaction is committed only when the send finished and the outbound
                    // row was deleted, the message was marked CORRUPTED, or the status of a failed
                    // send was saved; every other path rolls it back. Any DatabaseException from
                    // commit or rollback is ignored, so the caller still sees the earlier result or
                    // exception.
                    if( success )
                    {
                        transaction.commit();
                    }
                    else
                    {
                        transaction.rollback();
                    }
                }
            }
            catch( DatabaseException de )
            {
            }
        }
    }

    /**
     * Delivers a batch of NEW outbound messages with LOCAL transport into local inboxes and moves
     * each to the sent records, with no mail sender involved. Each message gets its own
     * transaction, so a failing message is rolled back and logged while the loop goes on with the
     * rest.
     */
    @Override
    public void routeInternalEmails( Integer maxRows )
            throws MailException
    {
        try
        {

            IServer<?, ?> server = EntityServerProxy.getServer( EmailOutboundMessage.ENTITY_QNAME );
            IEmailOutboundMessageServer emailOutBox = (IEmailOutboundMessageServer)server;

            server = EntityServerProxy.getServer( EmailInboundMessage.ENTITY_QNAME );
            IEmailInboundMessageServer emailInBox = (IEmailInboundMessageServer)server;

            server = EntityServerProxy.getServer( EmailSentMessage.ENTITY_QNAME );
            IEmailSentMessageServer emailSentBox = (IEmailSentMessageServer)server;

            // The list is filtered by status NEW and transport type LOCAL, each compared by the
            // enum's name.
            ListCriteria listCriteria = new ListCriteria();
            listCriteria.getFilters().add(
                                           new TextValueFilter( "status", EmailStatus.NEW
                                                   .name() ) ); //$NON-NLS-1$
            listCriteria.getFilters().add(
                                           new TextValueFilter( "transportType", IBaseEmailInOutMessage.TransportType.LOCAL
                                                   .name() ) ); //$NON-NLS-1$

            // A null maxRows caps the batch at 10 rows. Any other value, including 0 or a negative
            // one, is passed to the criteria as given.
            if( maxRows == null )
            {
                listCriteria.setMaxRows( 10 );
            }
            else
            {
                listCriteria.setMaxRows( maxRows );
            }

            // The list is read outside any per-message transaction. Each row is locked only when
            // it is loaded inside its own transaction below.
            List<IKeyedListElement> list = emailOutBox.listAll( listCriteria );

            IDataAccessSession dataAccessSession = DataAccessContext.getCurrentSession();
            for( IKeyedListElement element : list )
            {
                // A new transaction per row keeps a failure in one row from undoing the rows
                // already committed.
                IDataAccessTransaction transaction = dataAccessSession.beginTransaction();
                try
                {
                    IEntityKey key = (IEntityKey) element.getKey();
                    IEmailOutboundMessage<IEmailOutboundMessageKey> outboundMessage = null;
                    try
                    {
                        outboundMessage = emailOutBox.load( (IEmailOutboundMessageKey) key,
                                                                                   LockType.UPDATE_LOCK );
                    }
                    catch( DatabaseException de )
                    {
                        // Unlike sendEmail, a load failure with any other error code is also
                        // committed and skipped, which then commits a transaction with no changes.
                        if( "InvalidXml".equals( de.getErrorCode() ) ) //$NON-NLS-1$
                        {
                            logger.log( Logger.LOG_DEBUG,
                                        "Email content seems to be invalid. Marking the message as corrupted. The root cause is:", //$NON-NLS-1$
                                        de );
                            markAsCorrupted( (IEmailOutboundMessageKey) key, emailOutBox, emailSentBox );
                        }
                        // A row that fails to load is skipped after its transaction is committed,
                        // which keeps the CORRUPTED status update.
                        transaction.commit();
                        continue;
                    }
                    
                    // Only the clone's recipients are read to find local mailboxes, while the
                    // inbox copies are built from the locked original.
                    IEmailOutboundMessage<IEmailOutboundMessageKey> clonedOutboundMessage = (IEmailOutboundMessage<IEmailOutboundMessageKey>) outboundMessage.clone();

                    // copy local inbox messages to inbox directly
                    List<String> localCopyRecipients = stripLocalRecipients( clonedOutboundMessage );
                    // Each local recipient gets an inbound copy. Recipients that are not local
                    // mailboxes get nothing from this method, yet the message is still moved to
                    // sent and deleted.
                    routeLocalInboxes( localCopyRecipients, outboundMessage, emailInBox );

                    // transfer given outbound message to sent message
                    outboundMessage.setStatus( EmailStatus.SENT );

                    IEmailSentMessage sentMessage = null;
                    try
                    {
                        // This is the same lookup as in sendEmail: an existing sent record with
                        // this message id is reused under an update lock, and any failure falls
                        // back to a newly built one.
                        IEmailSentMessageKey sentMessageKey = (IEmailSentMessageKey) EntityFactory.getInstance()
                                .getEntityKeyByName( EmailSentMessage.ENTITY_QNAME );
                        sentMessageKey.setMessageId( outboundMessage.getMessageId() );
                        sentMessage = emailSentBox.load( sentMessageKey, LockType.UPDATE_LOCK );
                    }
                    catch( Exception e )
                    {
                        // Do nothing
                    }

                    if( sentMessage == null )
                    {
                        // no stored sent message yet - create one from the outbound message
                        sentMessage = translateToSentMessage( outboundMessage );
                    }
                    // The status is set here because a reused record may hold another status. A
                    // newly built one already copied SENT from the outbound status set above.
                    sentMessage.setStatus( EmailStatus.SENT );
                    emailSentBox.save( sentMessage );

                    // delete given out-bound message from table
                    emailOutBox.delete( outboundMessage.getKey() );
                    
                    // The commit stores the inbox copies, the sent record and the delete together.
                    transaction.commit();
                }
                catch( Exception e )
                {
                    // The exception is logged and not rethrown. A DatabaseException from the
                    // rollback itself leaves the loop and becomes a MailException in the outer
                    // clause.
                    transaction.rollback();
                    logger.log( Logger.LOG_ERROR, "Error occurred in internally transferring Out-Box messages to Inbox.", e );
                }
            }
        }
        catch( UnknownServerException e )
        {
            throw new MailException( "Cannot find a server to retrieve and internally route outbox email", e );
        }
        catch( DatabaseException e )
        {
            throw new MailException( "Cannot retrieve and internally route outbox email from the server", e );
        }
    }

    /*
     * Private methods
     */

    private IEmailInboundMessage translateToInboundMessage( IEmailOutboundMessage<IEmailOutboundMessageKey> outboundMessage )
    {

        // Copies the outbound fields into a new inbound record and stamps the received time from
        // the current clock. routeLocalInboxes then replaces the status, mailbox name and message
        // id set here. Errors are logged and the partly filled record is returned.
        EmailInboundMessage inboundMessage = new EmailInboundMessage();

        try
        {
            inboundMessage.setContent( outboundMessage.getContent() );
            inboundMessage.setDateTimeSent( outboundMessage.getDateTimeSent() );
            inboundMessage.setDateTimeReceived( new Date() );
            inboundMessage.setMessageId( outboundMessage.getMessageId() );
            inboundMessage.setMailBoxName( outboundMessage.getMailBoxName() );
            inboundMessage.setReplyExpected( outboundMessage.getReplyExpected() );
            inboundMessage.setSender( outboundMessage.getSender() );
            inboundMessage.setStatus( outboundMessage.getStatus() );
            inboundMessage.setSubject( outboundMessage.getSubject() );
            inboundMessage.setTransportType( outboundMessage.getTransportType() );
            inboundMessage.getRecipient().addAll( outboundMessage.getRecipient() );
            inboundMessage.getAttachments().addAll( outboundMessage.getAttachments() );

            for( IEmailBodyContent altContent : outboundMessage.getAlternativeContent() )
            {
                inboundMessage.getAlternativeContent().add(
                                                            new EmailBodyContent( altContent.getContentType(),
                                                                                  altContent.getContent(),
                                                                                  altContent.getRelatedAttachmentIds() ) );
            }
        }
        catch( Exception e )
        {
            logger.log( Logger.LOG_ERROR, "Error in creating In-Bound message correspond to Out-Bound message", e );
        }
        return inboundMessage;
    }

    /**
     * Collects the local recipients of the message into a separate list.
     * Returns null when there are none.
     */
    private List<String> stripLocalRecipients( IEmailOutboundMessage<IEmailOutboundMessageKey> outboundMessage )
    {
        List<String> result = null;
        for( String address : outboundMessage.getRecipient() )
        {
            // Each address is trimmed before the check and stored trimmed, and a null entry is
            // passed on as null. Two local recipients give a two-element list in recipient order.
            address = address == null ? null : address.trim();
            if( EmailAddressUtils.isValidLocalMailBoxAddress( address ) )
            {
                if( result == null )
                {
                    result = new ArrayList<String>();
                }
                result.add( address );
            }
        }
        return result;
    }

    /**
     * Returns true, so the local routing branch in sendEmail runs on every call.
     */
    private boolean isMixedRecipientAddressing()
    {
        return true;
    }

    /**
     * Routes email addressed locally - to local inboxes - copies.
     * 
     * @param localCopyRecipients local mailbox addresses to deliver to
     * @param outboundMessage message to copy
     * @param emailInBox server storing the inbound copies
     * @throws UnknownServerException
     * @throws DatabaseException
     */
    private void routeLocalInboxes( List<String> localCopyRecipients,
                                    IEmailOutboundMessage<IEmailOutboundMessageKey> outboundMessage,
                                    IEmailInboundMessageServer emailInBox )
            throws UnknownServerException, DatabaseException
    {
        // Handles both the null that stripLocalRecipients returns when no recipient is local and
        // an empty list.
        if( ( localCopyRecipients != null ) && ( localCopyRecipients.size() > 0 ) )
        {
            for( String localCopyRecipient : localCopyRecipients )
            {
                // Each recipient gets its own inbound record built from the same outbound message,
                // so three local recipients give three saves, each into the mailbox named by that
                // recipient.
                IEmailInboundMessage inboundMessage = translateToInboundMessage( outboundMessage );
                inboundMessage.setMailBoxName( localCopyRecipient );
                inboundMessage.setStatus( EmailStatus.NEW ); // new message
                inboundMessage.setMessageId( null ); // new message id
                emailInBox.save( inboundMessage );
            }
        }
    }

    /**
     * Updates the status by key on the outbound row and on the sent record, without loading either
     * record.
     */
    private void markAsCorrupted( IEmailOutboundMessageKey outboundMessageKey, IEmailOutboundMessageServer emailOutBox, IEmailSentMessageServer emailSentBox ) throws DatabaseException
    {
        emailOutBox.setEmailStatus( outboundMessageKey, EmailStatus.CORRUPTED );
        // The sent record key is built from the outbound message id, so both CORRUPTED updates
        // refer to the same message.
        emailSentBox.setEmailStatus( new EmailSentMessageKey( outboundMessageKey.getMessageId() ), EmailStatus.CORRUPTED );
    }
}
