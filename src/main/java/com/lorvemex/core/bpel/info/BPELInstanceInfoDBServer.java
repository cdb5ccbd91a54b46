package com.lorvemex.core.bpel.info;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

/**
 * Database server class for BPEL Instance Info.
 *
 */
public class BPELInstanceInfoDBServer extends BaseDBServer<IBPELInstanceInfoKey, IBPELInstanceInfo>
                                      implements IBPELInstanceInfoServer {

  /**
   * Instance field, not static, so each server instance holds its own array.
   */
  private String[] DATA_COLUMNS = {"startTime",
                                   "lastActiveTime",
                                   "timeToLive",
                                   "endTime",
                                   "state",
                                   "contextID",
                                   "bpelInfo.name",
                                   "bpelInfo.version",
                                   "bpelInfo.container"
                                  };

  /**
   * Metadata lookup name shared by both listAll overloads.
   */
  public static final String LIST_ALL_METHOD = "listAll";
  /**
   * Not used by any method in this class.
   */
  public static final String LIST_WITH_FILTERS_METHOD = "listWithFilters";
  public static final String LIST_BY_INSTANCES_METHOD = "listByInstances";


  /**
   * Returns a list of all BPEL Instance Info objects.
   *
   * @param criteria criteria for selection
   * @param allowCaching should the list from the database be cached if possible
   * @return list of all BPEL Instance Info objects
   * @throws DatabaseException if there was a database error
   */
  @Override
  public List<IKeyedListElement> listAll(IListCriteria criteria,
                                         boolean allowCaching)
    throws DatabaseException {
    IDataAccessSession session = DataAccessContext.getCurrentSession();
    IDataAccessTransaction transaction = session.beginTransaction();

    try {
      IInMemoryPagedListDAO list = session.createListDAO();
      list.setListMetaData(this.getListMetaData(LIST_ALL_METHOD));
      list.setDataColumns(DATA_COLUMNS);
      list.setEntityQName(BPELInstanceInfo.ENTITY_QNAME);
      // Only this overload sets caching; the other leaves the DAO default in place.
      list.setCacheable(allowCaching);

      return list.list(criteria);
    } finally {
      // A commit also runs when listing throws.
      transaction.commit();
    }
  }

  /**
   * Returns a list of all BPEL Instance Info objects.
   *
   * @param criteria criteria for selection
   * @return list of all BPEL Instance Info objects
   * @throws DatabaseException if there was a database error
   */
  @Override
  public List<IKeyedListElement> listAll(IListCriteria criteria)
    throws DatabaseException {
    // Same query as the caching overload but without setCacheable.
    IDataAccessSession session = DataAccessContext.getCurrentSession();
    IDataAccessTransaction transaction = session.beginTransaction();

    try {
      IInMemoryPagedListDAO list = session.createListDAO();
      list.setListMetaData(this.getListMetaData(LIST_ALL_METHOD));
      list.setDataColumns(DATA_COLUMNS);
      list.setEntityQName(BPELInstanceInfo.ENTITY_QNAME);

      return list.list(criteria);
    } finally {
      transaction.commit();
    }
  }

}
