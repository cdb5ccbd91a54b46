package com.lorvemex.core.workingCopy.registry;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.namespace.QName;

/**
* The part of the working copy registration information describing a constituent
* entity of the working copy being registered
*/
public interface IWorkingCopyRegistryDetail extends IEntity
{
    /**
     *  Sets the name of the constituent entity 
     *  @param  constituentEntityName    name/type of the constituent entity 
     *  @throws PropertyValidationException
     */
    public abstract void setConstituentEntityName( QName constituentEntityName )
    throws PropertyValidationException ;

    /**
     * Returns whatever was last set, so it is null for a detail built with the no-argument
     * constructor until the setter is called.
     */
    public abstract QName getConstituentEntityName() ;

    /**
     *  Sets entity mapping version.
     *  
     *  @param  entityMappingVersion the version of the entity mapping which
     *  was in use at the time the WC was taken
     *  @throws PropertyValidationException
     */
    public abstract void setEntityMappingVersion( IVersion entityMappingVersion )
    throws PropertyValidationException ;

    /**
     * Records the mapping version in use when the working copy was taken, which may differ from
     * the mapping version in use now.
     */
    public abstract IVersion getEntityMappingVersion() ;

}
