package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * EmailDraftMessageDBServer manages the persistence of email draft messages stored in the database.
 */
public class EmailDraftMessageDBServer
    extends BaseEmailMessageDBServer<IEmailDraftMessageKey, IEmailDraftMessage>
    implements IEmailDraftMessageServer
{
    //******************************************************************************************************************
    //
    // Private constants
    //
    //******************************************************************************************************************

    public static final String LIST_ALL_METHOD = "listAll";

    //******************************************************************************************************************
    //
    // IPersistenceService Methods
    //
    //******************************************************************************************************************

    /**
     * Returns the Server QName.
     *
     * @return
     *          server qname
     *
     * @throws DatabaseException
     */

    @Override

    public QName getServerQName()
        throws DatabaseException
    {
        // This server is keyed by the draft message entity QName.
        return (EmailDraftMessage.ENTITY_QNAME);
    }

    //******************************************************************************************************************
    //
    // IEmailDraftMessageServer Methods
    //
    //******************************************************************************************************************

    private static final List<String> ALL_COLUMNS = Arrays.asList(
        "dateTimeWritten", "mailBoxName", "messageId", "subject"
    );

    /**
     * Returns all the email draft messages defined by the specified list criteria.
     *
     * @param criteria
     *          filters the list
     *
     * @return
     *          all the stored email draft messages as defined by the specified list criteria
     *
     * @throws DatabaseException
     */

    @Override

    public List<IKeyedListElement> listAll(IListCriteria criteria)
        throws DatabaseException
    {
        // Only the listed columns come back. The key, taken from messageId, is what callers use to
        // load each full entity.
        return (list(LIST_ALL_METHOD, criteria, ALL_COLUMNS));
    }
}
