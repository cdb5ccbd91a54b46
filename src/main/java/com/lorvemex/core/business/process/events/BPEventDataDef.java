/*
 * Defines one data item that an event can carry. It inherits the name, Java interface name and
 * required and transient flags from ApplicationProcessDataType and adds a string default value.
 * That value is the only field listed in this type's propOrder.
 */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This is a Lorvemex implementation of {@link IBPEventDataDef}.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name         = "BPEventDataDef", 
         namespace    = "http://www.lorvemex.com/core",
         propOrder    = { "value" }
        )
@XmlRootElement(name = "bpEventDataDef", namespace = "http://www.lorvemex.com/core")
public class BPEventDataDef extends ApplicationProcessDataType implements IBPEventDataDef
{
    // -------------------------------------------------
    // Static fields
    // -------------------------------------------------
    private static final Logger logger = Logger.getLogger(BPEventDataDef.class);
    private static final long serialVersionUID = 1L;
    /** The name for this entity */
    public final static String  ENTITY_NAME        = "bpEventDataDef";
    /** The QName for this entity */
    public final static QName   ENTITY_QNAME       = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /** The data type name for this entity */
    public final static String  ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.events.BPEventData";
    /** The application process data type for this entity */
    public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME
                                                                                                     , IBPEventDataDef.class.getName()); 

    // -------------------------------------------------
    // Member variables
    // -------------------------------------------------
    private String value = null;
    

    /**
     * Default constructor.
     */
    public BPEventDataDef()
    {
        // Do nothing
    }
    
	@Override
	public void setValue(String value) throws PropertyValidationException {
		this.value = value;
	}

	@Override
	public String getValue() {
		// An unset value reads as "", so a definition with no default looks the same to callers as
		// one with an empty default.
		return value != null ? value : "";
	}

	@Override
	public IApplicationProcessDataType getAsType() 
	{
		// Each call builds a new plain ApplicationProcessDataType from the current inherited name,
		// interface name and flags, leaving out the default value. Changes made to this definition
		// later do not reach objects already returned.
		return new ApplicationProcessDataType( getName()
                                             , getJavaInterfaceName()
                                             , isRequired()
                                             , isTransient());
	}
	
    public IApplicationProcessDataType getEntityDataType()
    {
        // This is the static descriptor for the definition entity itself. The data type that this
        // definition describes comes from getAsType instead.
        return ENTITY_DATA_TYPE;
    }
    
	@Override
	public QName getEntityQName() 
	{
		return ENTITY_QNAME;
	}
}
