/*
 * Default TCP port numbers for POP3, IMAP4 and SMTP, each in plain and SSL form, plus the SMTP
 * submission port used with TLS.
 */
package com.lorvemex.core.mail;

public interface IEmailConstants
{
    /**
     * PORT CONSTANTS
     */
    public static final int DEFAULT_POP3_PORT = 110;
    public static final int DEFAULT_POP3_SSL_PORT = 995;
    public static final int DEFAULT_IMAP4_PORT = 143;
    public static final int DEFAULT_IMAP4_SSL_PORT = 993;
    public static final int DEFAULT_SMTP_PORT = 25;
    public static final int DEFAULT_SMTP_SSL_PORT = 465;
    public static final int DEFAULT_SMTP_TLS_PORT = 587;    
}
