/*
 * Named application context for a human task: a context name paired with an application process
 * id. HumanActivityType stores these keyed by getContextName and marshals them as
 * applicationContext elements. Both getters report null as "".
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Field access with the two fields in this order, so contextName is written before
 * applicationProcessId.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "HumanTaskApplicationContext",
	namespace = "http://www.lorvemex.com/core",
	propOrder = {
	"contextName",
	"applicationProcessId"
	})
@XmlRootElement(
	name = "humanTaskApplicationContext",
	namespace = "http://www.lorvemex.com/core"
)
public class HumanTaskApplicationContext
	implements IHumanTaskApplicationContext
{
	private static final Logger logger = Logger.getLogger(HumanTaskApplicationContext.class);
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "humanTaskApplicationContext";
	
	public static final QName ENTITY_QNAME = 
		new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.HumanTaskApplicationContext";
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = 
		new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IHumanTaskApplicationContext.class.getName());
	
	// Both fields start null and stay null until set or unmarshalled; the getters hide that behind
	// "".
	private java.lang.String contextName = null;
	private java.lang.String applicationProcessId = null;

	// The name is stored as given, including null.
	@Override
	public void setContextName(java.lang.String contextName)
		throws com.lorvemex.core.entities.PropertyValidationException
	{
		this.contextName = contextName;
	}

	@Override
	public java.lang.String getContextName()
	{
		// This value is the key HumanActivityType uses for its context map, so every unnamed
		// context shares the key "" and only the last one put is kept.
		return (contextName == null) ? "" : contextName;
	}

	@Override
	public void setApplicationProcessId(java.lang.String applicationProcessId)
		throws com.lorvemex.core.entities.PropertyValidationException
	{
		this.applicationProcessId = applicationProcessId;
	}

	@Override
	public java.lang.String getApplicationProcessId()
	{
		// A null id is reported as "", so callers never see null here.
		return (applicationProcessId == null) ? "" : applicationProcessId;
	}

	// Returns the shared static data type, the same object for every context.
	public IApplicationProcessDataType getEntityDataType()
	{
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

}
