package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Represents a key to an DeploymentArchive from a list.
 */
public interface IDeploymentArtefactKey extends IEntityKey
{
	/**
	 * Same value as IDeploymentArtefact.PROPERTY_ARTEFACT_ID, so key and entity components line
	 * up.
	 */
	public final static String PROPERTY_ARTEFACT_ID = "artefactId";
	
	void setArtefactId(String artefactId) throws PropertyValidationException;

	String getArtefactId();
}
