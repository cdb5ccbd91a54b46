/*
 * JAXB-bound description of how one entity property maps to one database column: column and
 * property names, column type, persistence type, length, and flags for keys, entity and XML
 * values, collections, sorting, last-updated and purge-date roles. Almost every setting is a
 * nullable wrapper where null means not set, and each getter turns null into a default: false, 0,
 * or ASCENDING for the sort direction. The applicable class names are turned into Class objects
 * lazily, once, under a private lock.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * propOrder fixes the order JAXB writes the elements in and lists field names, so renaming a field
 * means changing this list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyMapping", namespace="http://www.lorvemex.com/core",
         propOrder = {
            "columnName",
            "propertyName",
            "columnType",
            "persistenceType",
            "isKey",
            "isPrimaryKey",
            "isForeignKey",
            "isEntityType",
            "isKeyEntityType",
            "isTimestamp",
            "isObjectXML",
            "isEmbeddedObjectXML",
            "allowNull",
            "length",
            "isCollectionElement",
            "isCollectionSequence",
            "isDescriptionProperty",
            "isSortProperty",
            "sortDirection",
            "isCollectionKey",
            "isLastUpdatedProperty",
            "skipLastUpdatedCheck",
            "isPurgeDateProperty",
            "applicableClassName",
            "applicablePropertyName",
            "enumClassname",
            "caseInsensitiveColumnForProperty",
            "description"
         }
        )
@XmlRootElement(name = "property", namespace="http://www.lorvemex.com/core")
public class PropertyMapping implements IPropertyMapping
{
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "property";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    // Largest column length setLength accepts when assertions are enabled.
    public static final int MAX_COLUMN_WIDTH = 2000;

    private String columnName = null;
    private String propertyName = null;
    // Unlike the other settings this one starts as STRING rather than null, so a mapping built
    // without a type reads as a string column.
    private DataType columnType = DataType.STRING;
    // Null until set; getPersistenceType reads it as 0.
    private Integer persistenceType = null;
    private Boolean isKey = null;
    private Boolean isPrimaryKey = null;
    private Boolean isForeignKey = null;
    private Boolean isEntityType = null;
    private Boolean isKeyEntityType = null;
    private Boolean isTimestamp = null;
    private Boolean isObjectXML = null;
    private Boolean isEmbeddedObjectXML = null;  
    private Boolean allowNull = null;
    private Integer length = null;
    private Boolean isCollectionElement = null;
    private Boolean isCollectionSequence = null;
    private Boolean isDescriptionProperty = null;
    private Boolean isSortProperty = null;
    private SortDirection sortDirection = null;
    private Boolean isCollectionKey = null;
    private Boolean isLastUpdatedProperty = null;
    private Boolean skipLastUpdatedCheck = null;
    private Boolean isPurgeDateProperty = null;
    private String applicableClassName = null;
    private String applicablePropertyName = null;
    // Classes resolved from applicableClassName; transient, so neither Java serialization nor JAXB
    // field access stores it, and only getApplicableClasses fills it.
    private transient Class<?> applicableClasses[];
    // Set once resolution has run, even when it found nothing, so an empty or failed lookup is not
    // retried.
    private transient boolean preparedApplicableClasses = false;
    
    @XmlTransient
    private Object applicableClassPrepLock = new Object();
    
    private String enumClassname = null;
    private String caseInsensitiveColumnForProperty = null;
    private String description = null;

    public PropertyMapping()
    {
        // Empty Constructor
    }
    
    // Full constructor; all flags stay unset and read as their defaults.
    public PropertyMapping(String columnName, String propertyName, DataType columnType, int persistenceType)
    {
        this.columnName = columnName;
        this.propertyName = propertyName;
        this.columnType = columnType;
        this.persistenceType = persistenceType;
    }

    // Column-only constructor: propertyName stays null and persistenceType unset, so
    // getPersistenceType returns 0.
    public PropertyMapping(String columnName, DataType columnType)
    {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    @Override
    public String getColumnName()
    {
        return columnName;
    }

    public void setColumnName(String columnName) 
    	throws PropertyValidationException
    {
        this.columnName = columnName;
    }

    @Override
    public DataType getColumnType()
    {
        return columnType;
    }

    public void setColumnType(DataType columnType) 
    	throws PropertyValidationException
    {
        this.columnType = columnType;
    }

    @Override
    public String getPropertyName()
    {
        return propertyName;
    }

    public void setPropertyName(String propertyName) 
    	throws PropertyValidationException
    {
        this.propertyName = propertyName;
    }

    @Override
    public int getPersistenceType()
    {
        return (persistenceType != null)? persistenceType.intValue() : 0;
    }

    public void setPersistenceType(int persistenceType)
    	throws PropertyValidationException
    {
        this.persistenceType = persistenceType;
    }

    @Override
    public boolean getIsKey()
    {
        // Boolean.FALSE is unboxed here, so the result is the same plain false the other flag
        // getters return.
        return (isKey != null)? isKey.booleanValue() : Boolean.FALSE;
    }

    @Override
    public void setIsKey(boolean isKey)
    	throws PropertyValidationException
    {
        this.isKey = isKey;
    }
    
    @Override
    public boolean getIsPrimaryKey()
    {
        return isPrimaryKey != null? isPrimaryKey.booleanValue() : false;
    }

    @Override
    public void setIsPrimaryKey(boolean isPrimaryKey)
    	throws PropertyValidationException
    {
        this.isPrimaryKey = isPrimaryKey;
    }
    
    @Override
    public boolean getIsForeignKey()
    {
        return isForeignKey != null? isForeignKey.booleanValue() : false;
    }

    // The parameter is named isKey, but only the foreign-key flag is set; the isKey field is
    // untouched.
    public void setIsForeignKey(boolean isKey) 
    	throws PropertyValidationException
    {
        this.isForeignKey = isKey;
    }

    @Override
    public boolean getIsEntityType()
    {
        return (isEntityType != null)? isEntityType.booleanValue() : false;
    }

    @Override
    public void setIsEntityType(boolean isEntityType)
    	throws PropertyValidationException
    {
        this.isEntityType = isEntityType;
    }

    @Override
    public boolean isKeyEntityType()
    {
        return (isKeyEntityType != null)? isKeyEntityType.booleanValue() : false;
    }

    public void setIsKeyEntityType(boolean isKeyEntityType)
    	throws PropertyValidationException
    {
        this.isKeyEntityType = isKeyEntityType;
    }
    
    @Override
    public boolean getIsTimestamp()
    {
        return (isTimestamp != null)? isTimestamp.booleanValue() : false;
    }

    public void setIsTimestamp(boolean isTimestamp)
    	throws PropertyValidationException
    {
        this.isTimestamp = isTimestamp;
    }
    
    @Override
    public boolean getIsObjectXML()
    {
        return (isObjectXML != null)? isObjectXML.booleanValue() : false;
    }

    @Override
    public void setIsObjectXML(boolean set)
    {
        isObjectXML = set;
    }
    
    @Override
    public boolean getIsEmbeddedObjectXML()
    {
        return (isEmbeddedObjectXML != null)? isEmbeddedObjectXML.booleanValue() : false;
    }

    public void setIsEmbeddedObjectXML(boolean set)
    {    	
    	isEmbeddedObjectXML = set;
    }
    
    @Override
    public boolean getAllowNull()
    {
        return (allowNull != null)? allowNull.booleanValue() : false;
    }

    @Override
    public void setAllowNull(boolean allowNull)
    	throws PropertyValidationException
    {
        this.allowNull = allowNull;
    }

    @Override
    public int getLength()
    {
        // Unset length reads as 0.
        return (length != null)? length.intValue() : 0;
    }

    @Override
    public void setLength(int length)
    	throws PropertyValidationException
    {
        // Checks the 2000 bound only when assertions are enabled; otherwise the value is stored
        // unchecked.
        assert length <= MAX_COLUMN_WIDTH;
        this.length = length;
    }

    @Override
    public boolean isCollectionElement()
    {
        return (isCollectionElement != null)? isCollectionElement.booleanValue() : false;
    }

    public void setCollectionElement(boolean isCollectionElement)
    {
        this.isCollectionElement = isCollectionElement;
    }

    @Override
    public boolean isCollectionSequence()
    {
        return (isCollectionSequence != null)? isCollectionSequence.booleanValue() : false;
    }
    
    public void setCollectionSequence(boolean isCollectionSequence) 
    	throws PropertyValidationException
    {
        this.isCollectionSequence = isCollectionSequence;
    }

    @Override
    public boolean getIsDescriptionProperty()
    {
        return isDescriptionProperty != null? isDescriptionProperty.booleanValue() : false;
    }

    @Override
    public void setIsDescriptionProperty(boolean isDescriptionProperty)
    {
        this.isDescriptionProperty = isDescriptionProperty;
    }
    
    @Override
    public boolean getIsSortProperty()
    {
        return isSortProperty != null? isSortProperty.booleanValue() : false;
    }
    
    public void setIsSortProperty(boolean isSortProperty)
    {
        this.isSortProperty = isSortProperty;
    }
    
    @Override
    public SortDirection getSortDirection()
    {
        // An unset direction sorts ascending.
        return sortDirection != null? sortDirection : SortDirection.ASCENDING;
    }
    
    public void setSortDirection(SortDirection sortDirection)
    	throws PropertyValidationException
    {
        this.sortDirection = sortDirection;
    }

    public boolean getIsCollectionKey()
    {
        return isCollectionKey != null? isCollectionKey.booleanValue() : false;
    }

    public void setIsCollectionKey(boolean isCollectionKey)
    	throws PropertyValidationException
    {
        this.isCollectionKey = isCollectionKey;
    }
    
    @Override
    public boolean getIsLastUpdated()
    {
        // Backed by the field isLastUpdatedProperty, which is the name JAXB uses in the XML and in
        // propOrder, not isLastUpdated.
        return isLastUpdatedProperty != null? isLastUpdatedProperty.booleanValue() : false;
    }
    
    public void setIsLastUpdated(boolean isLastUpdated)
    {
        this.isLastUpdatedProperty = isLastUpdated;
    }
    
    @Override
    public boolean getSkipLastUpdatedCheck()
    {
        return skipLastUpdatedCheck != null? skipLastUpdatedCheck.booleanValue() : false;
    }
    
    public void setSkipLastUpdatedCheck(boolean skipLastUpdatedCheck) 
    	throws PropertyValidationException
    {
        this.skipLastUpdatedCheck = skipLastUpdatedCheck;
    }
    
    @Override
    public boolean getIsPurgeDate()
    {
        // Likewise backed by isPurgeDateProperty, the name that appears in the XML.
        return isPurgeDateProperty != null? isPurgeDateProperty.booleanValue() : false;
    }
    
    public void setIsPurgeDate(boolean isPurgeDate)
    {
        this.isPurgeDateProperty = isPurgeDate;
    }
    
    @Override
    public String getApplicableClassName()
    {
        // Raw comma-separated text as set; getApplicableClasses returns the parsed form.
        return applicableClassName;
    }

    public void setApplicableClassName(String className)
    {
        applicableClassName = className;
    }
    
    @Override
    public String getApplicablePropertyName()
    {
        return applicablePropertyName;
    }
    
    public void setApplicablePropertyName(String propertyName)
    {
        applicablePropertyName = propertyName;
    }
    
    @Override
    public Class<?> []getApplicableClasses()
    {
        // Lazy loading of the applicable classes at the time of the first request.
    	synchronized(applicableClassPrepLock)
    	{
	        // Work happens only on the first call; every later call returns the same array, so a
	        // setApplicableClassName after that point does not change the result.
	        if(!preparedApplicableClasses)
	        {
	            // With no names the array is never built and the method returns null, not an empty
	            // array.
	            if(StringUtils.notEmpty(applicableClassName))
	            {
	                // For example "a.B, c.D" splits on commas into "a.B" and " c.D", and trimming
	                // gives "a.B" and "c.D", each then loaded with Class.forName.
	                String classNames[] = StringUtils.trim(StringUtils.splitString(applicableClassName, ','));
	                List<Class<?>> interfaceClasses = new ArrayList<Class<?>>();
	
	                for(int i = 0; i < classNames.length; i++)
	                {
	                    try
	                    {
	                        // A name that cannot be loaded is left out, so "a.B, x.Missing" yields
	                        // a one-element array holding only a.B.
	                        Class<?> interfaceClass = Class.forName(classNames[i]);
	                        interfaceClasses.add(interfaceClass);
	                    }
	                    catch(ClassNotFoundException e)
	                    {
	                        // Swallow this error
	                    }
	                }
	                
	                // Class[0] only gives toArray the element type; the list's size decides the
	                // length of the result.
	                applicableClasses = interfaceClasses.toArray(new Class[0]);
	            }
	            preparedApplicableClasses = true;
	        }
	        // Returned directly, so every caller shares this one array.
	        return applicableClasses;
    	}
    }

    @Override
    public String getEnumClassname()
    {
        return enumClassname;
    }

    public void setEnumClassname(String classname)
    {
        enumClassname = classname;
    }
    
    @Override
    public String getCaseInsensitiveColumnForProperty()
    {
        return caseInsensitiveColumnForProperty;
    }

    public void setCaseInsensitiveColumnForProperty(String caseInsensitiveColumnForProperty)
    {
        // PropertyMappings.getCaseInsensitivePropertyMapping uses this value as the key that leads
        // back to this mapping.
        this.caseInsensitiveColumnForProperty = caseInsensitiveColumnForProperty;
    }

    public String getDescription() {
		// An unset description reads as an empty string, not null.
		return description == null? "" : description;
	}

	public void setDescription(String description) 
		throws PropertyValidationException
	{
		this.description = description;
	}
    
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
