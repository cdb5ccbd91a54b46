package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Concrete implementation of the ICallBusinessProcessActivity interface.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallBusinessProcessActivity", 
		 namespace = "http://www.lorvemex.com/core", 
		 propOrder = {"toBusinessProcess", "startActivity",})
@XmlRootElement(name = "callBusinessProcessActivity", namespace = "http://www.lorvemex.com/core")
public class CallBusinessProcessActivity
	extends Activity
	implements ICallBusinessProcessActivity {
    
	// Serialized form version of this activity class.
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an activity.
	 */
	public CallBusinessProcessActivity() {}
	
	/**
	 * The entity type name.
	 */
	public static final String ENTITY_NAME = "callBusinessProcessActivity";
	
	/**
     * The qualified name of the entity (for class-based entities).
     */
    public static final QName ENTITY_QNAME =
        new QName(
            "http://www.lorvemex.com/core",//$NON-NLS-1$
            "callBusinessProcessActivity",//$NON-NLS-1$
            "core");//$NON-NLS-1$

	/**
	 * The entity type.
	 */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.CallBusinessProcessActivity";
	
	 /**
     * The type.
     */
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
    		ENTITY_DATA_TYPE_NAME,
    		ICallBusinessProcessActivity.class.getName());
	
	/**
	 * The business process to be called.
	 */
	private String toBusinessProcess = null;
	
	/**
	 * The start activity of business process to be called.
	 */
	private String startActivity = null;

	/*
	 * @see com.lorvemex.core.business.process.ICallBusinessProcessActivity#getToBusinessProcess()
	 */
	public String getToBusinessProcess() {
		
		// Never returns null. An unset target reads as an empty string, but the field keeps null,
		// so XML output can omit it.
		return toBusinessProcess==null ? "" : toBusinessProcess;
	}

	/*
	 * @see com.lorvemex.core.business.process.ICallBusinessProcessActivity#setToBusinessProcess(java.lang.String)
	 */
	public void setToBusinessProcess(String toBusinessProcess) {

		// Null is stored as is and only becomes an empty string when read through the getter.
		this.toBusinessProcess = toBusinessProcess;
	}

    /*
     * @see com.lorvemex.core.business.process.ICallBusinessProcessActivity#getStartActivity()
     */
	public String getStartActivity() {
		
		// Never returns null. An unset start activity reads as an empty string, so callers test
		// for empty rather than null.
		return startActivity==null ? "" : startActivity;
	}

	/*
	 * @see com.lorvemex.core.business.process.ICallBusinessProcessActivity#setStartActivity(java.lang.String)
	 */
	public void setStartActivity(String startActivity) {

		// Null is stored as is and only becomes an empty string when read through the getter.
		this.startActivity = startActivity;
	}
	
	/**
	 * Returns the qualified name of the entity.
	 */
	public QName getEntityQName()
	{
	    // Returns the same namespace and local name as the XML root element declared on this
	    // class.
	    return ENTITY_QNAME;
	}

}
