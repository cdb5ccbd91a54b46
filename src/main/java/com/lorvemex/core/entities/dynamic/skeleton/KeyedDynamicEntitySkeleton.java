/*
 * Holds a dynamic entity that also carries a typed key. getKey creates the key object from the
 * definition's key QName and copies each key-field property into it, while setKeyProperties copies
 * in the other direction, from a given key into this entity. Definition lookup, access by property
 * name, defaults and flagged-property equality work as in the plain dynamic entity. The key is
 * cached in a transient field but refreshed from the entity's current values on every getKey call.
 */
package com.lorvemex.core.entities.dynamic.skeleton;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.dynamic.IDynamicEntity;
import com.lorvemex.core.entities.dynamic.IDynamicEntityAccessor;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinitionKey;
import com.lorvemex.core.entities.dynamic.model.IEntityProperty;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.XMLNamespaceUtils;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class KeyedDynamicEntitySkeleton<T extends IEntityKey> implements IDynamicEntity, IDynamicEntityAccessor,Serializable, IKeyedEntity<T> {
    
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(KeyedDynamicEntitySkeleton.class.getName());
    @XmlTransient
    private transient IEntityDefinition definition;
    @XmlTransient
    private transient IEntityDefinitionKey entityDefinitionKey;
    @XmlTransient
    private String id;
    /**
     * Because the key is transient, it is null after deserialization, and getKey creates it again.
     */
    @XmlTransient
    private transient T key;
    
    /**
     * (non-Javadoc)
     * @see com.lorvemex.core.entities.dynamic.IDynamicEntity#getDefinition()
     */
    public IEntityDefinition getDefinition(){
        // Resolution tries the cached field, then the QName in entityDefinitionKey if that key is
        // non-empty, then this class's schema element name. A result that is found is cached; when
        // none is found, the call ends in a NullPointerException.
        if(definition==null && entityDefinitionKey!=null 
                && !entityDefinitionKey.isEmpty())
            definition = EntityFactory.getManager()
                    .getDynamicEntityEntityFactory()
                    .getByEntity(entityDefinitionKey
                            .getDefinedEntityQName());
        if(definition==null)
            definition = EntityFactory.getManager()
            .getDynamicEntityEntityFactory()
            .getByEntity(getEntityQName());
        
        if(definition==null)
            throw new NullPointerException("Failed to restore definition with qname: " + entityDefinitionKey.getDefinedEntityQName());
        return definition;
    }
    
    /**
     * The argument must be non-null because its key is read at once.
     */
    public void setDefinition(IEntityDefinition definition){
        this.definition = definition;
        this.entityDefinitionKey = definition.getKey();
    }
    
    /**
     * An IllegalArgumentException cause is rethrown unchanged. Other causes, or a failure with no
     * cause, are wrapped in an IllegalArgumentException naming the property and entity QName.
     */
    public Object get(String propertyName) throws IllegalArgumentException{
        try{
            return PropertyAccessFunctions.invokeGetter(this, propertyName);
        }
        catch(Throwable e){
            if(e.getCause()!=null){
                if(e.getCause() instanceof IllegalArgumentException)
                    throw ((IllegalArgumentException)(e.getCause()));
                else throw new IllegalArgumentException("Error calling get for property " + propertyName + " on entity for definition " + getEntityQName(), e.getCause());
            }
            else throw new IllegalArgumentException("Error calling get for property " + propertyName + " on entity for definition " + getEntityQName(), e);
        }
    }
    
    @Override
    public void set(String propertyName, Object value) 
        throws IllegalArgumentException, PropertyValidationException
    {
        // Only the cause is inspected: an IllegalArgumentException or PropertyValidationException
        // cause is rethrown, and everything else is logged and becomes a
        // PropertyValidationException with empty message arguments.
        try{
            PropertyAccessFunctions.invokeSetter(this, propertyName, value);
        }
        catch(Throwable e){
            if(e.getCause()!=null){
                if(e.getCause() instanceof IllegalArgumentException)
                    throw ((IllegalArgumentException)(e.getCause()));
                else if(e.getCause() instanceof PropertyValidationException)
                    throw ((PropertyValidationException)(e.getCause()));
            }
            logger.log(Logger.LOG_ERROR, "Error in setting " + propertyName + " to " + value + " in dynamic entity "
                    + getEntityQName(), e);
            throw new PropertyValidationException(propertyName, value, "", "");
        }
    }
    
    /**
     * Every defined property is reset through DynamicEntitySkeletonUtil, so existing values are
     * overwritten, including the key fields that getKey later copies.
     */
    public void loadDefaults() throws Exception{
        for(IEntityProperty property : getDefinition().getProperties()){
            DynamicEntitySkeletonUtil.loadDefaultForProperty(property, this);
        }
    }
    
    public QName getEntityQName(){
        return XMLNamespaceUtils.getSchemaElementName(getClass());
    }
    
    @Override
    public String getId() {
        return id;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public T getKey() {
        // The key is created on first use through the entity factory, using the key QName from the
        // definition, and cast unchecked to T.
        try {
            if(key == null)
                key = (T)EntityFactory.getInstance().getEntityByName(getDefinition().getDefinedEntityKeyQName());
            // Every call copies the current key-field values into the cached key, so the key
            // follows the entity. A failure on one property is logged without its exception, and
            // the remaining properties are still copied.
            for(IEntityProperty property :  getDefinition().getProperties()){
                if(property.isKeyField()){
                    try {
                        PropertyAccessFunctions.invokeSetter(key, property.getName(), get(property.getName()));
                    } catch (Throwable e) {
                        logger.log(Logger.LOG_ERROR, "Error setting key properties on the key " + key
                            + " for entity definition " + getEntityQName());
                    }
                }
            }
            return key;
        } catch (UnknownEntityException e) {
            logger.log(Logger.LOG_ERROR, "Failed to create key object for entity definition " + getEntityQName(), e);
            return null;
        }
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * This is the reverse of getKey: each key field is read from the given key and written here
     * through invokeSetter directly, bypassing set's unwrapping. The key object itself is not
     * stored, so getKey still builds or reuses its own.
     */
    public void setKeyProperties(T key){
        for(IEntityProperty property :  getDefinition().getProperties()){
            if(property.isKeyField()){
                try {
                    Object value = PropertyAccessFunctions.invokeGetter(key, property.getName());
                    PropertyAccessFunctions.invokeSetter(this, property.getName(), value);
                } catch (Throwable e) {
                    logger.log(Logger.LOG_ERROR, "Error setting key properties on the key " + key
                        + " for entity definition " + getEntityQName());
                }
            }
        }
    }
    
    /**
     * Hash from properties flagged for the equality check; null values add 0; with none flagged, identity
     * hashing is used.
     */
    @Override
    public int hashCode() {
        // Worked example: flagged values hashing to 7 and 3 give 31*(31*1+7)+3 = 1181; properties
        // that are not flagged do not change the result.
        final int prime = 31;
        boolean hadHashcodeProperty = false;
        int result = 1;
        for (IEntityProperty property : getDefinition().getProperties()){
            if(property.getIncludeInEqualsCheck()){
                Object value = get(property.getName());
                hadHashcodeProperty = true;
                result = prime * result + ((value == null) ? 0 : value.hashCode());
            }
        }
        if(hadHashcodeProperty)
            return result;
        else return super.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The runtime classes must match exactly, so entities of different generated classes are
        // never equal even when their values match.
        if (getClass() != obj.getClass())
            return false;
        KeyedDynamicEntitySkeleton<?> other = (KeyedDynamicEntitySkeleton<?>) obj;
        boolean hadEqualsProperty = false;
        // This instance's definition chooses the compared properties, and the other entity is read
        // by the same names; a null value equals only null.
        for (IEntityProperty property : getDefinition().getProperties()){
            if(property.getIncludeInEqualsCheck()){
                Object value = get(property.getName());
                Object otherValue = other.get(property.getName());
                hadEqualsProperty = true;
                if (value == null) {
                    if (otherValue != null)
                        return false;
                } else if (!value.equals(otherValue))
                    return false;
            }
        }
        // With no flagged property, equality is identity, matching the identity hash that hashCode
        // returns in that case.
        if(!hadEqualsProperty)
            return super.equals(obj);
        else return true;
    }
}
