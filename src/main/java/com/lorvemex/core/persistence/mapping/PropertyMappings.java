/*
 * Holds an entity's property mappings and answers lookups by property name, column name, key role
 * and case-insensitive column, with JAXB reading and writing the list through a private array
 * accessor pair. Four derived views are built lazily with double-checked locking on this object:
 * key properties, entity-type-first order, primary-key-first order and a case-insensitive map. The
 * first three are dropped and rebuilt when the underlying list reports itself dirty, which each of
 * their getters checks before anything else.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.IEntityList;
import com.lorvemex.core.entities.SimpleEntityList;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyMappings", namespace="http://www.lorvemex.com/core", propOrder = {})
@XmlRootElement(name = "propertyMappings", namespace="http://www.lorvemex.com/core")
public abstract class PropertyMappings implements IPropertyMappings {

	public static final String ENTITY_NAME = "propertyMappings";
	private static final long serialVersionUID = 1L; 
    
	@XmlTransient
	private IEntityList<IPropertyMapping> propertyMappings = new SimpleEntityList<IPropertyMapping>();
    
    private transient List<IPropertyMapping> keyProperties = null;
    private transient List<IPropertyMapping> typeFirstProperties = null;
    private transient List<IPropertyMapping> primaryKeyFirstProperties = null;
    private transient Map<String, IPropertyMapping> caseInsensitivePropertyMappings = null;
    
    private void clearViewsIfDirty()
    {
    	if (propertyMappings.isDirty())
    	{
    		keyProperties = null;
            typeFirstProperties = null;
            primaryKeyFirstProperties = null;
            // The views are nulled together because clearing the dirty flag here hides the change
            // from every later getter; dropping only one view would leave the other two stale.
            propertyMappings.setDirty(false);    		
    	}
    }
    
    @Override
    public IEntityList<IPropertyMapping> getPropertyMappings()
    {
        return propertyMappings;
    }
    
    @Override
    public IPropertyMapping getPropertyMapping(String propertyName)
    {                
        // First match wins; mappings without a property name are skipped, and a null argument
        // matches nothing because equals(null) is false.
        for(IPropertyMapping mapping : propertyMappings)
        {
            if(mapping.getPropertyName() != null)
            {
                if(mapping.getPropertyName().equals(propertyName))
                {
                    return mapping;
                }
            }
        }
        
        return null;
    }
    
    public Iterable<IPropertyMapping> getKeyPropertyMappings()
    {
    	clearViewsIfDirty();
    	
        if(keyProperties == null)
        {
            synchronized(this)
            {
                if(keyProperties == null)
                {
                	// Built in a local list and published only when complete, so a thread that
                	// sees the field set never sees a half-filled list.
                	List<IPropertyMapping> keyProperties = new ArrayList<IPropertyMapping>();
                    
                    for(IPropertyMapping mapping : propertyMappings)
                    {
                        if(mapping.getIsKey())
                        {
                            keyProperties.add(mapping);
                        }
                    }
                    this.keyProperties = keyProperties;                
                }
            }
        }
        // The cached list itself is returned, so callers share it with later calls.
        return keyProperties;
    }
    
    @Override
    public Iterator<IPropertyMapping> getPropertyMappingsEntityTypeFirst()
    {
    	clearViewsIfDirty();
    	
    	if(typeFirstProperties == null)
        {
            synchronized(this)
            {
                if(typeFirstProperties == null)
                {
                	List<IPropertyMapping> tempProperties = new ArrayList<IPropertyMapping>();
                    
                    int keyPos = 0;
                    for(IPropertyMapping mapping : propertyMappings)
                    {
                        if(mapping.getIsEntityType())
                        {
                            // Inserting at keyPos keeps entity-type mappings at the front in their
                            // original order: for a, b, c where a and c are entity types, a goes
                            // to 0, b is appended, then c is inserted at 1, giving a, c, b.
                            tempProperties.add(keyPos++, mapping);
                        }
                        else
                        {
                            tempProperties.add(mapping);
                        }
                    }
                    typeFirstProperties = tempProperties;                
                }
            }
        }

        return typeFirstProperties.iterator();
    }
    
    public Iterator<IPropertyMapping> getPropertyMappingsPrimaryKeyFirst()
    {
    	clearViewsIfDirty();
    	
    	if(primaryKeyFirstProperties == null)
    	{
    		synchronized(this)
    		{
    			if(primaryKeyFirstProperties == null)
    			{
    				List<IPropertyMapping> tempProperties = new ArrayList<IPropertyMapping>();
    				
    				int keyPos = 0;
    				for(IPropertyMapping mapping : propertyMappings)
    				{
    					if(mapping.getIsPrimaryKey())
    					{
    						// Same front-loading as the entity-type view, here for primary keys;
    						// getPrimaryKeyMapping depends on this order.
    						tempProperties.add(keyPos++, mapping);
    					}
    					else
    					{
    						tempProperties.add(mapping);
    					}
    				}
    				primaryKeyFirstProperties = tempProperties;
    			}
    		}
    	}
    	
    	return primaryKeyFirstProperties.iterator();
    }
    
    @Override
    public IPropertyMapping getColumnMapping(String columnName)
    {
        for(IPropertyMapping mapping : propertyMappings)
        {
            if(mapping.getColumnName().equals(columnName))
            {
                return mapping;
            }
        }

        return null;
    }
    
    /*
     * Returns the 0 indexed primary key mapping, or null if it doesn't exist
     */
    public IPropertyMapping getPrimaryKeyMapping(int index)
    {
        int i = 0;

        Iterator<IPropertyMapping> mappingIter = getPropertyMappingsPrimaryKeyFirst();
                
        while(mappingIter.hasNext())
        {
            IPropertyMapping mapping = mappingIter.next();
            
            if(!mapping.getIsPrimaryKey())
            {
                // If we have gone past the point where it should have been with the assumption
                // that the primary keys are all sorted to the top, then break
                return null;
            }
            
            // With primary keys p1 and p2 followed by x, index 1 returns p2, while index 2 reaches
            // x and returns null; a negative index never matches and ends the same way.
            if( i == index)
            {
                return mapping;
            }
            else
            {
                ++i;
            }
        }
        
        return null;
    }
    
    @Override
    public IPropertyMapping getCaseInsensitivePropertyMapping(String propertyName)
    {
        if(caseInsensitivePropertyMappings == null)
        {
            synchronized(this)
            {
                if(caseInsensitivePropertyMappings == null)
                {
                    caseInsensitivePropertyMappings = new HashMap<String, IPropertyMapping>();
                    
                    for(IPropertyMapping propMapping : propertyMappings)
                    {
                        if(StringUtils.notEmpty(propMapping.getCaseInsensitiveColumnForProperty()))
                        {
                            // Keyed by the case-insensitive column value, not the property name;
                            // if two mappings share a value, the later one replaces the earlier in
                            // the map.
                            caseInsensitivePropertyMappings.put(propMapping.getCaseInsensitiveColumnForProperty(), propMapping);
                        }
                    }
                }
            }
        }
        
        // The lookup is an exact HashMap match on the given string.
        return caseInsensitivePropertyMappings.get(propertyName);
    }
    
    @XmlElements({
        @XmlElement(name = "property"          , type = PropertyMapping.class),
        @XmlElement(name = "compressedProperty", type = CompressedPropertyMapping.class)
    })
    private PropertyMapping[] getPropertyMappingsArray()
    {
    	// The array is sized to the list and filled by getAsArray; each entry's XML element name
    	// follows its runtime class, property or compressedProperty.
    	PropertyMapping retVal[] = new PropertyMapping[propertyMappings.size()];
    	propertyMappings.getAsArray(retVal);
        return retVal;
    }

    /*
     * This mutator exists purely for JAXB
     * 
     * Do not invoke!!
     */
    private void setPropertyMappingsArray(PropertyMapping set[])
    {
    	propertyMappings.populateFromArray(set);
    }
    

}
