/*
 * Stores and lists inbound messages through the shared message database server, identifying itself
 * by the inbound message's qualified name.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IPurgeableServer;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Database storage for inbound email messages.
 */
public class EmailInboundMessageDBServer
    extends BaseEmailMessageDBServer<IEmailInboundMessageKey, IEmailInboundMessage>
    implements IEmailInboundMessageServer, IPurgeableServer
{

  public static final String   LIST_ALL_METHOD              = "listAll";
  
  @Override
  public QName getServerQName()
      throws DatabaseException
  {    
    return EmailInboundMessage.ENTITY_QNAME;
  } 

  /**
   * Columns returned per row by listAll, passed with the LIST_ALL_METHOD name and a false flag to
   * the inherited list method; unlike the outbound server's list, it includes the opened and
   * deleted times.
   */
  private static final List<String> ALL_COLUMNS = Arrays.asList(new String[] { 
      "dateTimeDeleted",
      "dateTimeOpened", 
      "dateTimeReceived", 
      "dateTimeSent", 
      "mailBoxName", 
      "messageId", 
      "sender", 
      "status", 
      "subject", 
      "transportType",
      "hasAttachments" 
      });

  /**
   * {@inheritDoc}
   */  
  @Override
  public List<IKeyedListElement> listAll(IListCriteria criteria)
    throws DatabaseException
  {
    return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS, false);
  }  
}
