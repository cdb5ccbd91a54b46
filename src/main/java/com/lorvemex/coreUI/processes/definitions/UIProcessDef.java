/*
 * Holds a UI process definition unmarshalled by JAXB from XML, binding the fields directly in the
 * core namespace. UIProcessManager files it under its process id and instantiates its class name.
 */
package com.lorvemex.coreUI.processes.definitions;

import com.lorvemex.core.application.process.ApplicationProcessMetaData;
import com.lorvemex.core.application.process.IApplicationProcessMetaData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A UI process definition file of a package's deployments:
 * &lt;core:uiProcess&gt;&lt;core:processId/&gt;&lt;core:processClassName/&gt;&lt;core:metaData&gt;
 * inputs and outputs&lt;/core:metaData&gt;&lt;/core:uiProcess&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UIProcess", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "uiProcess", namespace = "http://www.lorvemex.com/core")
public class UIProcessDef implements IUIProcessDef
{
	/**
	 * Key the definition is registered and resolved under; createProcess also sets it as the new
	 * process's name.
	 */
	@XmlElement(namespace = "http://www.lorvemex.com/core")
	private String processId;

	/**
	 * createProcess instantiates this class through ClassFactory and casts it to IUIProcess.
	 */
	@XmlElement(namespace = "http://www.lorvemex.com/core")
	private String processClassName;

	/**
	 * The field's type is an interface, so JAXB is told which concrete class to unmarshal into;
	 * without the element the empty default stays.
	 */
	@XmlElement(namespace = "http://www.lorvemex.com/core", type = ApplicationProcessMetaData.class)
	private IApplicationProcessMetaData metaData = new ApplicationProcessMetaData();

	@Override
	public String getProcessId()
	{
		return processId;
	}

	@Override
	public String getProcessClassName()
	{
		return processClassName;
	}

	@Override
	public IApplicationProcessMetaData getMetaData()
	{
		return metaData;
	}
}
