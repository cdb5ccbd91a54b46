/*
 * Queue state of an email; its single value marks sender-queue membership.
 */
package com.lorvemex.core.mail;

public enum EmailQueueStatus
{
	IN_SENDER_QUEUE
}
