/*
 * Declares the readable and writable properties of a deployed artefact record keyed by
 * IDeploymentArtefactKey, together with property-name constants and the deployment status values.
 * The constants match property names used in the DeploymentArtefacts table mapping. artefactId,
 * artefactName, destination, signature, signatureDigest, deployerName, lastDeploymentTime,
 * artefactSize, fileDigest and deploymentStatus each have a column there; deployerClusterNode and
 * sourceLastModified do not.
 */
package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Date;

/**
 * DeploymentArtefact holds the information related to an artefact
 * archive in Snap. 
 */
public interface IDeploymentArtefact extends IKeyedEntity<IDeploymentArtefactKey>
{
	/**
	 * DeploymentArtefactKey.getComponents uses this name for its single component, and
	 * IDeploymentArtefactKey declares the same value.
	 */
	public final static String PROPERTY_ARTEFACT_ID = "artefactId";
	public final static String PROPERTY_ARTEFACT_NAME = "artefactName";
	public final static String PROPERTY_ARTEFACT_DESTINATION = "destination";
	public final static String PROPERTY_ARTEFACT_SIGNATURE = "signature";
	/**
	 * Maps to the Signature_Digest column added in 3.0, which the 2.9-to-3.0 upgrade fills with an
	 * MD5 digest of the signature.
	 */
	public final static String PROPERTY_ARTEFACT_SIGNATURE_DIGEST = "signatureDigest";
	public final static String PROPERTY_ARTEFACT_DEPLOYER_NAME = "deployerName";
	public final static String PROPERTY_ARTEFACT_DEPLOYER_CLUSTER_NODE = "deployerClusterNode";
	public final static String PROPERTY_LAST_DEPLOYMENT_TIME = "lastDeploymentTime";
	public final static String PROPERTY_ARTEFACT_SIZE = "artefactSize"; // used within methods; note, DB field is ARTEFACT_SIZE
	public final static String PROPERTY_SOURCE_LAST_MODIFIED = "sourceLastModified";
	public final static String PROPERTY_FILE_DIGEST = "fileDigest";
	public final static String PROPERTY_DEPLOYMENT_STATUS = "deploymentStatus";

	void setArtefactId(String artefactId) throws PropertyValidationException;

	String getArtefactId();

	/**
	 * Name of artefact - also used as the logical identifier
	 */
	void setArtefactName(String artefactName) throws PropertyValidationException;

	String getArtefactName();
	
	/**
	 * Physical destination in Snap filesystem.
	 */
	void setDestination(String artefactDestination) throws PropertyValidationException;

	String getDestination();

	/**
	 * The signature and its digest can only be read through this interface; it declares no setter
	 * for either.
	 */
	String getSignature();

	String getSignatureDigest();

	void setDeployerName(String deployerName) throws PropertyValidationException;

	String getDeployerName();

	void setDeployerClusterNode(String deployerClusterNode) throws PropertyValidationException;

	String getDeployerClusterNode();

	/**
	 * Date on which this artefact was first deployed
	 */
	void setFirstDeploymentTime(Date firstDeploymentTime) throws PropertyValidationException;

	Date getFirstDeploymentTime();

	/**
	 * Date on which this artefact was last deployed
	 */
	void setLastDeploymentTime(Date lastDeploymentTime) throws PropertyValidationException;

	Date getLastDeploymentTime();

	void setUndeploymentTime(Date undeploymentTime) throws PropertyValidationException;

	Date getUndeploymentTime();

	/**
	 *  Size in bytes of the source, after extraction
	 */
	void setArtefactSize(int sizeBytes) throws PropertyValidationException;

	/**
	 * Declared as a plain int here, while its column Artefact_Size is a nullable INTEGER.
	 */
	int getArtefactSize();

	void setSourceLastModified(long sourceLastModified);

	long getSourceLastModified();

	void setFileDigest(String artefactFileDigest) throws PropertyValidationException;

	String getFileDigest();

	void setBackupUrl(String backupUrl) throws PropertyValidationException;

	String getBackupUrl();

	void setSourceUri(String sourceUri) throws PropertyValidationException;

	String getSourceUri();
		
	/**
	 * The status is passed as a String, stored in a column of up to 128 characters, not as the
	 * DeploymentStatus enum below.
	 */
	String getDeploymentStatus();

	void setDeploymentStatus(String deploymentStatus) throws PropertyValidationException;
	
	/**
	 * Eight lifecycle values; nothing in this interface ties them to the String-typed status
	 * property.
	 */
	public enum DeploymentStatus
	{
		SUBMITTED,
		DEPLOYING,
		DEPLOYMENT_COMPLETED,
		UPDATING,
		DEPLOYMENT_FAILED,
		DELETING,
		DELETED,
		DELETION_FAILED;
	}

}
