package com.lorvemex.core.webService;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root level document/literal type for most webService requests. {@link #setDeviceId(String)} can be used to track messages from this particular device type in log files. {@link #setUserId(String)} can be used to logically attach
 * a user to this request for debuging purposses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseWebServiceRequest", namespace = "http://www.lorvemex.com/core", propOrder =
	{ "deviceId", "userId" })
public abstract class BaseWebServiceRequest implements IBaseWebServiceRequest
{

	private static final long	serialVersionUID	= 1L;

	// Field access means JAXB reads and writes these fields directly, in the propOrder deviceId
	// then userId.
	@XmlElement(name = "deviceId")
	private String				deviceId;

	@XmlElement(name = "userId")
	private String				userId;

	// The setter stores the value as given, null included, even though its signature allows a
	// PropertyValidationException.
	public void setDeviceId(String deviceId) throws PropertyValidationException
	{
		this.deviceId = deviceId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId) throws PropertyValidationException
	{
		this.userId = userId;
	}
}
