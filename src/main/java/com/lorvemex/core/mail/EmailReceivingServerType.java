/*
 * Kinds of server that received mail comes from: POP3 or IMAP4.
 */
package com.lorvemex.core.mail;

public enum EmailReceivingServerType
{
	POP3, IMAP4
}
