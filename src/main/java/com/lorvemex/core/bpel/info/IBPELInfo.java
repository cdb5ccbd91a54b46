package com.lorvemex.core.bpel.info;

import com.lorvemex.core.deployment.artefact.IDeploymentArtefactKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * A deployed BPEL process definition, described by name, version, container and the artefact it
 * came from.
 */
public interface IBPELInfo extends IKeyedEntity< IBPELInfoKey >
{
    /**
     * Property name for <code>bpel_proc_name</code> attribute.
     */
    String PROPERTY_NAME = "name";

    /**
     * Property name for <code>bpel_proc_version</code> attribute.
     */
    String PROPERTY_VERSION = "version";

    /**
     * Property name for <code>container</code> attribute.
     */
    String PROPERTY_CONTAINER = "container";

    /**
     * Method to set the name of the bpel process.
     * 
     * @param name
     *            of the bpel process.
     * @throws PropertyValidationException
     */
    void setName( String name ) throws PropertyValidationException;

    /**
     * Method to get the name of the bpel process.
     * 
     * @return name of the bpel process
     */
    String getName();

    /**
     * Method to set the version of the bpel process.
     * 
     * @param version
     *            of the bpel process.
     * @throws PropertyValidationException
     */
    void setVersion( String version ) throws PropertyValidationException;

    /**
     * Method to get the version of the bpel process.
     * 
     * @return version of the bpel process
     */
    String getVersion();

    /**
     * Method to set the Associated Deployment Artefact Key with this BPEL
     * Definition.
     * 
     * @param key
     *            of the Deployment Artefact the, BPEL Process is in
     */
    void setDeploymentArtefact( IDeploymentArtefactKey key )
            throws PropertyValidationException;

    /**
     * Method to get the Associated Deployment Artefact Key with this BPEL
     * Definition.
     * 
     * @return associated Deployment Artefact key
     */
    IDeploymentArtefactKey getDeploymentArtefact();

    /**
     * Method to set the name of the bpel container this process has been
     * deployed to.
     * 
     * @param container
     *            name of the bpel container where the process is deployed to.
     * @throws PropertyValidationException
     */
    void setContainer( String container ) throws PropertyValidationException;

    /**
     * Method to get the name of the bpel container this process has been
     * deployed to.
     * 
     * @return name of the bpel container.
     */
    String getContainer();
}
