/*
 * Describes which event a listener waits for: an event name, a context name and a list of data
 * item definitions. Unlike BPEventListener, it holds no key, instance IDs or status. JAXB writes
 * the list inside an eventDataList wrapper, with one eventData element per item. The string
 * getters return "" when unset, while the list is stored and returned as given and may be null.
 */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This is a Lorvemex implementation of {@link IBPEventListenerDefinition}.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name         = "BPEventListenerDefinition", 
         namespace    = "http://www.lorvemex.com/core",
         propOrder    = { "eventName"
                        , "contextName"
                        , "eventData" }
        )
@XmlRootElement(name = "bpEventListenerDefinition", namespace = "http://www.lorvemex.com/core")
public class BPEventListenerDefinition implements IBPEventListenerDefinition
{
    // -------------------------------------------------
    // Static fields
    // -------------------------------------------------
    private static final Logger logger = Logger.getLogger(BPEventListenerDefinition.class);
    private static final long serialVersionUID = 1L;
    /** The name for this entity */
    public final static String  ENTITY_NAME            = "bpEventListenerDefinition";
    /** The QName for this entity */
    public final static QName   ENTITY_QNAME           = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /** The data type name for this entity */
    public final static String  ENTITY_DATA_TYPE_NAME  = "lorvemex.core.business.process.events.BPEventListenerDefinition";
    /** The application process data type for this entity */
    public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME
                                                                                                     , IBPEventListenerDefinition.class.getName()); 

    // -------------------------------------------------
    // Member variables
    // -------------------------------------------------
    private String eventName = null;
    private String contextName = null;
    // The field is declared with the interface type, so the mapping names BPEventDataDef as the
    // concrete class to marshal and to build when reading XML. The field starts as null, not as an
    // empty list.
    @XmlElementWrapper(name = "eventDataList")
    @XmlElement(name = "eventData", type = BPEventDataDef.class)
    private List<IBPEventDataDef> eventData = null;

    public BPEventListenerDefinition()
    {
    	// Do nothing
    }
    
	@Override
	public void setEventName(String eventName) throws PropertyValidationException 
	{
		this.eventName = eventName;
	}

	@Override
	public String getEventName() 
	{
		return this.eventName != null ? this.eventName : "";
	}

	@Override
	public void setContextName(String contextName) throws PropertyValidationException 
	{
		this.contextName = contextName;
	}

	@Override
	public String getContextName() 
	{
		return this.contextName != null ? this.contextName : "";
	}

	@Override
	public void setEventData(List<IBPEventDataDef> eventData) throws PropertyValidationException 
	{
		// Stores the caller's list reference, so later changes to that list show up here and in
		// the marshalled output.
		this.eventData = eventData;
	}

	@Override
	public List<IBPEventDataDef> getEventData() 
	{
		// Returns the internal list itself without copying it, or null when it was never set.
		return this.eventData;
	}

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
