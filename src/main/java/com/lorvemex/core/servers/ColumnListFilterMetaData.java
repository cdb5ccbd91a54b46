package com.lorvemex.core.servers;

import com.lorvemex.core.database.dataTypes.DataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB marshallable implementation of {@link IColumnListFilterMetaData}
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ColumnListFilterMetaData")
@XmlRootElement(name = "columnListFilterMetaData")
public class ColumnListFilterMetaData extends ListFilterMetaData implements IColumnListFilterMetaData
{
   /**
    * ColumnListFilterMetaData serial version.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Column Types
    */
   public DataType [] columnTypes;  

   /**
    * Required for JAXB
    */
   public ColumnListFilterMetaData() {}

   /**
    * Constructor
    * 
    * @param id - ID
    * @param propertyNames - Property names
    * @param supportsMultiples - Support multiples value (true/false)
    */
   public ColumnListFilterMetaData(String id, String [] propertyNames, boolean supportsMultiples)
   {
      super(id, propertyNames, supportsMultiples);
   }

   /* (non-Javadoc)
    * @see com.lorvemex.core.servers.ListFilterMetaData#clone()
    */
   @Override
   public ColumnListFilterMetaData clone() 
   {
      // super.clone gives a shallow copy, so the array is cloned to stop the copy and the original
      // sharing element slots; the DataType entries themselves are still shared.
      ColumnListFilterMetaData clone = (ColumnListFilterMetaData) super.clone();
      if(this.columnTypes != null)
      {
         // A null array stays null in the copy.
         clone.columnTypes = this.columnTypes.clone();
      }
      return clone;
   }
   

/* (non-Javadoc)
    * @see com.lorvemex.core.servers.IColumnListFilterMetaData#getColumnTypes()
    */
   @Override
   public DataType[] getColumnTypes()
   {
      // The live array is returned, so changes by the caller affect this metadata.
      return this.columnTypes;
   }      

   /**
    * Column type set accessor
    * @param columnTypes
    */
   public void setColumnTypes(DataType[] columnTypes)
   {
      this.columnTypes = columnTypes;
   }   
}
