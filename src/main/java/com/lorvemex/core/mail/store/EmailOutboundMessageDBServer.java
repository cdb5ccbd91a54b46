/*
 * Stores and lists outbound messages through the shared in/out message database server and can
 * delete the messages of disabled users in one SQL statement. The two list methods share the
 * inherited list call and differ only in method name and column set. deleteByDisabledUser runs
 * inside its own transaction on the current data access session.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.CustomFilterClause;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.query.IDeleteQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListCriteria;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Database storage for outbound email messages.
 */
public class EmailOutboundMessageDBServer
    extends
    BaseEmailInOutMessageDBServer<IEmailOutboundMessageKey, IEmailOutboundMessage<IEmailOutboundMessageKey>>
    implements IEmailOutboundMessageServer
{

  public static final String   LIST_ALL_METHOD              = "listAll";
  public static final String   LIST_WITH_QUEUED_STATUS_METHOD = "listWithQueuedStatus";
  
  @Override
  public QName getServerQName()
      throws DatabaseException
  {    
    return EmailOutboundMessage.ENTITY_QNAME;
  }  
  
  private static final List<String> ALL_COLUMNS = Arrays.asList(new String[] { 
      "dateTimeSent", 
      "dateTimeWritten", 
      "mailBoxName", 
      "messageId", 
      "sender",
      "status",
      "subject", 
      "transportType",
      "hasAttachments"
      });
    
  /**
   * Same columns as ALL_COLUMNS plus the queue status and queued time, used by
   * listWithQueuedStatus.
   */
  private static final List<String> ALL_EMAIL_COLUMNS = Arrays.asList(new String[] { 
      "dateTimeSent", 
      "dateTimeWritten", 
      "mailBoxName", 
      "messageId", 
      "sender",
      "status",
      "subject", 
      "transportType",
      "hasAttachments",
      EmailOutboundMessage.QUEUED_STATUS,
      "dateTimeQueued"
      });
  


  /**
   * {@inheritDoc}
   */  
  @Override
  public List<IKeyedListElement> listAll(IListCriteria criteria)
    throws DatabaseException
  {
    return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
  }    
  
  /**
   * Lists messages including their queue status and queued time.
   */  
  public List<IKeyedListElement> listWithQueuedStatus(IListCriteria criteria)
    throws DatabaseException
  {
    return list(LIST_WITH_QUEUED_STATUS_METHOD, criteria, ALL_EMAIL_COLUMNS);
  }   
  
  @Override
  public void deleteByDisabledUser() throws DatabaseException
  {
    // The table name comes from the mapping registered for the outbound message's qualified name,
    // so the delete targets whatever table that mapping names.
    IEntityMapping mappings = MappingManager.getInstance().getMapping(getServerQName());
    IDataAccessSession session = DataAccessContext.getCurrentSession();
    // The transaction is opened before the query is built; the finally block below ends it,
    // committing or rolling back.
    IDataAccessTransaction transaction = session.beginTransaction();
    IQueryTranslator translator = session.getQueryTranslator();
    // Stays true unless one of the two catch blocks clears it; the finally block reads it to
    // choose commit or rollback.
    boolean success = true;

    IDeleteQuery query = new DeleteQuery(translator);
    query.setTableName(mappings.getTableName());
    // Deletes rows whose mailbox name equals the id of a user whose disabled flag matches the
    // single placeholder.
    query.addFilter(new CustomFilterClause("(MailBox_Name IN (SELECT User_Id FROM Users WHERE Disabled = ?))"));

    try
    {
      IDBConnection connection = (IDBConnection) session.getConnection();
      PreparedStatement stmt = connection.prepareStatement(query.getSQL(), false);
      // Binds true to the placeholder at index 1, so only users marked disabled are matched.
      translator.bindVariable(stmt, 1, true, DataType.BOOLEAN);      
      stmt.executeUpdate();
    }
    catch (SQLException e)
    {
      success = false;
      // The SQLException is kept as the cause of a DatabaseException, so callers see one exception
      // type.
      throw new DatabaseException("SQLException", "SQL Exception - please see error log for details.", e);
    }
    catch (DatabaseException e)
    {
      success = false;
      throw e;
    }
    finally
    {
      if (success)
      {
        transaction.commit();
      }
      else
      {
        transaction.rollback();
      }
    }
  }
}
