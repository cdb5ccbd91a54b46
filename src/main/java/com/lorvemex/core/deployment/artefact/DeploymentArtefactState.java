package com.lorvemex.core.deployment.artefact;

/**
 * Result of comparing an artefact source with the records already in the database. MULTISOURCE
 * values mean a matching record exists but comes from a different source location.
 */
public enum DeploymentArtefactState
{
    /** The archive is new, there are no records matching it in the database */
    NEW,
    /** 
     * The archive is a copy of an existing archive that is present in the database
     * but is located at a separate location 
     */
    NEW_MULTISOURCE, 
    /** The archive is an update to an existing archive in the database, the source is the same */
    UPDATE,
    /** 
     * The archive is a copy of an existing archive that is present in the database
     * and already deployed, where the file is located at a separate location 
     */
    UPDATE_MULTISOURCE,
    /** The archive is a copy of an existing archive that is present in the database 
     * The databased signature is free of digest but because of multi-sourcing the snap signature equals the database signature
     * and matches with the same source uri.
     */
	DEPLOYED,
	
	/** The archive is a copy of an existing archive that is present in the database 
     * The databased signature is free of digest but because of multi-sourcing the snap signature equals the database signature
     * and does not match with the same source uri.
     */
	DEPLOYED_MULTISOURCE,
	
    /** The archive referenced in the database cannot be found in snap */
    DELETED,
    /** 
     * The archive referenced in the database cannot be found in snap 
     * but another archive with the same signature exists
     */
    DELETED_MULTISOURCE,
    /** The archive could not be analysed */
    FAULTY,
    /** For delete purposes, all the archives are analysed */
    NOT_ANALYSED;
}
