package com.lorvemex.core.data.importer.listeners;

import com.lorvemex.core.data.IEntityDeleteRequest;
import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.mfc.role.IRoleKey;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Utility  class providing standard implementation 
 * of import process listener methods
 * 
 * Typically used for sub-classing
 * 
 *
 */
public class NullImportProcessListener implements IImportProcessorListener {

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#processingStart()
	 */
	public void processingStart() {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#startEntity(javax.xml.namespace.QName)
	 */
	public boolean startEntity(QName entityQName) throws DataImportException {
		// Returning true lets processing continue; subclasses return false to stop it.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#deleteSucceeded(com.lorvemex.core.data.IEntityDeleteRequest, com.lorvemex.core.entities.IKeyedEntity)
	 */
	public void deleteSucceeded(IEntityDeleteRequest deleteRequest, IKeyedEntity<?> keyedEntity) {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#deleteFailed(com.lorvemex.core.data.IEntityDeleteRequest, com.lorvemex.core.entities.IKeyedEntity)
	 */
	public void deleteFailed(IEntityDeleteRequest deleteRequest, IKeyedEntity<?> keyedEntity) {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#endEntity(javax.xml.namespace.QName)
	 */
	public boolean endEntity(QName entityQName) throws DataImportException {
		// True lets processing continue after the entity element.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#processingEnd()
	 */
	public void processingEnd() {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#importSucceeded(com.lorvemex.core.entities.IKeyedEntity, boolean)
	 */
	public void importSucceeded(IKeyedEntity<?> keyedEntity,
			boolean entitySaved) throws DataImportException {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#importFailed(com.lorvemex.core.entities.IKeyedEntity, java.lang.Exception)
	 */
	public void importFailed(IKeyedEntity<?> keyedEntity, Exception e) {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#preProcessImport(com.lorvemex.core.entities.IKeyedEntity)
	 */
	public IKeyedEntity<?> preProcessImport(IKeyedEntity<?> keyedEntity) throws DataImportException 	{
		// The entity is passed on unchanged; subclasses may return a different entity to import
		// instead.
		return keyedEntity;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#setAttributes(java.util.Map)
	 */
	public void setAttributes(Map<QName, String> attributeMap) {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#setAdditionalAttributes(java.util.Map)
	 */
	public void setAdditionalAttributes(Map<QName, Map<String, Object>> additionalAttributeMap) {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#initialise(com.lorvemex.core.signOn.ISignedOnUser, com.lorvemex.mfc.role.IRoleKey)
	 */
	public void initialise(ISignedOnUser sessionUser, IRoleKey roleKey) {
		// Do nothing
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#canDelete(com.lorvemex.core.entities.IKeyedEntity)
	 */
	public boolean canDelete(IKeyedEntity<?> keyedEntity) {
		// Deletion is allowed unless a subclass says otherwise.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.data.importer.listeners.IImportProcessorListener#canImport(com.lorvemex.core.entities.IKeyedEntity)
	 */
	public boolean canImport(IKeyedEntity<?> keyedEntity) {
		// Import is allowed unless a subclass says otherwise.
		return true;
	}

}
