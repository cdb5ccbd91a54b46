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
 * Database server class for BPEL Info.
 *
 */
public class BPELInfoDBServer extends BaseDBServer<IBPELInfoKey, IBPELInfo>
                              implements IBPELInfoServer {

  /**
   * The name is used to look up the list metadata for listAll.
   */
  public static final String LIST_ALL_METHOD = "listAll";

  /**
   * Returns a list of all BPEL Info objects.
   *
   * @param criteria criteria for selection
   * @return list of all BPEL Info objects
   * @throws DatabaseException if there was a database error
   */
  @Override
  public List<IKeyedListElement> listAll(IListCriteria criteria)
    throws DatabaseException {
    // The transaction is committed in the finally block even if listing fails.
    IDataAccessSession session = DataAccessContext.getCurrentSession();
    IDataAccessTransaction transaction = session.beginTransaction();

    try {
      IInMemoryPagedListDAO list = session.createListDAO();
      list.setListMetaData(this.getListMetaData(LIST_ALL_METHOD));
      // Dotted paths reach into the associated entity; column order here sets the order of the
      // list data.
      list.setDataColumns(new String[] {"name",
                                        "version",
                                        "deploymentArtefact.artefactId",
                                        "container"
                                        });
      list.setEntityQName(BPELInfo.ENTITY_QNAME);

      return list.list(criteria);
    } finally {
      // A commit also runs on the exception path; there is no rollback.
      transaction.commit();
    }
  }

}
