/*
 * A broadcast entity that JAXB writes field by field as a "broadcast" element in the core
 * namespace, broadcastId first and then status. The key is not stored as an object: getKey builds
 * a BroadcastKey from broadcastId, and setKeyProperties copies the id back out of a key, so the
 * key and the element field stay one value.
 */
package com.lorvemex.coreProcessing.broadcast;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * A broadcast of data to devices, keyed by its broadcast id, with the status of its job.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Broadcast", namespace = "http://www.lorvemex.com/core", propOrder = {"broadcastId", "status"})
@XmlRootElement(name = IBroadcast.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class Broadcast implements IBroadcast
{
	private static final long serialVersionUID = 1L;

	private String broadcastId = null;

	private BroadcastJobStatus status = null;

	/** Primary ID for this entity */
	@XmlTransient
	private String id = null;

	@Override
	public BroadcastJobStatus getStatus()
	{
		return status;
	}

	@Override
	public IBroadcastKey getKey()
	{
		// Each call returns a new key object, so changing the returned key does not change this
		// broadcast.
		return new BroadcastKey(broadcastId);
	}

	@Override
	public void setKeyProperties(IBroadcastKey key)
	{
		broadcastId = key.getBroadcastId();
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
