package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.file.IFileResource;

import java.io.FileNotFoundException;
import java.util.List;

public interface IDeploymentArtefactAnalyser
{
	/**
	 * Analyses this source against the existing records in the database and returns a relevant <code>ArtefactState</code>
	 * based on the comparison.
	 *
	 * @param artefact
	 * @param file
	 * @return ArtefactState containing the relevant state for this deployment source compared to the data in the database
	 */
	DeploymentArtefactState analyse(IDeploymentArtefact artefact, IFileResource file);

	/**
	 * Meant to return the other source locations that hold a record matching this artefact.
	 */
	List<String> getOtherSources(IDeploymentArtefact artefact);
	/**
	 * Set whether exiting records from other sources should be checked or not
	 *
	 * @param checkMultisource
	 */
	void setCheckMultisource(boolean checkMultisource);
	
	
	
	/**
	 * 
	 * @param artefactState
	 * @param artefactId
	 * @param artefactFile
	 * @param sourceUri
	 * @param version 
	 * @param deploymentStatus 
	 * @return A deployable artefact in the Deployment Repository
	 * @throws FileNotFoundException 
	 * @throws PropertyValidationException 
	 * @throws UnknownServerException 
	 * @throws DatabaseException 
	 */
	IDeploymentArtefact addOrUpdateDeploymentArchive(DeploymentArtefactState artefactState, String artefactId, IFileResource artefactFile, String sourceUri, String version, String deploymentStatus) throws FileNotFoundException, PropertyValidationException, DatabaseException, UnknownServerException;
}
