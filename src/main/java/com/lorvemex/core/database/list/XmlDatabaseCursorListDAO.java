package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.query.IBaseSelectQuery;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.ICompressedPropertyMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.BaseZipUtil;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>A cursor list DAO that fills in the XML properties of each listed element from the
 * corresponding compressed (BLOB) or uncompressed (CLOB) columns, loading the entity to
 * produce its XML when the stored XML is empty.</p>
 */
public class XmlDatabaseCursorListDAO extends DatabaseCursorListDAO
{

  // for each property in the element that represent XML (uncompressed strings or compressed bytes)
  // there is a mapping matching the element value returned by iterating over a ResultSet against 
  // the corresponding database mapping
  private Map<String, XmlDatabaseCursorListDAO.MappingEntity> compressedProperties;

  /**
   * Constructor
   * 
   * @param session
   */
  public XmlDatabaseCursorListDAO ( IDataAccessSession session )
  {
    // compressedProperties stays null until prepareQuery runs.
    super(session);
  }

	@Override
	protected IBaseSelectQuery prepareQuery(
			IListCriteria criteria)
			throws DatabaseException
	{
		// first facilitate the creation of the query itself from the superclass
		IBaseSelectQuery query = super.prepareQuery(criteria);
		// populate the compressedProperties instance field with the mappings of all BLOB and CLOB properties
	    compressedProperties = new HashMap<String, XmlDatabaseCursorListDAO.MappingEntity>();
	    // retrieve all the getter mappings for properties of the entity we're going to be iterating over and check
	    // for the properties that are either blobs or clobs
	    for (IPropertyMapping mapping : mappings.getPropertyMappings())
	    {
		  // A BLOB and a CLOB mapping with the same property name share one MappingEntity; a later
		  // mapping of the same kind replaces the earlier one.
		  if (mapping.getColumnType().equals(DataType.BLOB) || mapping.getColumnType().equals(DataType.CLOB))
	      {
		    // check if the mapping corresponds has already been created
		    boolean newEntity = false;
		    MappingEntity entity = this.compressedProperties.get(mapping.getPropertyName());
		    // if this isn't the case then instantiate a new one
		    if (null == entity)
		    {
		      newEntity = true;
		      entity = new MappingEntity();
		    }
		    // if the mapping is a compressed BLOB property then we'll assign it as the compressed mapping; if not then
		    // we'll simply use it as the uncompressed mapping
		    if (mapping.getColumnType().equals(DataType.BLOB) && mapping instanceof ICompressedPropertyMapping && ((ICompressedPropertyMapping)mapping).getIsCompressedProperty())
		    {
		      entity.setCompressedMapping(mapping);
		    } 
		    else 
		    {
		      entity.setUncompressedMapping(mapping);
		    }
		    // check if we need to add it to the hash
		    if (newEntity)
		    {
		      this.compressedProperties.put(mapping.getPropertyName(), entity);
		    }
		  }
	    }
		
		// and finally return the query as built
		return query;
	}

  /**
   * Builds the list element for the current row after all its values have been read, and clears
   * the key so the next row starts without one.
   */
  @Override
  protected void rowDataEnd () throws DatabaseException
  {
    // keeps extracting xml from database
    String xml  = StringUtils.emptyString();
    // keeps the object extracted from the db
    Object obj = null;
    // iterate over the columns in the query and retrieve the xml from the XML attribute columns
    for (int i = 0; i < this.getDataColumns().length; i++) 
    {
      // get the current column name
      String dataColumn = this.getDataColumns()[i];
      // Only columns found during prepareQuery are handled, so prepareQuery must run before any
      // row is read, otherwise compressedProperties is still null.
      if (this.compressedProperties.containsKey(dataColumn))
      {
        // flag to keep a note of whether we've come across an XML column 
        boolean hasXmlColumn = false;
        // get the entity mapping for the compressed data column
        MappingEntity entity = this.compressedProperties.get(dataColumn);
        // retrieve the value returned by the result set
        obj = this.nextValues[i];
        // check if we've got a mapping and take these values into account
        if (entity.getCompressedMapping() != null || entity.getUncompressedMapping() != null) 
        {
          // get the compressed mapping for the entity
          IPropertyMapping compressedMapping = entity.getCompressedMapping();
          // A compressed value is decompressed into xml here but never sets hasXmlColumn, so a
          // compressed column alone never triggers the entity fallback or the write back below.
          if (compressedMapping != null && dataColumn.equals(compressedMapping.getPropertyName()))
          {
            // we've come across the compressed column so we need to manage it carefully
            if (obj instanceof byte[]) 
            {
              // in order to retrieve the content's of the compressed column we need to decompress it by using an utility
              // that unzips it and transforms the byte array into a set of string characters in UTF-8 format
              try
              {
                xml = BaseZipUtil.decompressToUTF8String((byte[])obj);
              }
              catch (IOException e)
              {
                throw new DatabaseException("InvalidData","Error decompressing the XML in "+compressedMapping.getColumnName()+
                    " from "+this.mappings.getTableName()+" table", e);
              }
            }
          }
          // get the raw XML attribute and use it if it's stored in a String or a byte array
          IPropertyMapping uncompressedMapping = entity.getUncompressedMapping();
          if (uncompressedMapping != null && dataColumn.equals(uncompressedMapping.getPropertyName()))
          {
            // check if we've come across a CLOB
            if (obj instanceof String)
            {
              // in case of a CLOB it's not required to perform any changes, it will automatically generate
              // the resulting xml BUT we need to consider that even if the attribute is CLOB it's value can be null or empty
              // so we'll need to assign the flag just if this is the case
              xml = (String) obj;
              // Only an empty CLOB sets the flag, so its XML is generated from the entity below;
              // a non-empty string is kept as it is.
              if (xml.length() == 0)
              {
                hasXmlColumn = true;
              }
            } 
            else 
            {
              // check if we've come across a BLOB
              if (obj instanceof byte[]) 
              {
                // the previous observation does not apply, we need to set up the flag to true
                hasXmlColumn = true;
                // in order to retrieve the content's of the compressed column we need to decompress it by using an utility
                // that unzips it and transforms the byte array into a set of string characters in UTF-8 format
                try
                {
                  xml = BaseZipUtil.decompressToUTF8String((byte[])obj);
                }
                catch (IOException e)
                {
                  throw new DatabaseException("InvalidData","Error decompressing the XML in "+uncompressedMapping.getColumnName()+
                      " from "+this.mappings.getTableName()+" table", e);
                }
              } 
            }
          }
        }
                
        // if the XML is empty we will need to try and create it from the fields that are
        // configured as key properties of the database entity
        if (hasXmlColumn && StringUtils.isEmpty(xml) && entity.isObjectXML())
        {
          // Loads the whole entity for this row, which costs an extra database read per row with
          // empty XML.
          xml = generateXmlFromEntity ();
        }
        // up to this point we can safely set up the value of the xml column
        if (hasXmlColumn && dataColumn.equals(entity.getUncompressedMapping().getPropertyName()))
        {
          // A non-empty string already in the row is kept; only null, non-string or empty values
          // are replaced with the decoded or generated XML.
          if (this.nextValues[i] == null || !(this.nextValues[i] instanceof String) || ((String)this.nextValues[i]).length() == 0)
          {
            this.nextValues[i] = xml;
          }
        }
      } 
    }
    // the created list element now that we have captured the XML fields in their corresponding property
    this.nextElement = new ListElement(results, this.nextValues, this.nextElementKey, this.descriptionProperty);
    // clear the element key
    this.nextElementKey = null;
  }

  // this method will retrieve the database entity bound to the results and return the corresponding XML
  private String generateXmlFromEntity () throws DatabaseException
  {
    // keeps extracting xml from database
    String xml  = StringUtils.emptyString();
    try
    {
      // retrieve the entity key type from the generator
      IEntity entity = EntityFactory.getInstance().getEntityByName(this.mappings.getMappedEntityKeyQName());
      if (entity instanceof IEntityKey)
      {
        // get the type specific key
        IEntityKey entityKey = (IEntityKey)entity;
        // iterate over the key names and values
        for (IPropertyMapping mapping : this.mappings.getPropertyMappings())
        {
          // Each key property value is taken from the current row by matching the column name to
          // the property name; if no column matches, the setter receives null.
          if (mapping.getIsKey() || mapping.getIsPrimaryKey()) 
          {
            try
            {
              // get the iterator object value of the key property
              Object keyValue = null;
              for (int i = 0; i < this.getDataColumns().length; i++) 
              {
                String dataColumn = this.getDataColumns()[i];
                if (dataColumn.equals(mapping.getPropertyName()))
                {
                  keyValue = this.nextValues[i];                  
                }
              }
              // check if we are dealing with an identifier PK
              if (mapping.getIsPrimaryKey() && this.mappings.getPrimaryKeyType() == KeyType.IDENTITY)
              {
                // invoke the entity key setter
                PropertyAccessFunctions.invokeSetter(entityKey,"id",String.valueOf(keyValue),".");
                // With an identity primary key the value is always set as "id" in string form, and
                // also set under its own property name when that name is different.
                if (!mapping.getPropertyName().equals("id"))
                {
                  PropertyAccessFunctions.invokeSetter(entityKey,mapping.getPropertyName(),keyValue,".");
                }
              } 
              else 
              {
                // invoke the entity key setter as normal
                PropertyAccessFunctions.invokeSetter(entityKey,mapping.getPropertyName(),keyValue,".");
              }
            }
            catch (IllegalArgumentException e)
            {
              throw new DatabaseException("ConfigurationError","Failed to invoke setter for '"+mapping.getPropertyName()+"': "+e.getMessage(),e);
            }
          }
        }
        // now that we've got the key we can retrieve the XML
        // get the data access session context and retrieve the entity using the specific key from factory
        IDataAccessSession session = DataAccessContext.getCurrentSession();                    
        // load the object with a read lock and without caching it, we need it just to marshall the contents
        IKeyedEntity<?> keyedEntity = (IKeyedEntity<?>)session.load(entityKey,LockType.READ_LOCK_NO_CACHE,this.mappings);
        // transform the object into XML
        IXMLSerializerUtil serializer = XMLSerializerUtil.getInstance();
        xml = serializer.getXML(keyedEntity);
      } 
      else 
      {
        // Thrown inside the try so that the catch below wraps it as a DatabaseException like the
        // other failures.
        throw new UnknownEntityException("Failed to find entity key object for "+this.mappings.getMappedEntityKeyQName());
      }
    } 
    catch (UnknownEntityException e0)
    {
      // an unknow entity exception has occurred
      throw new DatabaseException(e0);
    } 
    catch (XMLSerializationException e1)
    {
      // XML serialization error
      throw new DatabaseException(e1); 
    }
    // return the obtained xml
    return xml;
  }

  /**
   * This methods assures that the list count is filled in
   */
@Override
public ICursorDataList<IKeyedListElement<?>> list(
		IListCriteria criteria) throws DatabaseException {
	
	// perform the SQL count operation and assign the number of rows to the list count
	// property so that it's possible to make the connection between the datastore
	// resultset and the list element
	int totalNumRows = super.executeCount(criteria);
	// clear the SQL so that it can be rebuilt for the list query
	super.setSql(null);	
	// add the values to the results list
	ICursorDataList<IKeyedListElement<?>> dataList = super.list(criteria);
	// call the set listCount method to set the total number of rows that will be generated
	dataList.setListCount(totalNumRows);
	
	// return the result
	return dataList;
}
  
  
  /**
   * <p>A private class to maintain the relationship between the compressed and uncompressed forms of a
   * property that will be shown in a list.</p>
   */
  private class MappingEntity
  {
    
    private IPropertyMapping uncompressedMapping = null;
    private IPropertyMapping compressedMapping = null;

    /**
     * <p>Uses the uncompressed mapping if there is one, otherwise the compressed mapping.</p>
     * 
     * @return true if the field represents XML
     */
    public boolean isObjectXML ()
    {
      // The uncompressed mapping wins when both are set.
      if (null != this.uncompressedMapping) 
      {
        return this.uncompressedMapping.getIsObjectXML();
      } 
      else 
      {
        if (null != this.compressedMapping)
        {
          return this.compressedMapping.getIsObjectXML();
        } 
      }
      return false;
    }

    /**
     * <p>Return the uncompressed sql mapping that represents this property.</p>
     * 
     * @return the uncompressedMapping
     */
    public IPropertyMapping getUncompressedMapping ()
    {
      return this.uncompressedMapping;
    }
    
    /**
     * <p>The uncompressed sql mapping, this is assumed to be CLOB or made up of character data in the 
     * database that may or may not store object xml.</p>
     * 
     * @param uncompressedMapping the uncompressedMapping to set
     */
    public void setUncompressedMapping (IPropertyMapping uncompressedMapping)
    {
      this.uncompressedMapping = uncompressedMapping;
    }
    
    /**
     * <p>Return the compressed sql mapping that represents this property.</p>
     * 
     * @return the compressedMapping
     */
    public IPropertyMapping getCompressedMapping ()
    {
      return this.compressedMapping;
    }

    /**
     * <p>The compressed sql mapping.</p>
     * 
     * @param compressedMapping the compressedMapping to set
     */
    public void setCompressedMapping (IPropertyMapping compressedMapping)
    {
      this.compressedMapping = compressedMapping;
    }
    
  }
  
}
