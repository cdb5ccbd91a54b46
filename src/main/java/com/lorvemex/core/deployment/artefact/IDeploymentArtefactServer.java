/*
 * Declares the server that stores and lists deployment artefact records, on top of the generic
 * IServer keyed by IDeploymentArtefactKey. Besides access by key, it can check for a record and
 * load one by signature, source URI and artefact ID together. It also offers two list calls that
 * take the same criteria type.
 */
package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Manages Archives Deployed in Snap. One record per artefact - there can be
 * multiple artefacts in an archive
 */
public interface IDeploymentArtefactServer extends IServer<IDeploymentArtefactKey, IDeploymentArtefact>
{
	public static QName SERVER_QNAME = new QName("http://www.lorvemex.com/core", "deploymentArtefact");

	/**
	 * checkExists and load take the same three-part lookup; load also takes the lock type to hold.
	 */
	boolean checkExists(String signature, String sourceUri, String artefactId) throws DatabaseException;

	IDeploymentArtefact load(String signature, String sourceUri, String artefactId, LockType lockType)
			throws NoSuchRecordException, DatabaseException;

	List<IKeyedListElement> listWithDescriptions(IListCriteria listCriteria) throws DatabaseException;

	List<IKeyedListElement> listAllNoCache(IListCriteria listCriteria) throws DatabaseException;
}
