/*
 * Key of a broadcast with one component, broadcastId. That id is the base key's primary id and the
 * only entry of getComponents. getEntityQName names the key element, while getKeyedEntityQName
 * points at the broadcast entity.
 */
package com.lorvemex.coreProcessing.broadcast;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

/**
 * The key of a broadcast.
 */
public class BroadcastKey extends BaseEntityKey implements IBroadcastKey
{
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "broadcastKey";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * The only constructor overwrites this empty default, so the id is null when the key is built
	 * with null.
	 */
	private String broadcastId = "";

	public BroadcastKey(String broadcastId)
	{
		this.broadcastId = broadcastId;
	}

	@Override
	public String getBroadcastId()
	{
		return broadcastId;
	}

	@Override
	protected String getPrimaryId()
	{
		return broadcastId;
	}

	@Override
	protected void setPrimaryId(String primaryId) throws PropertyValidationException
	{
		this.broadcastId = primaryId;
	}

	@Override
	public QName getKeyedEntityQName()
	{
		return IBroadcast.ENTITY_QNAME;
	}

	@Override
	public String[][] getComponents()
	{
		return new String[][] { { "broadcastId", broadcastId } };
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
