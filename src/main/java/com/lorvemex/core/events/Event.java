/*
 * Holds one event's name, type and source as an XML-mapped entity, with its identity taken from
 * the event name. JAXB reads and writes the fields directly, so the setters' null check on the
 * name only applies to code that calls them. getKey wraps the current name in an EventKey, and
 * setKeyProperties writes a key's id back into the name, so the key and the name always follow
 * each other.
 */
package com.lorvemex.core.events;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Event", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "event", namespace = "http://www.lorvemex.com/core")
public class Event implements IEvent
{
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "event";
	/**
	 * Returned by getEntityQName; the namespace is given the prefix "core".
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private String eventName = null;
	private String eventType = null;
	/**
	 * Under field access this one is written as an XML attribute, while eventName and eventType
	 * become child elements.
	 */
	@XmlAttribute
	private String eventSource = null;
	
	public Event()
	{
		// default constructor
	}
	
	/**
	 * Lets subclasses such as ExceptionEvent fix the type and name; eventSource stays null.
	 */
	protected Event(String eventType, String eventName)
	{
		this.eventType = eventType;
		this.eventName = eventName;
	}
	
	public Event(String eventType, String eventName, String eventSource) {
		this(eventType, eventName);
		this.eventSource = eventSource;
	}

	public IEntityKey getKey()
	{
		// A new key is built on each call, so it reflects the name at that moment; a null name
		// gives a key with a null id.
		return new EventKey(eventName);
	}

	public void setKeyProperties(IEntityKey key)
	{
		// The key must be an IEventKey, or the cast throws ClassCastException; this assignment
		// skips the null check in setEventName.
		eventName = ((IEventKey)key).getEventId();
	}
	
	@Override
	public String getEventName()
	{
		return eventName;
	}

	@Override
	public void setEventName(String eventName) throws PropertyValidationException
	{
		// Only null is rejected; an empty string is accepted.
		if (eventName == null)
		{
			throw new PropertyValidationException("EventName", eventName, 
				"CannotBeNull", "CANNOT_BE_NULL");
		}
		this.eventName = eventName;
	}

	@Override
	public String getEventType()
	{
		return eventType;
	}

	@Override
	public void setEventType(String eventType) throws PropertyValidationException
	{
		this.eventType = eventType;
	}

	@Override
	public String getEventSource() {
		return eventSource;
	}
	
	@Override
	public void setEventSource(String eventSource) throws PropertyValidationException {
		this.eventSource = eventSource;
	}
	
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	@Override
	public String toString()
	{
		// Object.toString gives "ClassName@hash", so a result looks like "...Event@hash:login".
		return super.toString() + ":" + eventName;
	}
}
