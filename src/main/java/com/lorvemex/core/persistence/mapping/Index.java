/*
 * JAXB-bound description of a database index: a name, a uniqueness flag, the key columns, the
 * included columns and a flag for always adding the included ones. The Boolean settings are
 * nullable wrappers, so an unset value stays null and the getters report the DEFAULT_ constants
 * instead. The column lists are Vectors that the add methods append to and the iterators read in
 * insertion order.
 */
package com.lorvemex.core.persistence.mapping;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Index", namespace="http://www.lorvemex.com/core",
        propOrder = {
            "indexName",
            "isUnique",
            "columnNames",
            "includeColumnNames",
            "alwaysAddIncludeColumns"
        }
)
@XmlRootElement(name = "index", namespace="http://www.lorvemex.com/core")
public class Index implements IIndex
{
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "index";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    // Upper bound for index names, shared by the @ValidateString rule and the assert in
    // setIndexName.
    public static final int MAX_INDEX_NAME_LENGTH = 30;
    
    // Defaults used when a value has not been set
    private static final boolean DEFAULT_IS_UNIQUE = false;
    private static final boolean DEFAULT_ALWAYS_ADD_INCLUDE_COLUMNS = false;
    
    private String indexName = "";
    // Null means never set; getIsUnique then reports DEFAULT_IS_UNIQUE, which is false.
    private Boolean isUnique = null;
    @XmlElement(name = "columnName")
    private Vector<String> columnNames = new Vector<String>();
    @XmlElement(name = "includeColumnName")
    private Vector<String> includeColumnNames = new Vector<String>();
    @XmlAttribute
    private Boolean alwaysAddIncludeColumns = null;
    
	@Override
    public String getIndexName()
    {
        return indexName;
    }
    
	@Override
    @Required
    @ValidateString(maxLength = MAX_INDEX_NAME_LENGTH, minLength=1)
    public void setIndexName(String indexName) throws PropertyValidationException
    {
        // Repeats the 1 to 30 bound declared by the annotations, but only when assertions are
        // enabled; a 31-character name fails here, and a null name throws NullPointerException on
        // length().
        assert indexName.length() > 0 && indexName.length() <= MAX_INDEX_NAME_LENGTH;
        
        this.indexName = indexName;
    }
    
	@Override
    public void setIndexNameNoValidation(String indexName) throws PropertyValidationException
    {
        // Stores the name with no bounds check, so names outside 1 to 30 characters are accepted
        // here.
        this.indexName = indexName;
    }
    
	@Override
    public boolean getIsUnique()
    {
        return isUnique == null? DEFAULT_IS_UNIQUE : isUnique.booleanValue();
    }
    
	@Override
    public void setIsUnique(boolean isUnique) throws PropertyValidationException
    {
        this.isUnique = isUnique;
    }
    
	@Override
	public void addColumnName(String columnName) throws PropertyValidationException
    {
        columnNames.add(columnName);
    }
	
	@Override
	public Iterator<String> getColumnNames()
    {
        // The iterator runs over the live Vector, so adding a column during iteration makes it
        // fail fast on its next step.
        return columnNames.iterator();
    }
	
	public void setColumnNames(Vector<String> columnNames)
	{
		// Keeps the caller's Vector itself, so later changes the caller makes to it show through
		// getColumnNames.
		this.columnNames = columnNames;
	}
	
	public void addIncludeColumnName(String includeColumnName) throws PropertyValidationException
    {
		includeColumnNames.add(includeColumnName);
    }
	
	@Override
	public Iterator<String> getIncludeColumnNames()
    {
		return includeColumnNames.iterator();
    }
	
	public void setIncludeColumnNames(Vector<String> includeColumnNames)
	{
		this.includeColumnNames = includeColumnNames;
	}
	
	@Override
	public boolean getAlwaysAddIncludeColumns()
	{
		// Unset reads as DEFAULT_ALWAYS_ADD_INCLUDE_COLUMNS, which is false.
		return alwaysAddIncludeColumns == null? DEFAULT_ALWAYS_ADD_INCLUDE_COLUMNS : alwaysAddIncludeColumns.booleanValue();
	}
	
	public void setAlwaysAddIncludeColumns(boolean alwaysAddIncludeColumns)
	{
		this.alwaysAddIncludeColumns = alwaysAddIncludeColumns;
	}
	
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
