package com.lorvemex.core.workingCopy.registry;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.VersionAdapter;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * This class describes a constituent entity of a working copy.  This detail contains
 * two parts: the name of the entity to be included in the working copy, and the
 * version of the entity mapping in use when the working copy was taken.
*/
 
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( 
   name = "WorkingCopyRegistryDetail", 
   namespace="http://www.lorvemex.com/core",
   propOrder =
   {
        "entityMappingVersion", "constituentEntityName",
   }  
)
@XmlRootElement( name=WorkingCopyRegistryDetail.ENTITY_NAME,
	namespace="http://www.lorvemex.com/core" )
public class WorkingCopyRegistryDetail
   implements          IWorkingCopyRegistryDetail

{
   // Kept for diagnostics; nothing in this class logs yet.
   @SuppressWarnings("unused")
   private static final Logger           logger 
   = Logger.getLogger( WorkingCopyRegistryDetail.class );

   // Bump only on an incompatible change to the serialized fields.
   private static final long              serialVersionUID
      =                                   1L ;

    public static final String ENTITY_NAME 
      = "workingCopyRegistryDetail";

    // The namespace and the "core" prefix must match the XmlType, XmlRootElement and package-level
    // XmlSchema, or the element will not be recognised on unmarshalling.
    public static final QName ENTITY_QNAME 
        = new QName( "http://www.lorvemex.com/core",
            ENTITY_NAME, "core" );

    // Unlike the entry's data type name, this one includes the workingCopy.registry package path;
    // lookups must use the exact string.
    public static final String ENTITY_DATA_TYPE_NAME
        = "lorvemex.core.workingCopy.registry.WorkingCopyRegistryDetail" ;
    
    // Built once and shared by every instance through getEntityDataType.
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE
    = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME, 
        IWorkingCopyRegistryDetail.class.getName() );    
   
    /** 
     *  name of the entity whose instance values will/might have to be included
     *  in the working copy 
     */
    private QName                         constituentEntityName
        = null ;

    /** 
     *  version of the entity mapping used to generate part of this working copy
     */
    @XmlJavaTypeAdapter( VersionAdapter.class )
    private IVersion                      entityMappingVersion
        = null ;

    /**
     * Create an empty detail. The properties should be populated later using
     * the setters.
     */
    public WorkingCopyRegistryDetail()
    {
    }
    
    /**
     * This method creates a WorkingCopyRegistryDetail containing the parameters passed.
     * @param  constituentEntityName - the name of the entity which will be involved in 
     * the working copy.
     * @param  entityMappingVersion - the version of the entity mapping in use.
     */
    public WorkingCopyRegistryDetail(
        QName               constituentEntityName,
        IVersion            entityMappingVersion )
    {
        // No validation here, unlike a setter whose signature allows a
        // PropertyValidationException; either argument may be null.
        this.constituentEntityName = constituentEntityName ;
        this.entityMappingVersion  = entityMappingVersion ;
    }
  

    /**
     * This method sets the constituent entity name
     * 
     *  @param  constituentEntityName - the entity name.
         * @throws PropertyValidationException 
     */
    public void setConstituentEntityName( 
        QName                 constituentEntityName )
    throws PropertyValidationException
    {
        // Stored as given; null is accepted and later serializes as an absent element.
        this.constituentEntityName  = constituentEntityName ;
    }

    /** 
     * This method returns the constituent entity name.
     * @return constituentEntityName - the entity name.
     */
    public QName getConstituentEntityName()
    {
        // May be null on a detail that has not been populated.
        return constituentEntityName ;
    }

    /**
     * This method sets the version of the entity mapping used to generate
     * the detail.
     * 
     *  @param  entityMappingVersion
     * @throws PropertyValidationException 
     */
    public void setEntityMappingVersion(
        IVersion            entityMappingVersion )
    throws PropertyValidationException
    {
        // Marshalled through VersionAdapter, so the value must be an IVersion that adapter can
        // convert.
        this.entityMappingVersion = entityMappingVersion ;
    }

    /**
     * This method returns the version of the entity mapping used to generate 
     * the detail.
     * 
     *  @return entityMappingVersion 
     */
    public IVersion getEntityMappingVersion()
    {
        // May be null on a detail that has not been populated.
        return entityMappingVersion ;
    }

    // Every detail reports the same data type.
    public IApplicationProcessDataType getEntityDataType()
    {
        return ENTITY_DATA_TYPE ;
    }

    // Fixed QName shared by all instances, used as the XML root element name.
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME ;
    }

    
}
