/*
 * Saves keyed entities sent as XML. Each request is deserialized, its server is found by the
 * entity's QName, and the entity is saved, all in one transaction. An already open session is
 * reused; otherwise a session is opened and closed here. A failing item is recorded on its own
 * result. If partial saves are disallowed, the first failure throws, the whole batch rolls back,
 * and only a summary error is returned.
 */
package com.lorvemex.core.entities.service;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.XMLParseException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.core.xml.XMLDeserializerUtil;

/**
 * Allows keyed entities to be saved using XML.
 */
public class EntityXMLUploadService {

  private static final Logger logger = Logger.getLogger(EntityXMLUploadService.class);

  /**
   * Saves the entities of the request list within a single transaction.
   *
   * @param requestList entity request list
   * @return result list entity
   */
  public EntityXMLUploadResultList uploadEntities(EntityXMLUploadRequestList requestList) {
    EntityXMLUploadResultList resultList = new EntityXMLUploadResultList();

    // A null request list returns an empty result, and no session or transaction is touched.
    if (requestList == null) {
      return resultList;
    }

    IDataAccessSession session = null;
    IDataAccessTransaction transaction = null;
    // Records ownership, so that finally closes only a session opened here and leaves a caller's
    // session open.
    boolean newSession = false;
    // Set only once the loop finishes without aborting; finally commits when it is true and rolls
    // back otherwise.
    boolean txSuccess = false;

    try {
      if (DataAccessContext.isSessionOpen()) {
        session = DataAccessContext.getCurrentSession();
      } else {
        session = DataAccessContext.openSession();
        newSession = true;
      }
      transaction = session.beginTransaction();

      for (EntityXMLUploadRequest request : requestList.getRequestList()) {
        EntityXMLUploadResult result = new EntityXMLUploadResult();
        // The result is added before the item is processed, so every visited request gets an entry
        // even when it fails.
        resultList.getResultList().add(result);

        boolean success = false;
        try {
          String entityXML = request.getEntityXML();
          Object entityObj = XMLDeserializerUtil.getInstance().createFromXML(entityXML);
          // instanceof is already false for null. A non-keyed object, or a missing server below,
          // becomes Error with no exception attached.
          if (entityObj != null && entityObj instanceof IKeyedEntity) {
            IKeyedEntity<?> entity = (IKeyedEntity<?>) entityObj;
            IServer server = EntityServerProxy.getServer(entity.getEntityQName());
            if (server != null) {
              server.save(entity);
              result.setMessage(request.getName() + " successfully uploaded.");
              result.setResult("Success");
              success = true;
            }
          }
          if (!success) {
            result.setMessage("Failed to upload: " + request.getName());
            result.setResult("Error");
          }
        } catch (DatabaseException e) {
          result.setMessage("Failed to upload: " + request.getName());
          result.setResult("Error");
          // Only these three checked types are caught per item. A runtime exception leaves the
          // method, and finally still rolls back, because txSuccess is false.
          result.setException(e);
        } catch (UnknownServerException e) {
          result.setMessage("Failed to upload: " + request.getName());
          result.setResult("Error");
          result.setException(e);
        } catch (XMLParseException e) {
          result.setMessage("Failed to upload: " + request.getName());
          result.setResult("Error");
          result.setException(new XMLException("Failed to upload: " + request.getName(), e));
        }

        // If not allowed to partially save, once the first one fails, we quit.
        if (!requestList.getAllowPartialSave() && (success == false)) {
          throw new DatabaseException("Aborting save as partial save not allowed");
        }
      }

      txSuccess = true;

    } catch (DatabaseException e) {
      // Also catches failures from openSession or beginTransaction. The per-item results gathered
      // so far are discarded.
      resultList = new EntityXMLUploadResultList();
      resultList.setMessage("Global or unexpected error occurred");
      resultList.setResult("Error");
      resultList.setException(e);
      // return the error set
    } finally {
      try {
        // Errors from commit or rollback are only logged and do not change the returned list.
        if (txSuccess && transaction != null) {
          transaction.commit();
        } else if (transaction != null) {
          transaction.rollback();
        }
      } catch (DatabaseException e) {
        logger.log(Logger.LOG_ERROR, "Error committing transaction", e);
      }
      // Closes only a session opened by this method.
      if (newSession && session != null) {
        try {
          session.close();
        } catch (DatabaseException e) {
          logger.log(Logger.LOG_ERROR, "Error closing data access session", e);
        }
      }
    }

    return resultList;
  }
}
