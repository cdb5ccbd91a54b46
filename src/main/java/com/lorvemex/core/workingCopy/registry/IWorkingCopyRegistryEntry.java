package com.lorvemex.core.workingCopy.registry;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;

import java.util.Date;
import java.util.List;

/**
* An entry in the working copy registry.
*/
public interface IWorkingCopyRegistryEntry extends IKeyedEntity<IWorkingCopyRegistryEntryKey>
{
    /**
     * Same value as IWorkingCopyRegistryEntryKey.PROPERTY_WORKING_COPY_TABLE_NAME; the entry's key
     * is the table name, so listings of entries and their keys use one property name.
     */
    public static final String PROPERTY_WORKING_COPY_TABLE_NAME = "workingCopyTableName" ;

    /**
     *  The version of the snapshot format. This is the same as the version of the
     *  table definition (which is redundant in here, although it also carries the
     *  name of the table)
     */
    public abstract int getVersion();

    /**
     * This method sets the version of the registered WC.
     *  
     *  @param  version - the version.
     */
    public abstract void setVersion( int version );

    /**
     *  Working copies are only accessible once all the metadata has been populated.
     *  
     *  @return true if the metadata has all been populated.
     */
    public abstract boolean isComplete() ;

    /**
     *  This method sets the datetime the entry was created.
     *  
     *  @param  dateCreated - the date created.
     * @throws PropertyValidationException
     */
    public abstract void setDateCreated( Date dateCreated )
    throws PropertyValidationException ;

    /**
     *  This method gets the date the entry has been created.
     *  
     *  @return the date created.
     */
    public abstract Date getDateCreated() ;

    /**
     *  This method sets the datetime the entry was last accessed.
     *  
     *  @param  lastAccessed - the date the working copy was last accessed
     * @throws PropertyValidationException
     */
    public abstract void setLastAccessed( Date lastAccessed )
    throws PropertyValidationException ;

    /**
     *  This method gets the date the entry has been last accessed.
     *  
     *  @return the date last accessed
     */
    public abstract Date getLastAccessed() ;

    /**
     *  This method sets the working copy registration details.
     *  
     *  @param  details - the details description of the registration.
     * @throws PropertyValidationException
     */
    public abstract void setDetails( List<IWorkingCopyRegistryDetail> details )
    throws PropertyValidationException ;

    /** 
    *  This method returns the details section of the registration.
    *  @return List of IRegistryDetail objects
    */
    public abstract List<IWorkingCopyRegistryDetail> getDetails() ;

    /**
     *  This method returns the entity mapping used by the live system for this working copy entry

     */
    public abstract IEntityMapping getMapping();

    /**
     *  This method sets the entity mapping for this working copy entry.
     * @throws PropertyValidationException
     */
    public abstract void setMapping( IEntityMapping mapping )
    throws PropertyValidationException;

    /**
     *  This method returns the table definition (referencing the table populated with the
     *  working copy)
     */
    public abstract IWorkingCopyTableDef getTableDefinition() ;

    /**
     *  This method sets the table definition (referencing the table populated with the
     *  working copy)
     * @throws PropertyValidationException
     */
    public abstract void setTableDefinition( IWorkingCopyTableDef def )
    throws PropertyValidationException ;

    /**
     *  This provides access to the summary metadata for the instances of all constituent
     *  entities taken from the live system when the working copy snapshot was taken
     *  
     *  @return an IListMetaData object
     */
    public abstract IListMetaData getLiveMetaData() ;

    /**
     * This method sets the metadata description of the live instances of the
     * constituent entities.  This data is used to ensure that the snapshot of the
     * entity IDs which are extracted for comparison compare with the list of
     * entity IDs requested, and that the snapshot has not been taken in a partially
     * committed state.
     *  
     *  @param liveMetaData - the metadata of the live instances.
     */
    public abstract void setLiveMetaData( IListMetaData liveMetaData );

    /**
     *  @return an IListMetaData object
     */
    public abstract IListMetaData getWorkingMetaData() ;

    /**
     * This method sets the metadata description of the working copy instances of the
     * constituent entities.  This data is used to ensure that the snapshot of the
     * entity IDs which are extracted for comparison compare with the list of
     * entity IDs requested, and that the snapshot has not been taken in a partially
     * committed state.
     *  
     *  @param workingMetaData - the metadata of the working instances.
     */
    public abstract void setWorkingMetaData( IListMetaData workingMetaData );

    

}
