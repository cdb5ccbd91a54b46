package com.lorvemex.coreProcessing.broadcast;

/**
 * The progress of a broadcast job.
 */
public enum BroadcastJobStatus
{
	/**
	 * JAXB writes these by name, so renaming a constant changes a broadcast's XML.
	 */
	QUEUED,
	IN_PROGRESS,
	COMPLETED,
	FAILED,
	CANCELLED
}
