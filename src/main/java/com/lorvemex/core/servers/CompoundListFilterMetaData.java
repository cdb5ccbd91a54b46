package com.lorvemex.core.servers;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB marshallable implementation of {@link ICompoundListFilterMetaData}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="CompoundListFilterMetaData", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="compoundListFilterMetaData", namespace="http://www.lorvemex.com/core")
public class CompoundListFilterMetaData extends ListFilterMetaData implements ICompoundListFilterMetaData
{
   /**
    * {@link CompoundListFilterMetaData} serial version.
    */
   private static final long serialVersionUID = 1L;
   
   /**
    * The filter IDs to use for this filter.
    */
   @XmlElement(name="filterId")
   private String[] filterIds;
   
   /**
    * <code>true</code> if the list criteria entries are to be combined with
    * OR; otherwise <code>false</code> to combine the list criteria entries
    * with AND.
    */
   private Boolean orFilters;

   /**
    * Required by JAXB.
    */
   @SuppressWarnings("unused")
   private CompoundListFilterMetaData() {}
   
   
   /**
    * Constructor.
    * @param id the ID of the filter.
    * @param filterIds the filter identifiers.
    */
   public CompoundListFilterMetaData(String id, String[] filterIds)
   {
      // A compound filter has no property names of its own and always supports multiples; its
      // parts are named by filterIds.
      super(id, null, true);
      
      this.filterIds = filterIds;
   }
   
   /**
    * Clone the instance.
    * @return a clone of instance.
    */
   @Override
   public CompoundListFilterMetaData clone()
   {
      CompoundListFilterMetaData clone = (CompoundListFilterMetaData) super.clone();
      if(this.filterIds != null)
      {
         // Cloned so the copy can reorder or replace IDs without touching the original.
         clone.filterIds = this.filterIds.clone();
      }
      return clone;
   }
   
   /* (non-Javadoc)
    * @see com.lorvemex.core.servers.ICompoundListFilterMetaData#getFilterIds()
    */
   @Override
   public String[] getFilterIds()
   {
      return this.filterIds;
   }

   /**
    * Set the filter IDs to use for this filter.
    * @param filterIds the filterIds to set
    */
   public void setFilterIds(String[] filterIds)
   {
      this.filterIds = filterIds;
   }

   /* (non-Javadoc)
    * @see com.lorvemex.core.servers.ICompoundListFilterMetaData#getOrFilters()
    */
   @Override
   public boolean getOrFilters()
   {
      // The field is a Boolean so that an unset value can be left out of the XML; an unset value
      // reads as false, meaning the criteria are combined with AND.
      return this.orFilters != null ? this.orFilters : false;
   }

   /**
    * Set whether list criteria should be combine using OR instead of AND.
    * @param orFilters the orFilters to set
    */
   public void setOrFilters(boolean orFilters)
   {
      // Once set, the value is always written out, even when it is false.
      this.orFilters = orFilters;
   }
}
