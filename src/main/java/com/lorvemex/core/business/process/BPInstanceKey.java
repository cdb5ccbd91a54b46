package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Defines a key for referencing an IBPInstance.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BPInstanceKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name="bpInstanceKey", namespace = "http://www.lorvemex.com/core")
public class BPInstanceKey extends BaseEntityKey implements IBPInstanceKey {
    
	private static final long serialVersionUID = 1L;
	
	public static final String ENTITY_NAME = "bpInstanceKey";
	public static final QName ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.BPInstanceKey";
	
	/** Instance Id property */
    @XmlTransient
	private String instanceId = null;

    /**
     * Default Constructor
     */
    public BPInstanceKey() {
        super();
    }
    
    /** 
	 * Full Constructor
	 * 
	 * @param instanceId Instance Id property
	 */
    public BPInstanceKey(String instanceId) {
        this.instanceId = instanceId;
    }

	
	/**
	 * {@inheritDoc}
	 */
	public QName getKeyedEntityQName() {
		return BPInstance.ENTITY_QNAME;
	}

	/**                                                          
	 * Set instance Id.
	 *                    
	 * @param instanceId 
	 *            a String value of maximum length 50.
	 * 
	 * @throws PropertyValidationException 
	 *      in the case where the property fails a key validation
	 */
	@Required
	@Key
	@ValidateString(maxLength=50, minLength=0)
    public void setInstanceId(String instanceId) throws PropertyValidationException {
        // No validation is performed here before assignment; the annotations above declare the
        // rules.
        this.instanceId = instanceId;

        // Marks the key as changed after every assignment, even when the value is the same.
        markDirty();
    }

	/**                                                                
	 * Get instance Id. 
	 * 
	 * @return a String value whose maximum length is 50 characters. 
	 */
    public String getInstanceId() {
        return instanceId;
    }

    
    /**
     * {@inheritDoc}
     */
	public String[][] getComponents()
    {
        // The instance id is the only key component, returned as a name and value pair.
        String[][] components = { {"instanceId", instanceId } };
        return components;
    }

    /**
     * Return the IBPInstanceKey.instanceId id as the twinned primary id
     */
    protected String getPrimaryId() {
    	return getInstanceId();
    }
    
    /**
     * Set IBPInstanceKey.instanceId from the twinned primary id
     */
    protected void setPrimaryId(String primaryId) throws PropertyValidationException {
    	setInstanceId(primaryId);
    }

	/**
	 * {@inheritDoc}
	 */
   @Override
   public QName getEntityQName() {
	   return ENTITY_QNAME;
   }



    
}
