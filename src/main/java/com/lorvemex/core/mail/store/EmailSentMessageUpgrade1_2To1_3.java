/*
 * Upgrade step that runs after the schema change. It lists sent messages with default criteria,
 * then loads each one under an update lock and saves it again through EmailSentMessageDBServer, so
 * every listed row is rewritten by the current save path.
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

public class EmailSentMessageUpgrade1_2To1_3 extends BaseDBUpgrade {

    public void executePostUpgrade(IDBConnection connection,
            IEntityMapping entityMapping)
    throws DatabaseException
    {
        IEmailSentMessageServer server = new EmailSentMessageDBServer();
        // read all sent messages
        List<IKeyedListElement> users = server.listAll(new ListCriteria());
        for (IKeyedListElement elem : users)
        {
            // List elements whose key is not a sent-message key are skipped instead of loaded.
            if (elem.getKey() instanceof IEmailSentMessageKey)
            {
                // Load and re-save each message through the server.
                IEmailSentMessage msg = server.load((IEmailSentMessageKey)elem.getKey(), LockType.UPDATE_LOCK);
                server.save(msg);
            }
        }
    }
}
