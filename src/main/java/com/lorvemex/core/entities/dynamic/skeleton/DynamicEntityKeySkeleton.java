/*
 * Gives a dynamic entity key its identity from a runtime definition. getDefinition resolves and
 * caches the definition. getComponents reads each defined property through get and flattens nested
 * keys into name/value pairs, and generateKey joins those pairs into the string that toString,
 * hashCode and equals rely on. Each of those calls rebuilds the components, so the key string
 * follows the current property values rather than a snapshot.
 */
package com.lorvemex.core.entities.dynamic.skeleton;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.entities.annotation.EntityKey;
import com.lorvemex.core.entities.dynamic.IDynamicEntityAccessor;
import com.lorvemex.core.entities.dynamic.IDynamicEntityKey;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.entities.dynamic.model.IEntityDefinitionKey;
import com.lorvemex.core.entities.dynamic.model.IEntityProperty;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.XMLNamespaceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class DynamicEntityKeySkeleton implements IDynamicEntityKey, IDynamicEntityAccessor {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(DynamicEntityKeySkeleton.class.getName());
    
	/**
	 * Both fields are transient, so Java serialization skips them and so does field-based JAXB
	 * binding; after a restore, getDefinition falls back to a lookup by this class's own QName.
	 */
	private transient IEntityDefinition definition;
	private transient IEntityDefinitionKey entityDefinitionKey;
	// Cached whenever getComponents() is called
	@XmlTransient
    private String[][] components;
	@XmlTransient
	private String id = null;
	
	/**
	 * Object.clone copies field by field, so the clone shares the definition, the definition key
	 * and the components array with this instance.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Resolution tries the cached field first, then a lookup by the QName in entityDefinitionKey
	 * when that key is set and not empty, then a lookup by this class's schema element name. A
	 * definition that is found is cached; when none is found, the call ends in a
	 * NullPointerException.
	 */
	public IEntityDefinition getDefinition(){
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
	 * The argument must be non-null because its key is read at once; keeping that key gives
	 * getDefinition a QName to look up whenever the definition field is null.
	 */
	public void setDefinition(IEntityDefinition definition){
		this.definition = definition;
		this.entityDefinitionKey = definition.getKey();
	}
	
    /**
     * Only the cause of a failure is examined. An IllegalArgumentException cause is rethrown
     * unchanged, any other cause is wrapped in a new IllegalArgumentException naming the property
     * and entity QName, and a failure with no cause is wrapped itself.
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
		// An IllegalArgumentException or PropertyValidationException cause is rethrown. Anything
		// else, including either type thrown directly without a cause, is logged and replaced by a
		// PropertyValidationException whose last two arguments are empty strings.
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
	
	public void loadDefaults() throws Exception{
		for(IEntityProperty property : getDefinition().getProperties()){
			DynamicEntitySkeletonUtil.loadDefaultForProperty(property, this);
		}
	}
	
	public QName getEntityQName(){
		return XMLNamespaceUtils.getSchemaElementName(getClass());
	}
	
	/**
	 * The list is rebuilt from the definition on each call and stored in the components field;
	 * entries follow the iteration order of the definition's property collection.
	 */
	public String[][] getComponents() {
		List<String[]> components = new ArrayList<String[]>();
		Collection<IEntityProperty> keyProperties = getDefinition().getProperties();
		for(IEntityProperty keyProperty : keyProperties){
			Object value = get(keyProperty.getName());
			// A property holding another key contributes all of that key's pairs instead of a
			// single entry, so composite keys flatten into one list.
			if(value instanceof com.lorvemex.core.entities.IEntityKey){
				for(String[] component : ((com.lorvemex.core.entities.IEntityKey)value).getComponents())
					components.add(component);
			}
			else{
				String name = keyProperty.getName();
				// The first character is lowercased, so a property named "OrderId" yields the
				// component name "orderId"; a null value stays null rather than becoming "null".
				name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
				components.add(new String[]{name, value!=null?value.toString():null});
			}
		}
		this.components = components.toArray(new String[0][]);
		return this.components;
	}
	
	public QName getKeyedEntityQName(){
		com.lorvemex.core.entities.annotation.EntityKey keyedEntityAnnotation = 
					getClass()
						.getAnnotation(com.lorvemex.core.entities.annotation.EntityKey.class);
		if(keyedEntityAnnotation!=null)
			return new QName(keyedEntityAnnotation.keyedEntityNamespace(), keyedEntityAnnotation.keyedEntityName());
		else{
			logger.log(Logger.LOG_ERROR, "A KeyedEntity annotation is not defined on this dynamic entity key class for definition " + getEntityQName());
			return getEntityQName();
		}
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object compare) {
		// Equality depends only on the generated strings, so keys of different classes with the
		// same pairs are equal.
		if (compare instanceof IEntityKey) {
			return ((IEntityKey) compare).toString().equals(this.toString());
		} else {
			return false;
		}
	}

	public String toString() {
		return generateKey();
	}
	
	/**
	 * Each pair is written as name=value; and a null value as nothing, e.g. pairs {code, A1} and
	 * {region, null} give "code=A1;region=;".
	 */
	protected String generateKey() {
		String[][] comps = getComponents();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < comps.length; i++) {
			buf.append(comps[i][0]);
			buf.append('=');
			if (comps[i][1] != null) {
				buf.append(comps[i][1]);
			}
			buf.append(';');
		}
		return buf.toString();
	}

	public char getKeyFileSeparatorChar() {
		return '/';
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * 
	 * (non-Javadoc)
	 * @see com.lorvemex.core.entities.IEntityKey#isEmpty()
	 */
	public boolean isEmpty() {
		// The result is true when no component has a non-empty value, which includes a key with no
		// components at all.
		String[][] comps = getComponents();
		for(String[] comp : comps)
			if(comp[1]!=null && comp[1].length()>0)
				return false;
		return true;
	}

}
