package com.lorvemex.core.mail;

/**
 * Mail Sender Interface
 */

public interface IMailSender {

    /**
     * Sends the mail to the To/CC/BCC.
     * 
     * @param message {@link IEmailMessage} to send
     * @throws MailException
     */
    public void send(IEmailMessage<?> message) throws MailException;

    /**
     * Sends the mail message to the To/CC/BCC using the given session.
     * 
     * @param message {@link IEmailMessage} to send
     * @param session {@link IEmailServerSession} information to create mail server session
     * @throws MailException
     */
    public void send(IEmailMessage<?> message, IEmailServerSession session) throws MailException;

    /**
     * Sends the mail to the To/CC/BCC using the given session.
     * 
     * @param envelope {@link EmailMessageEnvelope} to send
     * @param session {@link IEmailServerSession} information to create mail server session
     * @throws MailException
     */
    public void send(EmailMessageEnvelope envelope, IEmailServerSession session) throws MailException;
    
}
