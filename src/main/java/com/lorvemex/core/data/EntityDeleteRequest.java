/*
 * Carries the key of an entity to delete and an optional time of deletion. It is bound to the
 * entityDeleteRequest XML element, with the key written before the time. Both fields start null;
 * the key can come from the constructor or the setter. The static name, QName and data type
 * constants identify the request to XML and to application processes.
 */
package com.lorvemex.core.data;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.xml.AnyTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Represents an entity delete request
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EntityDeleteRequest", namespace = "http://www.lorvemex.com/core", propOrder = {"entityKey", "timeOfDelete"})
@XmlRootElement(name = "entityDeleteRequest", namespace = "http://www.lorvemex.com/core")

public class EntityDeleteRequest implements IEntityDeleteRequest {

	private static final Logger logger = Logger.getLogger(EntityDeleteRequest.class);
	
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "entityDeleteRequest";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    // Built from a literal, not ENTITY_NAME, giving "lorvemex.core.data.EntityDeleteRequest", while
    // the XML element name stays "entityDeleteRequest".
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core." + "data.EntityDeleteRequest";
    // Links the data type name to the IEntityDeleteRequest interface; getEntityDataType returns
    // this shared instance.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IEntityDeleteRequest.class.getName());

    // JAXB cannot bind an interface type directly, so the key passes through AnyTypeAdapter.
    @XmlJavaTypeAdapter(AnyTypeAdapter.class)
    private IEntityKey entityKey = null;

    private Date timeOfDelete = null;

    // The no-argument constructor lets JAXB create an instance before filling its fields during
    // unmarshalling.
    public EntityDeleteRequest() {
    }

    // Sets only the key; the time of delete stays null.
    public EntityDeleteRequest(IEntityKey entityKey) {
        this.entityKey = entityKey;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.data.IEntityDeleteRequest#setEntityKey(com.lorvemex.core.entities.IEntityKey)
     */
    @Override
    @Required
    public void setEntityKey(IEntityKey entityKey) throws PropertyValidationException {
        // The body stores the key as given, including null, and throws nothing itself.
        this.entityKey = entityKey;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.data.IEntityDeleteRequest#getEntityKey()
     */
    @Override
    public IEntityKey getEntityKey() {
        return entityKey;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.data.IEntityDeleteRequest#setTimeOfDelete(java.util.Date)
     */
    @Override
    public void setTimeOfDelete(Date timeOfDelete) throws PropertyValidationException {
        // Stores the caller's Date reference, not a copy.
        this.timeOfDelete = timeOfDelete;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.data.IEntityDeleteRequest#getTimeOfDelete()
     */
    @Override
    public Date getTimeOfDelete() {
        return timeOfDelete;
    }

    public IApplicationProcessDataType getEntityDataType() {
        return ENTITY_DATA_TYPE;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.entities.IEntity#getEntityQName()
     */
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
