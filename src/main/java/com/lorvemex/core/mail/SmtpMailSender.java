package com.lorvemex.core.mail;

import com.lorvemex.core.mail.store.EmailAttachmentKey;
import com.lorvemex.core.mail.store.IEmailAttachment;
import com.lorvemex.core.mail.store.IEmailAttachmentDescriptor;
import com.lorvemex.core.mail.store.IEmailAttachmentKey;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileTypeMap;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * This mail sending tool implementation uses SMTP to send mail.
 *
 * <p>Attachments are added as MIME parts to a new email message, with a DataHandler
 * backed by a data source that streams the attachment content.</p>
 */
public class SmtpMailSender implements IMailSender
{
    /**
     * Not read anywhere in this class; attachment size is not checked against it before sending.
     */
    public final static int MAX_FILE_SIZE = 500000;
    public final static int DEFAULT_SMTP_PORT = 25;

    private static Logger logger = Logger.getLogger(SmtpMailSender.class.getName());

    private String mailHost = null;
    /**
     * Same as DEFAULT_SMTP_PORT, so the single-argument constructor talks to port 25 with no
     * encryption and no fallback.
     */
    private int port = DEFAULT_SMTP_PORT;
    private EncryptionType encryption = EncryptionType.NONE;
    private boolean allowFallback = false;

    public SmtpMailSender(String mailHost)
    {
        this.mailHost = mailHost;
    }

    public SmtpMailSender(String mailHost, int port)
    {
        this.mailHost = mailHost;
        this.port = port;
    }

    
    public SmtpMailSender(String mailHost, int port, EncryptionType encryption,
            boolean allowFallback)
    {
        this.mailHost = mailHost;
        this.port = port;
        this.encryption = encryption;
        this.allowFallback = allowFallback;
    }

    /**
     * Opens a fresh session per message. The session is closed in a finally block, even if sending
     * throws.
     */
    @Override
    public void send(IEmailMessage<?> message) throws MailException
    {
        // Create a new session for sending this message
        EmailServerSession session = new JavaMailSMTPSession(mailHost, port, encryption, allowFallback);
        session.open(null);
        try
        {
            send(message, session);
        } finally
        {
            session.close();
        }
    }

    @Override
    public void send(EmailMessageEnvelope envelope, IEmailServerSession session) throws MailException
    {
        // Envelope attachments are added after the message's own attachments.
        send(envelope.getEmailMessage(), session, envelope.getAttachments());
    }

    @Override
    public void send(IEmailMessage<?> message, IEmailServerSession session) throws MailException
    {
        send(message, session, null);
    }

    /**
     * Send an email message using a java mail messaging session
     *
     * @param message the message to send
     * @param session the session to send it with
     * @param additionalAttachments <p>Optional additional attachments to be attached to the message.
     * The attachments can be either {@link IEmailAttachment} or {@link IEmailAttachmentDescriptor}.
     * If <code>null</code>, then no attachments will be added.</p>.
     * @throws MailException if an error occurs while sending the email.
     */
    private void send(IEmailMessage<?> message, IEmailServerSession session,
            List<?> additionalAttachments)
        throws MailException
    {
        // Sender, recipient list and content are all required; each check throws before any MIME
        // object is built.
        if (message.getSender() == null)
        {
            throw new MailException("You must supply a sender.");
        }

        if (message.getRecipient() == null)
        {
            throw new MailException("You must supply a recipient.");
        }

        if (message.getContent() == null)
        {
            throw new MailException("You must supply some content.");
        }

        // Only JavaMail-backed sessions can be used, because the MimeMessage needs the underlying
        // javax.mail session.
        if (!(session instanceof JavaMailServerSession))
        {
            throw new MailException(
                    "Unsuppprted email session to send email: required "
                            + JavaMailServerSession.class.getName());
        }

        try
        {
            JavaMailServerSession javaMailServerSession = (JavaMailServerSession) session;

            // Instantiate a message
            Message mail = new MimeMessage(javaMailServerSession.getSession());

            // Set message attributes
            mail.setFrom(new InternetAddress(message.getSender()));
            mail.setSentDate(new Date());
            // Every recipient goes into TO. Each element is cast to String, so a non-String entry
            // fails with ClassCastException rather than MessagingException. An empty list yields
            // an empty address array.
            InternetAddress[] addresses = new InternetAddress[message.getRecipient().size()];

            for (int i = 0; i < message.getRecipient().size(); i++)
            {
                addresses[i] = new InternetAddress(message.getRecipient().get(i));
            }

            // Set the recipients
            mail.setRecipients(Message.RecipientType.TO, addresses);
            if (message.getCcRecipient() != null)
                for (String cc : message.getCcRecipient())
                    mail.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));

            // A null subject leaves the Subject header unset rather than empty.
            if (message.getSubject() != null)
            {
                mail.setSubject(message.getSubject());
            }

            // Create and fill first part
            MimeBodyPart plainTextPart = new MimeBodyPart();
            plainTextPart.setText(message.getContent());

            // A HashSet is used, so the order in which attachments reach the root part is not the
            // order they were listed in.
            Set<MimeBodyPart> attachmentBodyParts = new HashSet<MimeBodyPart>();
            List<IEmailAttachment> attachments = new ArrayList<IEmailAttachment>();
            // Message attachments are only collected when getHasAttachments() is true, even if
            // getAttachments() returns entries.
            if (message.getHasAttachments())
            {
                addAttachments(attachments, message.getAttachments());
            }
            if (additionalAttachments != null)
            {
                addAttachments(attachments, additionalAttachments);
            }

            if (!attachments.isEmpty())
            {
                // An attachment is skipped silently unless getData() is a non-empty byte array,
                // for example a 0-byte file or data held in some other type. Even so, the bytes
                // sent come from getDataInputStream(), not from getData().
                for (final IEmailAttachment attachment : attachments)
                {
                    // Only attachments holding some bytes are sent
                    if (!(attachment.getData() instanceof byte[])
                            || ((byte[]) attachment.getData()).length == 0)
                    {
                        continue;
                    }

                    // Create second message part
                    MimeBodyPart attachmentPart = new MimeBodyPart();
                    // If the attachment has an original file name then set it
                    if (attachment.getFileName() != null)
                    {
                        attachmentPart.setFileName(attachment.getFileName());
                    }

                    // The content ID needs to be set if we have it
                    String contentId = attachment.getContentId();
                    // Brackets are added only when there is no leading "<". For example, "logo"
                    // becomes "<logo>", and "<logo>" is left unchanged. This matches the bracketed
                    // form compared against later for related parts.
                    if (contentId != null && !contentId.startsWith("<"))
                    {
                        contentId = "<" + contentId + ">";
                    }
                    if (contentId != null)
                    {
                        attachmentPart.setContentID(contentId);
                    }

                    // Use a data source that streams the content out of the attachment
                    final IEmailAttachment capturedAttachment = attachment;
                    DataSource ds = new AttachmentDataSource(attachment.getFileName(),
                            attachment.getContentType())
                    {
                        @Override
                        public InputStream getInputStream() throws IOException
                        {
                            // The stream is fetched lazily each time JavaMail reads the part,
                            // which may be more than once, for example while computing encoding
                            // and then while writing.
                            return capturedAttachment.getDataInputStream();
                        }
                    };
                    attachmentPart.setDataHandler(new DataHandler(ds));

                    attachmentBodyParts.add(attachmentPart);
                }
            }

            // If there are any file attachments - then add them
            if (message.getFilenames() != null)
            {
                for (String pathName : message.getFilenames())
                {
                    // Paths are opened only when the message is written out. A missing file
                    // therefore fails inside Transport.send as an IOException wrapped by JavaMail,
                    // not here.
                    final File file = new File(pathName);
                    // Create second message part
                    MimeBodyPart attachmentPart = new MimeBodyPart();
                    attachmentPart.setFileName(file.getName());
                    // This creates a File DataSource to be attached to the message mimebody part
                    DataSource ds = new AttachmentDataSource(file.getName(),
                            FileTypeMap.getDefaultFileTypeMap().getContentType(file))
                    {
                        @Override
                        public InputStream getInputStream() throws IOException
                        {
                            return new BufferedInputStream(new FileInputStream(file));
                        }
                    };
                    attachmentPart.setDataHandler(new DataHandler(ds));

                    attachmentBodyParts.add(attachmentPart);
                }
            }

            //
            // The root "mixed" multi-part holds the body content and the attachments,
            // keeping related inline content in its own sub-part.
            //
            MimeMultipart rootPart = new MimeMultipart( "mixed" );

            // Create the Multipart.  Add BodyParts for the main email text and the attachment
            if (message.getAlternativeContent() != null && message.getAlternativeContent().size() > 0)
            {
                // create a MimeBodypart for all the different alternatives and fill it with all
                // the alternative content
                MimeBodyPart contentPart = new MimeBodyPart();
                MimeMultipart alternativePart = new MimeMultipart("alternative");

                contentPart.setContent(alternativePart);
                // The plain text is added first, so it is the least preferred alternative and the
                // richer ones follow.
                alternativePart.addBodyPart(plainTextPart);

                for (IEmailBodyContent alternative : message.getAlternativeContent())
                {
                    MimeBodyPart alternativeContent = new MimeBodyPart();

                    alternativeContent.setContent(alternative.getContent(),
                            alternative.getContentType());


                    //
                    // If there are related attachments (e.g. inline CSS stylesheets or images), then these
                    // are added to the alternative part as well, with the content nested in a
                    // separate "related" sub-part.
                    //
                    if (alternative.getRelatedAttachmentIds() != null && ! alternative.getRelatedAttachmentIds().isEmpty())
                    {
                        // The related part holds the content, and matching attachments are added
                        // to relatedPart as well.
                        MimeMultipart relatedPart =  new MimeMultipart("related");

                        relatedPart.addBodyPart(alternativeContent);

                        MimeBodyPart relatedContent = new MimeBodyPart();
                        relatedContent.setContent(relatedPart);

                        alternativePart.addBodyPart(relatedContent);

                        //
                        // Add in related attachments
                        //
                        for (Iterator<MimeBodyPart> iter = attachmentBodyParts.iterator(); iter.hasNext(); )
                        {
                            MimeBodyPart attachment = iter.next();

                            // Matching against the bracketed, case-insensitive ID relies on the
                            // normalisation done above. Attachments without a content ID never
                            // match.
                            for (String contentId : alternative.getRelatedAttachmentIds())
                            {
                                // Content IDs are surrounded by brackets in the MIME attachment part header
                                if ( ( "<" + contentId + ">" ).equalsIgnoreCase( attachment.getContentID() ) )
                                {
                                    relatedPart.addBodyPart(attachment);

                                    // Remove the attachment from the main attachments list, since we have
                                    // now added this to an alternative inline sub-part
                                    iter.remove();
                                }
                            }
                        }
                    }
                    else
                    {
                        alternativePart.addBodyPart(alternativeContent);
                    }
                }

                rootPart.addBodyPart(contentPart);
            }

            //
            // Otherwise, if we have no alternative content,
            // then just add the main body content
            else
            {
                rootPart.addBodyPart(plainTextPart);
            }

            //
            // Add any remaining attachments, i.e. those that were not added
            // into inline related sub-parts.
            //
            for ( MimeBodyPart attachmentBodyPart : attachmentBodyParts )
            {
                rootPart.addBodyPart(attachmentBodyPart);
            }

            mail.setContent(rootPart);

            // Send message
            Transport.send(mail);
        } catch (MessagingException e)
        {
            // Only MessagingException is logged and wrapped. Other runtime failures, such as a
            // ClassCastException on a recipient, propagate unchanged.
            logger.log(Logger.LOG_ERROR, "Failed to send email.", e);
            throw MailExceptionUtils.createSMTPException(e, message.getSender(), mailHost, port);
        }
    }

    /**
     * Adds the attachments to the given list.
     *
     * @param result the list to add the attachment to.
     * @param attachments the first level attachments.
     * @throws MailException if an error occurs retrieving the attachment.
     */
    private void addAttachments(List<IEmailAttachment> result, List<?> attachments)
        throws MailException
    {
        for (Object attachment : attachments)
        {
            // Descriptors are resolved by URI and write time through an update-locked load.
            // Objects of any other type are ignored silently.
            if (attachment instanceof IEmailAttachmentDescriptor)
            {
                IEmailAttachmentDescriptor descriptor = (IEmailAttachmentDescriptor) attachment;
                IEmailAttachmentKey key = new EmailAttachmentKey(descriptor.getURI(),
                        descriptor.getDateTimeWritten());
                // Retrieve the email attachment by the key and set the association
                try
                {
                    IEmailAttachment emailAttachment = EmailAttachmentHelper.loadAndAssociate(
                            key, LockType.UPDATE_LOCK);
                    result.add(emailAttachment);
                } catch (Exception e)
                {
                    logger.log(Logger.LOG_ERROR, "Error getting attachment with key: " + key, e);
                    // Any load failure aborts the whole send, so no partial message goes out.
                    throw new MailException("Error getting attachment with key: " + key, e);
                }
            } else if (attachment instanceof IEmailAttachment)
            {
                result.add((IEmailAttachment) attachment);
            }
        }
    }

    /**
     * DataSource implementation.
     *
     */
    private abstract class AttachmentDataSource implements DataSource
    {
        private String name;
        private String contentType;

        public AttachmentDataSource(String name, String contentType)
        {
            this.name = name;
            this.contentType = contentType;
        }

        @Override
        public String getContentType()
        {
            return contentType;
        }

        @Override
        public String getName()
        {
            return name;
        }

        @Override
        public OutputStream getOutputStream() throws IOException
        {
            // These sources are read-only, and null is returned instead of a stream.
            return null;
        }

    }

}
