package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.persistence.mapping.ICompressedPropertyMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.BaseZipUtil;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * <p>A class that supports reading data from a ResultSet one element at a time as required.
 * It further adds support for parsing and inserting XML data for columns that are flagged
 * as being objectXML.</p>
 */
public class XmlResultSetCursorDataList<T extends IEntityKey> extends ResultSetCursorDataList<T>
{

	/**
	 * Used here only for the table name in error messages.
	 */
	private IEntityMapping mappings;
	
	// the compressed object XML values of the current row, by property name
	private Map<String, Object> decompressedValues = new HashMap<String, Object>();
	// the raw values of compressed columns that could not be decompressed, by property name
	private Map<String, Object> rawValues = new HashMap<String, Object>();
	// the property names of the current row that received a non-null value from another column
	private Set<String> setProperties = new HashSet<String>();
	/**
	 * Constructor no default
	 *
	 * @param translator
	 * @param rs
	 * @param keyName
	 * @param mappings
	 * @param properties
	 */
	public XmlResultSetCursorDataList ( 
			IQueryTranslator translator, 
			ResultSet rs, 
			QName keyName, 
			IEntityMapping mappings,
			IPropertyMapping[] properties)
	{
		super(translator,rs,keyName,properties);
		this.mappings = mappings;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ResultSetCursorDataList#addPropertyValue(IKeyedListElement, IPropertyMapping, java.lang.Object)
	 */
	@Override
	protected void addPropertyValue (
			IKeyedListElement<T> element,
			IPropertyMapping mapping, 
			Object value)
			throws DatabaseException
	{
		// first check whether this property is for an object xml field or not
		if (mapping.getIsObjectXML() && mapping instanceof ICompressedPropertyMapping)
		{
			// check if it's a compressed property
			if (((ICompressedPropertyMapping)mapping).getIsCompressedProperty())
			{
				// it is compressed so retrieve the compressed value
				String propertyName = mapping.getPropertyName();
		        // Only a BLOB holding a byte array is decompressed; any other value is kept as it
		        // is for use in rowDataEnd.
		        if (mapping.getColumnType().equals(DataType.BLOB) && value instanceof byte[]) 
		        {
		          // in order to retrieve the content's of the compressed column we need to decompress it by using an utility
		          // that unzips it and transforms the byte array into a set of string characters in UTF-8 format
		          try
		          {
		            String xml = BaseZipUtil.decompressToUTF8String((byte[])value);
		            // check if we've gotten some real data back from the uncompression
		            if (StringUtils.notEmpty(xml))
		            {
		            	// Empty decompressed XML is dropped, so the uncompressed column keeps its
		            	// own value for this row.
		            	decompressedValues.put(propertyName, xml);
		            }
		          }
		          catch (IOException e)
		          {
		            // The exception names the column and the table, so a bad row can be traced.
		            throw new DatabaseException("InvalidData","Error decompressing the XML in "+mapping.getColumnName()+
		                " from "+this.mappings.getTableName()+" table", e);
		          }
		        } 
		        else
		        {
		        	// just put in the un-compress value and it'll be save with the 
		        	// other columns at the end of the data so that it can be used
		        	// by the uncompressed column
		        	rawValues.put(propertyName, value);
		        }
	        }
			else 
			{
				// it's uncompressed so store it with the other uncompressed columns
				super.addPropertyValue(element, mapping, value);
				if (value != null) setProperties.add(mapping.getPropertyName());
			}
		}
		else
		{
			// we can add the value directly to the datalist for the next element
			super.addPropertyValue(element, mapping, value);
			if (value != null) setProperties.add(mapping.getPropertyName());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ResultSetCursorDataList#rowDataEnd(IKeyedListElement)
	 */
	@Override
	protected void rowDataEnd (IKeyedListElement<T> element)
			throws DatabaseException
	{
		// we could have some uncompressed columns that were stored in the rawValues collection
		// as a fall back in case the uncompressed column was empty, so we will set them in the element
		// now that have all the columns
		for (Map.Entry<String, Object> entry : rawValues.entrySet())
		{
			if (!setProperties.contains(entry.getKey()) && !decompressedValues.containsKey(entry.getKey()))
			{
				setPropertyValue(element, entry.getKey(), entry.getValue());
			}
		}
		for (Map.Entry<String, Object> entry : decompressedValues.entrySet())
		{
			// Runs after every column of the row is set, so these values overwrite whatever the
			// uncompressed column put under the same property name.
			setPropertyValue(element, entry.getKey(), entry.getValue());
		}
		// now clear the values
		decompressedValues.clear();
		rawValues.clear();
		setProperties.clear();
	}

}
