package com.lorvemex.coreProcessing.broadcast;

import com.lorvemex.core.entities.IKeyedEntity;

import javax.xml.namespace.QName;

/**
 * A broadcast of data to devices, run as a job.
 */
public interface IBroadcast extends IKeyedEntity<IBroadcastKey>
{
	public static final String ENTITY_NAME = "broadcast";
	/**
	 * Keys return this QName, and the server for broadcasts is looked up by it.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	public BroadcastJobStatus getStatus();
}
