/*
 * Identifies one business process history entry by a single string, the event id, and ties that
 * key to the BusinessProcessHistory entity while naming itself with its own QName. The one field
 * is shared by the constructor, setEventId, getEventId, getComponents and the protected primary-id
 * pair. setEventId marks the key dirty after storing, while the one-argument constructor assigns
 * the field without marking.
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
 * Access is by field, but the only instance field is marked transient, so JAXB writes no eventId
 * element from this class's own fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="BusinessProcessHistoryKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="businessProcessHistoryKey", namespace = "http://www.lorvemex.com/core")
public class BusinessProcessHistoryKey
    extends BaseEntityKey
    implements IBusinessProcessHistoryKey {

    // --------------------------------------------------------------------------------
    //                                                                          Constants
    // --------------------------------------------------------------------------------

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "businessProcessHistoryKey";
    /**
     * Namespace, local part "businessProcessHistoryKey" and prefix "core" together name this key
     * type, separate from the QName of the entity it points at.
     */
    public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );

    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BusinessProcessHistoryKey";

    // --------------------------------------------------------------------------------
    //                                                                          Variables
    // --------------------------------------------------------------------------------

    @XmlTransient
    private String eventId = "";

    // --------------------------------------------------------------------------------
    //                                                                        Constructor
    // --------------------------------------------------------------------------------

    public BusinessProcessHistoryKey() {
        super();
    }
    
    /**
     * Assigns the field directly, so markDirty is not called as it is in setEventId; passing null
     * replaces the empty-string default with null.
     */
    public BusinessProcessHistoryKey( String eventId ) {
        this.eventId = eventId;
    }

    // --------------------------------------------------------------------------------
    //                                                                      Abstract Methods
    // --------------------------------------------------------------------------------

    @Override
    public QName getKeyedEntityQName() {
        // Names the entity this key addresses, BusinessProcessHistory, whereas getEntityQName
        // names the key type itself.
        return BusinessProcessHistory.ENTITY_QNAME;
    }

    // --------------------------------------------------------------------------------
    //                                                                          Properties
    // --------------------------------------------------------------------------------

    @Override
    @Key
    @ValidateString(maxLength = 40, minLength = 0)
    public void setEventId( final String eventId ) throws PropertyValidationException {
        // The annotations allow 0 to 40 characters, so an empty id is within range; the value is
        // stored first and then the key is flagged as changed.
        this.eventId = eventId;
        markDirty();
    }

    @Override
    public String getEventId() {
        return this.eventId;
    }

    // --------------------------------------------------------------------------------
    //                                                                      Protected
    // --------------------------------------------------------------------------------

	@Override
    public String[][] getComponents() {

        // One row pairing the component name with the current value, which may be null or empty.
        String[][] components = {
                { "eventId", this.eventId },
        };
        
		return components;
    }

	/**
	 * The primary id is the event id, so both primary-id methods read and write the same field as
	 * the public accessors.
	 */
	protected String getPrimaryId() {
		return this.getEventId();
	}

	protected void setPrimaryId(String id) throws PropertyValidationException {
		// Delegates to setEventId so the key is also marked dirty.
		this.setEventId(id);
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	
}
