package com.lorvemex.core.data.importer.listeners;

import com.lorvemex.core.data.IEntityDeleteRequest;
import com.lorvemex.core.data.importer.DataImportException;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.mfc.role.IRoleKey;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Standard import processor listener methods. 
 * A listener is initialised with the session user and role
 * 
 *
 */
public interface IImportProcessorListener {
	
	/**
	 * Start a fresh import
	 */
	void processingStart();
	
	/**
	 * Notification of the start of an entity element
	 * @param entityQName qname of entity type
	 * @return true to proceed, false to stop processing
	 * @throws DataImportException
	 */
	boolean startEntity(QName entityQName) throws DataImportException;
	
	/**
	 * Called when entity deletion succeeds
	 * @param deleteRequest
	 * @param keyedEntity
	 */
	void deleteSucceeded(IEntityDeleteRequest deleteRequest, IKeyedEntity<?> keyedEntity); 
	
	/**
	 * Called when entity deletion fails
	 * @param deleteRequest
	 * @param keyedEntity
	 */
	void deleteFailed(IEntityDeleteRequest deleteRequest, IKeyedEntity<?> keyedEntity); 
	
	/**
	 * Notification of the end of an entity element
	 * @param entityQName qname of entity type
	 * @return true to proceed, false to stop processing
	 * @throws DataImportException
	 */
	boolean endEntity(QName entityQName) throws DataImportException; 
	
	/**
	 * Notification of the end of data processing
	 * 
	 */
	void processingEnd();
	
	/**
	 * Called when an entity is successfully imported 
	 * @param keyedEntity
	 * @param entitySaved
	 * @throws DataImportException
	 */
	void importSucceeded(IKeyedEntity<?> keyedEntity, boolean entitySaved) throws DataImportException; 
	
	/**
	 * Called when an entity import fails
	 * @param keyedEntity
	 * @param e
	 */
	void importFailed(IKeyedEntity<?> keyedEntity, Exception e); 
	
	/**
	 * Pre-process an entity before import if required
	 * @param keyedEntity
	 * @return modified entity
	 * @throws DataImportException
	 */
	IKeyedEntity<?> preProcessImport(IKeyedEntity<?> keyedEntity) throws DataImportException;
	
	/**
	 * Set the import attributes
	 * @param attributeMap
	 */
	void setAttributes(Map<QName, String> attributeMap);

	/**
	 * Set any additional import attributes
	 * @param additionalAttributeMap
	 */
	void setAdditionalAttributes(Map<QName, Map<String, Object>> additionalAttributeMap);

	/**
	 * Initialise the listener with the session user and role
	 * @param sessionUser
	 * @param roleKey
	 */
	void initialise(ISignedOnUser sessionUser, IRoleKey roleKey);
	
	/**
	 * Allow the listener to disallow  deletion
	 * @param keyedEntity
	 * @return true if deletion is allowed
	 */
	boolean canDelete(IKeyedEntity<?> keyedEntity);

	/**
	 * Allow the listener to disallow  import
	 * @param keyedEntity
	 * @return true if import is allowed
	 */
	boolean canImport(IKeyedEntity<?> keyedEntity);


}
