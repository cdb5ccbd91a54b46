/*
 * Identifies an Event by a single string id and names Event's QName as the entity it keys.
 * BaseEntityKey reaches the id through getPrimaryId and setPrimaryId, and both go through the same
 * getter and setter as direct callers.
 */
package com.lorvemex.core.events;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EventKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "eventKey", namespace = "http://www.lorvemex.com/core")
public class EventKey extends BaseEntityKey implements IEventKey
{
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "eventKey";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	/**
	 * Left out of XML, so field access writes no content for the id itself.
	 */
	@XmlTransient
	private String eventId = "";

	public EventKey()
	{
		// default constructor
	}
	
	public EventKey(String id)
	{
		// Unlike setEventId, the constructors do not call markDirty; the no-arg form leaves the id
		// as "".
		this.eventId = id;
	}
	
	public String getEventId()
	{
		return eventId;
	}
	
	@Key
	@Required
	public void setEventId(String id)
	{
		this.eventId = id;
		// Each assignment flags the key as changed through the base class, even if the value is
		// the same.
		markDirty();
	}

	@Override
	protected String getPrimaryId() {
		return getEventId();
	}

	@Override
	protected void setPrimaryId(String primaryId) throws PropertyValidationException {
		// Routed through setEventId so that updates driven by the base class also mark the key
		// dirty.
		setEventId(primaryId);
	}


	@Override
	public QName getKeyedEntityQName() {
		return Event.ENTITY_QNAME;
	}

	@Override
	public String[][] getComponents() {
		// One name/value pair, for example {{"eventId", "login"}} for a key built with "login".
		return new String [][] { { "eventId", eventId } };
	}
	
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
