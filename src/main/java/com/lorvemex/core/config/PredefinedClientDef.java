/*
 * Describes one predefined client by device id, device name, application URL and theme, as a bean
 * that maps to and from XML by field.
 */
package com.lorvemex.core.config;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PredefinedClient", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "PredefinedClient", namespace = "http://www.lorvemex.com/core")
public class PredefinedClientDef implements IPredefinedClientDef {
	public static final String ENTITY_DATA_NAME = "lorvemex.coreUI.PredefinedClient";
	/**
	 * Pairs the data name with the interface name for a single client.
	 */
	public static final IApplicationProcessDataType ENTITY_DATA = 
			new ApplicationProcessDataType(ENTITY_DATA_NAME, IPredefinedClientDef.class.getName());
	
	public static final String ENTITY_LIST_DATA_NAME = "lorvemex.coreUI.PredefinedClientList";
	/**
	 * Pairs the list data name with java.util.List for a collection of clients.
	 */
	public static final IApplicationProcessDataType ENTITY_LIST_DATA = 
			new ApplicationProcessDataType(ENTITY_LIST_DATA_NAME, List.class.getName());
	
	private static final long serialVersionUID = 1L;
	private String deviceId;
	private String deviceName;
	private String applicationUrl;
	private String theme;

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public String getApplicationUrl()
	{
		return applicationUrl;
	}

	public void setApplicationUrl(String applicationUrl)
	{
		this.applicationUrl = applicationUrl;
	}

	public String getTheme()
	{
		return theme;
	}

	public void setTheme(String theme)
	{
		this.theme = theme;
	}
}
