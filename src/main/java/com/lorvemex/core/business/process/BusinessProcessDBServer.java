package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * The DB server for business processes.
 * 
 */
public class BusinessProcessDBServer extends BaseDBServer<IBusinessProcessKey, IBusinessProcess> implements IBusinessProcessServer {

  /**
   * The name of the list all criteria.
   */
  public static final String LIST_ALL_METHOD = "listAll";

  /**
   * The name of the list for user criteria.
   */
  public static final String LIST_FOR_USER = "listForUser";

  /**
   * The name of the list for user and UI context criteria.
   */
  public static final String LIST_FOR_USER_AND_UI_CONTEXT = "listForUserAndUIContext";
  
  /**
   * Returns the QName of the BO.
   * 
   * @return The QName of the BO, not null.
   * @throws DatabaseException Thrown if the name space could not be retrieved.
   */
  @Override
  public QName getServerQName() throws DatabaseException {

    // The server shares the entity's QName, so both resolve to the same namespace.
    return BusinessProcess.ENTITY_QNAME;
  }
  /**
   * The columns for a list all query.
   */
  protected static final List<String> ALL_COLUMNS = Arrays.asList(new String[] {"processId", "name", "deprecated",
      "description", "processType.processTypeId", "startPrivilege", "participatePrivilege", "administerPrivilege"});

  @Override
  public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {

    return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
  }

  @Override
  public List<IKeyedListElement> listForUser(IListCriteria criteria) throws DatabaseException {

    // This returns an empty list whatever the criteria.
    return Collections.emptyList();
  }

  @Override
  public List<IKeyedListElement> listForUserAndUIContext(IListCriteria criteria) throws DatabaseException {

    // This also returns an empty list whatever the criteria.
    return Collections.emptyList();
  }
}
