/*
 * Post-upgrade step that loads each listed outbound message under an update lock and saves it back
 * unchanged; its connection and mapping arguments go unused.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;

import java.util.List;

public class EmailOutboundMessageUpgrade1_1To1_2 extends BaseDBUpgrade{

  // Re-saves every outbound message so it is stored in the upgraded form
  public void executePostUpgrade(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException
  {
    IEmailOutboundMessageServer server = new EmailOutboundMessageDBServer();
    // All messages are listed with default criteria and kept in memory before the loop starts.
    List<IKeyedListElement> users = server.listAll(new ListCriteria());

    for (IKeyedListElement elem : users)
    {
      // Entries with any other key type are skipped instead of failing the cast.
      if(elem.getKey() instanceof IEmailOutboundMessageKey)
      {
        IEmailOutboundMessage msg = server.load(
          (IEmailOutboundMessageKey)elem.getKey(), LockType.UPDATE_LOCK);
        server.save(msg);
      }
    }
  }

}
