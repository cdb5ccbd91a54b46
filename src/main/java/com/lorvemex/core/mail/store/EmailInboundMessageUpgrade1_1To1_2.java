/*
 * Post-upgrade step that loads each inbound message listed by the DB server under an update lock
 * and saves it back unchanged; the connection and mapping arguments go unused.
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

public class EmailInboundMessageUpgrade1_1To1_2 extends BaseDBUpgrade{

    // Re-saves every inbound message so it is stored in the upgraded form
    public void executePostUpgrade(IDBConnection connection, IEntityMapping entityMapping) throws DatabaseException
    {
        IEmailInboundMessageServer server = new EmailInboundMessageDBServer();
        // Default criteria are used, and the whole list is held in memory before any message is
        // loaded.
        List<IKeyedListElement> users = server.listAll(new ListCriteria());
  
        for (IKeyedListElement elem : users)
        {
            // List entries whose key is not an inbound message key are skipped rather than cast.
            if(elem.getKey() instanceof IEmailInboundMessageKey)
            {
                IEmailInboundMessage msg = server.load(
                  (IEmailInboundMessageKey)elem.getKey(), LockType.UPDATE_LOCK);
                server.save(msg);
            }
        }
    }
}
