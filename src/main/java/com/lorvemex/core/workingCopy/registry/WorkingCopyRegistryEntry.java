package com.lorvemex.core.workingCopy.registry;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.persistence.mapping.EntityMapping;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.core.workingCopy.def.WorkingCopyTableDef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The registry entry describes an active working copy and carries a WorkingCopyTableDef
 * object as a payload to identify the database table used to store the working copy.
*/
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( 
   name = "WorkingCopyRegistryEntry", 
   namespace="http://www.lorvemex.com/core",
   propOrder =
   {
        "dateCreated", "details", "lastAccessed", "mapping", "tableDef","version"
   }  
)
@XmlRootElement( name=WorkingCopyRegistryEntry.ENTITY_NAME,
	namespace="http://www.lorvemex.com/core" )
public class WorkingCopyRegistryEntry
   implements             IWorkingCopyRegistryEntry
{
	// Bump only on an incompatible change to the serialized fields.
	private static final long                         serialVersionUID
	    =                                                1L ;

	public static final String ENTITY_NAME 
    = "workingCopyRegistryEntry";

	// The same QName is the server QName of WorkingCopyRegistryDBServer and the keyed entity QName
	// of the key, so all three must stay in step.
	public static final QName ENTITY_QNAME 
    = new QName( "http://www.lorvemex.com/core",
        ENTITY_NAME, "core" );

	// Lacks the workingCopy.registry path that the detail's data type name carries; lookups must
	// use this exact string.
	public static final String ENTITY_DATA_TYPE_NAME
    = "lorvemex.core.WorkingCopyRegistryEntry" ;

	public static final IApplicationProcessDataType ENTITY_DATA_TYPE
    = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, 
        IWorkingCopyRegistryEntry.class.getName() );

	/**
	 * Oracle table names are limited to 30 characters - so this length is agreed for
	 * all table names.
	 */
	public static final int MAX_WORKING_COPY_TABLE_NAME_LENGTH  = 30 ;

    /** Define the date and time when this registry entry was created */
    private Date                dateCreated     = null ;

    /** For use in purging the registry, track the date when this entry was last accessed */
    private Date                lastAccessed    = null ;

    /** Capture the list of constituent entities, including the versions at which they were taken */
    @XmlElementWrapper( name="details" )
    @XmlElement( name="detail", type=WorkingCopyRegistryDetail.class )
    private List<IWorkingCopyRegistryDetail>             details
        = new ArrayList<IWorkingCopyRegistryDetail> () ;

    /** Keep the entity mapping used at the time the working copy was taken */
    @XmlElement( type=EntityMapping.class )
    private IEntityMapping              mapping         = null ;

    /** The version of the entity mapping/registry data transfer format */
    private int                         version         = 0 ;

    /** The definition of the table holding the working copy */
    @XmlElement( type=WorkingCopyTableDef.class )
    private IWorkingCopyTableDef        tableDef        = null ;

    /** The identifier of this entry */
    @XmlTransient
    private String                      id              = null ;

    /**
     * The collected metadata from the execution of the registered working copy
     * is associated with this entry when it is created, and is used for two purposes:
     * <ol>
     * <li>To ensure that the Entity ID values used by the RT when executed against the
     * working copy is the same as those used before the working copy was taken</li>
     * <li>To define a fingerprint of the state of the data comprising the working copy
     * representing the state of the live system.  The state of the working copy is
     * compared with this to detect between these two and the summary metadata provides
     * a short-cut for determining this.</li>
     * </ol>
     */
    private transient IListMetaData                     liveMetaData
        = null ;

    /**
     * The collected metadata from the execution of the RT against the working copy
     * is associated with this entry when it is updated.
     */
    private transient IListMetaData                     workingMetaData
        = null ;

    // Required by JAXB; every field starts null or 0, except details, which starts as an empty
    // list.
    public WorkingCopyRegistryEntry( )
    {
    }

    /**
     *  Working copies are only accessible once all the metadata has been populated.
     */
    public boolean isComplete()
    {
        // True only when both liveMetaData and workingMetaData are non-null. Both fields are
        // transient, so after Java deserialization the entry reports incomplete until they are set
        // again.
        return ( liveMetaData   == null ) ||
        ( workingMetaData == null ) ?
        false : true ;
    }

    /**
     * This method sets the datetime the entry was created.
     * 
     *  @param  dateCreated - the date the entry was created
         * @throws PropertyValidationException 
     */
    public void setDateCreated(
        Date                    dateCreated )
    throws PropertyValidationException
    {
        // Stored as given; null is accepted.
        this.dateCreated  = dateCreated ;
    }

    /** 
     * This method gets the date the entry has been created.
     * @return the date created
     */
    public Date getDateCreated()
    {
        // Returns the stored Date object itself, so a caller that changes it changes this entry.
        return dateCreated ;
    }

    /**
     * This method sets the datetime the entry was last accessed.
     * 
     *  @param  lastAccessed - the date the working copy was last accessed
         * @throws PropertyValidationException 
     */
    public void setLastAccessed(
        Date                    lastAccessed )
    throws PropertyValidationException
    {
        // Stored as given; null is accepted, e.g. for an entry that has never been accessed.
        this.lastAccessed = lastAccessed ;
    }

    /** 
     * This method gets the date the entry has been last accessed.
     * @return the date last accessed
     */
    public Date getLastAccessed()
    {
        // Returns the stored Date object itself, so a caller that changes it changes this entry.
        return lastAccessed ;
    }

    /**
     * This method sets the working copy registration details.
     * 
     *  @param  details - the details description of the registration.
         * @throws PropertyValidationException 
     */
    public void setDetails(
        List<IWorkingCopyRegistryDetail>  details )
    throws PropertyValidationException
    {
        // Replaces the default empty list with the caller's list, which may be null; JAXB expects
        // WorkingCopyRegistryDetail elements when marshalling.
        this.details  = details ;
    }

    /** 
     * This method returns the details section of the registration.
     * @return List of IRegistryDetail objects
     */
    public List<IWorkingCopyRegistryDetail> getDetails()
    {
        // Returns the live list, not a copy; changes made through it change this entry.
        return details ;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryEntry#getMapping()
     */
    public IEntityMapping getMapping()
    {
        // Null until set; marshalled as an EntityMapping.
        return mapping ;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryEntry#setMapping(com.lorvemex.core.persistence.mapping.IEntityMapping)
     */
    public void setMapping(
        IEntityMapping          mapping )
    throws PropertyValidationException
    {
        // JAXB marshals this field as EntityMapping, so another IEntityMapping implementation may
        // not serialize.
        this.mapping  = mapping ;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryEntry#getVersion()
     */
    public int getVersion()
    {
        // 0 until set.
        return version ;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.workingCopy.registry.IWorkingCopyRegistryEntry#setVersion(int)
     */
    public void setVersion(
        int                     version )
    {
        // Any int is accepted; no range is checked.
        this.version  = version ;
    }

    /**
     * This method gets the table definition.
     * @return  tableDefn - the table definition.
     */
    public IWorkingCopyTableDef getTableDefinition()
    {
        // Null until set; while null, getKey also returns null.
        return tableDef ;
    }

    /**
     * This method sets the table definition.
     * @param  tableDefn - the table definition.
         * @throws PropertyValidationException 
     */
    public void setTableDefinition(
        IWorkingCopyTableDef      tableDefn )
    throws PropertyValidationException
    {
        // Changing the table definition changes the key, because getKey is derived from the table
        // name.
        this.tableDef  = tableDefn ;
    }

    /** 
     * This method returns the metadata of the instances in the live system at the
     * time this working copy was formed.
     * @return liveMetaData - the metadata of the live instances.
     */
    public IListMetaData getLiveMetaData()
    {
        // Transient: not carried by Java serialization, and null again after deserialization.
        return liveMetaData ;
    }

    /**
     * This method sets the metadata description of the live instances of the
     * constituent entities.  This data is used to ensure that the snapshot of the
     * entity IDs which are extracted for comparison compare with the list of
     * entity IDs requested, and that the snapshot has not been taken in a partially
     * committed state.
     *  
     *  @param liveMetaData - the metadata of the live instances.
     */
    public void setLiveMetaData( 
        IListMetaData           liveMetaData )
    {
        // Completeness needs this and the working metadata to both be non-null.
        this.liveMetaData  = liveMetaData ;
    }

    /** 
     * This method returns the metadata of the instances in the working copy at the
     * time the RT commit was called.
     * @return workingMetaData - the metadata of the working copy instances.
     */
    public IListMetaData getWorkingMetaData()
    {
        // Transient: not carried by Java serialization, and null again after deserialization.
        return workingMetaData ;
    }

    /**
     * This method sets the metadata description of the working copy instances of the
     * constituent entities.  This data is used to ensure that the snapshot of the
     * entity IDs which are extracted for comparison compare with the list of
     * entity IDs requested, and that the snapshot has not been taken in a partially
     * committed state.
     *  
     *  @param workingMetaData - the metadata of the working instances.
     */
    public void setWorkingMetaData( 
        IListMetaData           workingMetaData )
    {
        // Completeness needs this and the live metadata to both be non-null.
        this.workingMetaData  = workingMetaData ;
    }

    /** 
     * This method returns the key corresponding to this entry, built from the
     * name of the table.
     * @return the key, or null if there is no table definition.
     */
    public IWorkingCopyRegistryEntryKey getKey()
    {
        // Without a table definition there is no name to key on, so no key can be built.
        if ( tableDef != null )
        {
            // A new key object is made on every call, so changes to it do not reach this entry.
            return new WorkingCopyRegistryEntryKey( tableDef.getTableName() ) ;
        }
        else
        {
            return null ;
        }
    }

    /**
     * The key is derived from the table definition, so this does nothing.
     *  
     *  @param  key - the key for this entry.
     */
    public void setKeyProperties(
        IWorkingCopyRegistryEntryKey  key )
    {
        // Deliberately empty: the table name in tableDef is the only source of the key.
        ;
    }

    /** 
     * This method returns the identifier corresponding to this key.
     * @return id - the unique identifier corresponding to this key.
     */
    public String getId()
    {
        // XmlTransient: the id is not marshalled and is null after unmarshalling.
        return id ;
    }

    /**
     * This method sets the identifier corresponding to this key.
     * 
     *  @param id - the unique identifier corresponding to this key.
     */
    public void setId(
        String                  id )
    {
        // Independent of the key; setting it does not affect getKey.
        this.id  = id ;
    }

    // Every entry reports the same data type.
    public IApplicationProcessDataType getEntityDataType()
    {
        return ENTITY_DATA_TYPE ;
    }

    // Matches the registry server's QName.
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME ;
    }

   
}
