package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.upgrades.BaseDBUpgrade;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.LockType;

import java.util.List;

/**
 * Performs a post-creation upgrade on the EmailDraftMessage entity.
 */
public class EmailDraftMessageUpgrade1_1To1_2
 extends BaseDBUpgrade
{
    /**
     * Post-creation upgrade method for the emailDraftMessage entity. Loads every stored email draft message with an
     * update lock and saves it again.
     *
     * @param connection
     *          database connection
     *
     * @param entityMapping
     *          entity mapping
     *
     * @throws DatabaseException
     */

    public void executePostUpgrade(IDBConnection connection,
                                   IEntityMapping entityMapping)
        throws DatabaseException
    {
        // A new DB server is created here directly rather than passed in, and the connection
        // parameter is not used.
        IEmailDraftMessageServer server = new EmailDraftMessageDBServer();

        // All draft messages are listed first. Each one is then loaded and saved individually.
        List<IKeyedListElement> users = server.listAll(new ListCriteria());

        for (IKeyedListElement elem : users)
        {
            // List elements whose key is not a draft message key are skipped.
            if (elem.getKey() instanceof IEmailDraftMessageKey)
            {
               // The update lock stops concurrent changes between this load and the following
               // save.
               IEmailDraftMessage msg = server.load((IEmailDraftMessageKey)elem.getKey(), LockType.UPDATE_LOCK);
                // The message is saved again unchanged so that it is rewritten through the current
                // mapping.
                server.save(msg);
            }
        }
    }
}
