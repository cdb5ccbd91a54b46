/*
 * Holds a dynamic entity whose properties are described by a runtime definition. getDefinition
 * resolves and caches that definition, get and set reach properties by name through
 * PropertyAccessFunctions, and loadDefaults hands each defined property to
 * DynamicEntitySkeletonUtil. Equality and hashing read, through get, only the properties the
 * definition flags for the equality check, and fall back to identity when none are flagged.
 */
package com.lorvemex.core.entities.dynamic.skeleton;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.dynamic.IDynamicEntity;
import com.lorvemex.core.entities.dynamic.IDynamicEntityAccessor;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinitionKey;
import com.lorvemex.core.entities.dynamic.model.IEntityProperty;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.XMLNamespaceUtils;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class DynamicEntitySkeleton implements IDynamicEntity, IDynamicEntityAccessor, Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(DynamicEntitySkeleton.class.getName());
	/**
	 * Both fields are transient and so skipped by Java serialization and field-based JAXB binding;
	 * after a restore the definition is found again by this class's QName.
	 */
	private transient IEntityDefinition definition;
	private transient IEntityDefinitionKey entityDefinitionKey;
	
	/**
	 * 
	 * (non-Javadoc)
	 * @see com.lorvemex.core.entities.dynamic.IDynamicEntity#getDefinition()
	 */
	public IEntityDefinition getDefinition(){
		// Resolution tries the cached field, then the QName held in entityDefinitionKey if that
		// key is non-empty, then this class's schema element name. A result that is found is
		// cached; when none is found, the call ends in a NullPointerException.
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
	 * The argument must be non-null because its key is read immediately.
	 */
	public void setDefinition(IEntityDefinition definition){
		this.definition = definition;
		this.entityDefinitionKey = definition.getKey();
	}
	
    /**
     * Failures are unwrapped by cause: an IllegalArgumentException cause is rethrown as is, other
     * causes are wrapped in an IllegalArgumentException, and a failure with no cause is wrapped
     * directly.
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
		// An IllegalArgumentException or PropertyValidationException cause is rethrown. Every
		// other failure is logged and surfaces as a PropertyValidationException with empty message
		// arguments.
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
	 * Every defined property is written, so existing values are overwritten; a non-complex
	 * property with no default becomes null.
	 */
	public void loadDefaults() throws Exception{
		for(IEntityProperty property : getDefinition().getProperties()){
			DynamicEntitySkeletonUtil.loadDefaultForProperty(property, this);
		}
	}
	
	public QName getEntityQName(){
		return XMLNamespaceUtils.getSchemaElementName(getClass());
	}
	
	/**
	 * Only properties flagged for the equality check take part; with none flagged, identity
	 * hashing is used.
	 */
	@Override
	public int hashCode() {
	    // Worked example: flagged values hashing to 5 and null give 31*(31*1+5)+0 = 1116.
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
        // The runtime classes must match exactly, so a subclass instance never equals a base-class
        // instance even when the values are the same.
        if (getClass() != obj.getClass())
            return false;
        DynamicEntitySkeleton other = (DynamicEntitySkeleton) obj;
        boolean hadEqualsProperty = false;
        // This instance's definition alone decides which properties are compared, and the other
        // object is read by the same names; a null value equals only null.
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
        // With no flagged property, equality falls back to identity, matching the identity hash
        // that hashCode returns in that case.
        if(!hadEqualsProperty)
            return super.equals(obj);
        else return true;
    }
}
