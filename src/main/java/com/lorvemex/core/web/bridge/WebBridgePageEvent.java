/*
 * Holds a page event as three strings plus process data and maps it to XML through JAXB under the
 * core namespace. The process data field is filled in the constructor, so getEventData on a new
 * instance returns an object even before any data is set.
 */
package com.lorvemex.core.web.bridge;

import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.XMLApplicationProcessData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Field access means JAXB binds the private fields directly, so the getters and setters play no
 * part in marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WebBridgePageEvent", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "webBridgePageEvent", namespace = "http://www.lorvemex.com/core")
public class WebBridgePageEvent implements IWebBridgePageEvent
{
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "webBridgePageEvent";
	/**
	 * Uses the same namespace and core prefix as the root element and the package mapping, so this
	 * QName matches the element JAXB writes.
	 */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private String eventName;
	private String eventType;
	private String eventValue;

	/**
	 * The field is typed by interface, so JAXB must be told the concrete class to create when
	 * unmarshalling.
	 */
	@XmlElement(type = XMLApplicationProcessData.class)
	private IApplicationProcessData eventData;
	
	public WebBridgePageEvent()
	{
		this.eventData = new XMLApplicationProcessData();
	}
	
	@Override
	public String getEventName() 
	{
		return this.eventName;
	}

	@Override
	public void setEventName(String eventName) 
	{
		this.eventName = eventName;
	}

	@Override
	public String getEventType() 
	{
		return this.eventType;
	}

	@Override
	public void setEventType(String eventType) 
	{
		this.eventType = eventType;
	}
	
	@Override
	public String getEventValue() 
	{
		return this.eventValue;
	}

	@Override
	public void setEventValue(String eventValue) 
	{
		this.eventValue = eventValue;
	}
	

	@Override
	public IApplicationProcessData getEventData() 
	{
		return this.eventData;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
