/*
 * Identifies one business process by a single string, the process id, and ties that key to the
 * BusinessProcess entity while naming itself with its own QName. The field is shared by the
 * constructor, getProcessId, setProcessId, getComponents and the protected primary-id pair.
 * setProcessId marks the key dirty after storing, while the one-argument constructor assigns
 * without marking.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Access is by field, but processId is marked transient, so JAXB writes no processId element from
 * this class's own fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="BusinessProcessKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="businessProcessKey", namespace = "http://www.lorvemex.com/core")
public class BusinessProcessKey
    extends BaseEntityKey
    implements IBusinessProcessKey {

    // --------------------------------------------------------------------------------
    //                                                                          Constants
    // --------------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "businessProcessKey";
    /**
     * Namespace, local part "businessProcessKey" and prefix "core" name this key type, apart from
     * the QName of the BusinessProcess entity it points at.
     */
    public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BusinessProcessKey";

    // --------------------------------------------------------------------------------
    //                                                                          Variables
    // --------------------------------------------------------------------------------

    @XmlTransient
    private String processId = "";

    // --------------------------------------------------------------------------------
    //                                                                        Constructor
    // --------------------------------------------------------------------------------

    public BusinessProcessKey() {
        super();
    }
    
    /**
     * Assigns the field directly, skipping markDirty; a null argument replaces the empty-string
     * default with null.
     */
    public BusinessProcessKey( String processId ) {
        this.processId = processId;
    }

    // --------------------------------------------------------------------------------
    //                                                                      Abstract Methods
    // --------------------------------------------------------------------------------

    @Override
    public QName getKeyedEntityQName() {
        // Points the key at the BusinessProcess entity, while getEntityQName returns the key's own
        // QName.
        return BusinessProcess.ENTITY_QNAME;
    }

    // --------------------------------------------------------------------------------
    //                                                                         Properties
    // --------------------------------------------------------------------------------

    @Override
    public String getProcessId() {
        return processId;
    }

    /**
     * The annotations allow 0 to 200 characters, five times the event-id limit of the history key.
     */
    @Override
    @Key
    @ValidateString(maxLength = 200, minLength = 0)
    public void setProcessId( final String processId ) throws PropertyValidationException {
        // Stores the value before marking dirty, so the key is flagged as changed even when the
        // same id is set again.
        this.processId = processId;
        markDirty();
    }

    // --------------------------------------------------------------------------------
    //                                                                      Protected
    // --------------------------------------------------------------------------------

	@Override
    public String[][] getComponents() {

        // A single row, for example {"processId", "order42"}, holding whatever value the field
        // has, including null.
        String[][] components = {
                { "processId", this.processId },
        };
        
		return components;
    }

	/**
	 * The primary id is the process id, so both primary-id methods share the field with the public
	 * accessors.
	 */
	protected String getPrimaryId() {
		return this.getProcessId();
	}

	protected void setPrimaryId( String id ) throws PropertyValidationException {
		// Routes through setProcessId so the key is also marked dirty.
		this.setProcessId(id);
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	
}
