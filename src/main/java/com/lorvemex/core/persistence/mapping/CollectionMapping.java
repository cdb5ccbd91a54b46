package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Collection map a one way association to a property
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "CollectionMapping", 
        namespace = "http://www.lorvemex.com/core",
        propOrder = { 
            "propertyName", 
            "joinColumnNames",
            "persistenceType",
            "collectionId"
        })
@XmlRootElement(name="collectionMapping", namespace = "http://www.lorvemex.com/core")
public class CollectionMapping extends EntityMapping
							    implements ICollectionMapping {

    /** Property Name  */
    private String propertyName = "";
    /** Columns that join the property */
    private String[] joinColumnNames = null;
    /** The type of persistence for for this property*/
    private int persistenceType = 0;
    /** Collection id */
    private String collectionId = null;
    

    // Mapping entities are serializable; changing fields without changing this ID can break stored
    // serialized forms.
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "collectionMapping";
    // Returned by getEntityQName; it must match the element name and namespace in the
    // XmlRootElement annotation.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            ENTITY_NAME, "core");

    
    /* (non-Javadoc)
     * @see com.lorvemex.core.persistence.mapping.ICollectionMapping#getPropertyName()
     */
    @Override
    public String getPropertyName() {
        // Defaults to an empty string, not null, when never set.
        return propertyName;
    }
    /**
     * @param propertyName the property name for the collection
     * @throws PropertyValidationException
     */
    public void setPropertyName(String propertyName) throws PropertyValidationException {
        // Stores the value as given; despite the declared exception, no validation is done here.
        this.propertyName = propertyName;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.persistence.mapping.ICollectionMapping#getJoinColumnNames()
     */
    @Override
    public String[] getJoinColumnNames()
    {
        // Returns the stored array itself, null until set, so callers changing it change this
        // mapping.
        return joinColumnNames;
    }

    /**
     * @param joinColumnNames the column names that join the property
     * @throws PropertyValidationException
     */
    public void setJoinColumnNames(String[] joinColumnNames) throws PropertyValidationException
    {
        // Stores the caller's array without copying it, so later changes to the array are seen
        // here.
        this.joinColumnNames = joinColumnNames;        
    }
    
    /* (non-Javadoc)
     * @see com.lorvemex.core.persistence.mapping.ICollectionMapping#getPersistenceType()
     */
    @Override
    public int getPersistenceType()
    {
        // Defaults to 0 when never set; the meaning of each value is defined by the callers.
        return persistenceType;
    }
    /**
     * @param persistenceType Sets the type of persistence for property.
     * @throws PropertyValidationException
     */
    public void setPersistenceType(int persistenceType) throws PropertyValidationException
    {
        this.persistenceType = persistenceType;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.persistence.mapping.ICollectionMapping#getCollectionId()
     */
    @Override
    public String getCollectionId() {
        // Null until set; JAXB fills it from the collectionId element in propOrder sequence.
        return collectionId;
    }
    
   /**
    * @param collectionId Sets the collection id
    */
   public void setCollectionId(String collectionId)   {
        this.collectionId = collectionId;
    }
   

    /* (non-Javadoc)
     * @see com.lorvemex.core.entities.IEntity#getEntityQName()
     */
    @Override
    public QName getEntityQName() {
        return ENTITY_QNAME;
    }
}
