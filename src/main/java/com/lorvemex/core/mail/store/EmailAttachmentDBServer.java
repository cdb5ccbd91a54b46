package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * EmailAttachmentDBServer manages the persistence of email attachments stored in the database.
 */
public class EmailAttachmentDBServer
    extends BaseDBServer<IEmailAttachmentKey, IEmailAttachment>
    implements IEmailAttachmentServer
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
     *          server qname.
     *
     * @throws DatabaseException
     */

    @Override

    public QName getServerQName()
        throws DatabaseException
    {
        // The server is keyed by the attachment entity QName, which ties it to EmailAttachment's
        // mapping.
        return (EmailAttachment.ENTITY_QNAME);
    }

    //******************************************************************************************************************
    //
    // IEmailAttachmentServer Methods
    //
    //******************************************************************************************************************

    private static final List<String> ALL_COLUMNS = Arrays.asList(
        "referenceId", "dateTimeWritten"
    );

    /**
     * Returns a list of all the email attachments as defined by the specified list criteria.
     *
     * @param criteria
     *          filters the list
     *
     * @return
     *          list of all the stored email attachments as defined by the specified list criteria
     *
     * @throws DatabaseException
     */

    @Override

    public List<IKeyedListElement> listAll(IListCriteria criteria)
        throws DatabaseException
    {
        // The listing returns only the two key columns, referenceId and dateTimeWritten, which is
        // enough to rebuild each key.
        return (list(LIST_ALL_METHOD, criteria, ALL_COLUMNS));
    }
}
