/*
 * Stores process-connections types as files through FileEntityPersister, implementing the same
 * server interface as the database-backed server. Each of load, save, delete and checkExists
 * creates its own persister for the call, so no persister state is shared between calls.
 */
package com.lorvemex.core.processConnections.type;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.persistence.FileEntityPersister;
import com.lorvemex.core.persistence.IEntityPersister;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.LockType;

import java.util.List;

/**
 * @exclude
 */

public class ProcessConnectionsTypeFileServer extends
    BaseFileServer<IProcessConnectionsTypeKey, IProcessConnectionsType> implements
    IProcessConnectionsTypeServer
{

  public static final String LIST_ALL_METHOD = "listAll";

  @Override
  public IProcessConnectionsType load(IProcessConnectionsTypeKey key,
      LockType lockType) throws DatabaseException, NoSuchRecordException
  {
    IEntityPersister fileReader = new FileEntityPersister();
    // The persister returns a general entity, which is cast to the process-connections type; the
    // lock type is passed through unchanged.
    return (IProcessConnectionsType) fileReader.load(key, lockType);
  }

  @Override
  public void save(IProcessConnectionsType processConnectionsType)
      throws DatabaseException
  {
    IEntityPersister fileWriter = new FileEntityPersister();
    // Cast because the persister saves keyed entities; the argument must also implement
    // IKeyedEntity or this cast throws ClassCastException.
    fileWriter.save((IKeyedEntity) processConnectionsType);
  }
  
  @Override
  public void delete(IProcessConnectionsTypeKey key) throws DatabaseException {
    IEntityPersister fileWriter = new FileEntityPersister();
    fileWriter.delete(key);
  }
  
  @Override
  public void insert(IProcessConnectionsType processConnectionsType)
      throws DatabaseException
  {
  }

  @Override
  public boolean checkExists(IProcessConnectionsTypeKey key) throws DatabaseException
  {
    IEntityPersister fileWriter = new FileEntityPersister();
    return fileWriter.checkExists(key);
  }
  
  public List<IKeyedListElement> listAll(IListCriteria criteria)
      throws DatabaseException
  {
    return null;
  }

  public IListMetaData getListMetaData(String listName) throws DatabaseException
  {
    return null;
  }
}
