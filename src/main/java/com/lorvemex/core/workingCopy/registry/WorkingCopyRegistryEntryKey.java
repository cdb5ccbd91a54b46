package com.lorvemex.core.workingCopy.registry;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/** 
 *  The key of the IWorkingCopyRegistryEntry object - the newly generated table name.
 * @see IWorkingCopyRegistryEntry 
 * @see IWorkingCopyRegistryEntryKey
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( 
        name = "WorkingCopyRegistryEntryKey",
        namespace="http://www.lorvemex.com/core")
@XmlRootElement( name=WorkingCopyRegistryEntryKey.ENTITY_NAME,
        namespace="http://www.lorvemex.com/core" )	
public class WorkingCopyRegistryEntryKey
extends       BaseEntityKey
implements    IWorkingCopyRegistryEntryKey
{

    /**
     * Bump only on an incompatible change to the serialized fields.
     */
    private static final long    serialVersionUID
    =                            1L ;

    public static final String        ENTITY_NAME 
    = "workingCopyRegistryEntryKey";

    /**
     * This is the key's own QName; the entity it keys is reported by getKeyedEntityQName.
     */
    public static final QName  ENTITY_QNAME 
    = new QName( "http://www.lorvemex.com/core",
            ENTITY_NAME, "core" );

    /**
     * No data type object is built from this name, unlike the entry and the detail classes.
     */
    public static final String     ENTITY_DATA_TYPE_NAME
    = "lorvemex.core.WorkingCopyRegistryEntryKey" ;



    /** 
     * The newly generated name for a working copy table.
     */
    @XmlTransient
    private String                 workingCopyTableName = null ;

    /**
     * Required by JAXB; the table name stays null until set.
     */
    public WorkingCopyRegistryEntryKey()
    {
    }

    /**
     * Skips the ValidateString check and markDirty, unlike setWorkingCopyTableName.
     */
    public WorkingCopyRegistryEntryKey(
            String                  workingCopyTableName )
    {
        this.workingCopyTableName  = workingCopyTableName ;
    }

    /**
     * Points at the entry's QName, which ties this key to registry entries.
     */
    public QName getKeyedEntityQName()
    {
        return WorkingCopyRegistryEntry.ENTITY_QNAME ;
    }


    /** 
     * This method sets the name of the table instance used by the working copy entry.
     *  @param workingCopyTableName - the name of the working copy table.
         * @throws PropertyValidationException 
     */
    @Key
    @ValidateString( maxLength = WorkingCopyRegistryEntry.MAX_WORKING_COPY_TABLE_NAME_LENGTH, minLength = 0 )
    public void setWorkingCopyTableName(
            String                  workingCopyTableName )
    throws PropertyValidationException
    {
        // Length 0 to 30 is declared by the annotation; the 30 matches
        // WorkingCopyRegistryEntry.MAX_WORKING_COPY_TABLE_NAME_LENGTH.
        this.workingCopyTableName  = workingCopyTableName ;
        // Called after the assignment so that the new value is what is recorded as changed.
        markDirty() ;
    }

    /**
     * XmlTransient, so not written to XML; a key read back from XML has null here.
     */
    public String getWorkingCopyTableName( )
    {
        return workingCopyTableName ;
    }

    /**
     *  This method returns the array of components comprising this class.
     *  Each element in the second dimension comprises the name and value
     *  of a component in the array.
     *  
     *  @return a two dimensional String array.
     */
    public String [][] getComponents()
    {
        // Holds exactly one component, since the table name is the whole key; e.g. a table named
        // "WC1" gives {{"workingCopyTableName","WC1"}}.
        String [][] components =
        {
            { PROPERTY_WORKING_COPY_TABLE_NAME, workingCopyTableName },
        } ;

        // A new array is made on every call.
        return components ;
    }

    /** 
     *  This method returns the primary key value of the object.
     *  @return the unique identifier corresponding to this object. 
     */
    protected String getPrimaryId()
    {
        // The primary id and the table name are one value.
        return getWorkingCopyTableName() ;
    }

    /**
     *  This method sets the primary identifier of this key.
     *  
     *  @param  primaryId - the identifier corresponding to this object.
     * @throws PropertyValidationException 
     */
    protected void setPrimaryId(
            String                             primaryId )
    throws PropertyValidationException
    {
        // Goes through the setter, so markDirty runs here too.
        setWorkingCopyTableName( primaryId );
    }

    /**
     * The key's own QName, not the entity's.
     */
    @Override
	public QName getEntityQName() {
		return ENTITY_QNAME ;
	}

}
