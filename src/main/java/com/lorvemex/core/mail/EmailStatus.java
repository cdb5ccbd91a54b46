package com.lorvemex.core.mail;

/**
 * An enumeration for the various states an email can be in.
 * 
 */
public enum EmailStatus
{
	UNKNOWN, NEW, PENDING_DELIVERY, OPENED, REPLIED_TO, DELETED, SENT, ERROR, CORRUPTED, RETRY, CANCELLED
}
