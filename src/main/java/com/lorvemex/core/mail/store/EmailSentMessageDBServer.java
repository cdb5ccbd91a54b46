/*
 * Database server for sent messages. The QName it reports ties it to the sent-message entity and
 * its table mapping. listAll reads a fixed set of columns through the inherited list helper.
 * cancelByDisabledUser marks the messages in disabled users' mailboxes as cancelled with one
 * UPDATE, in a transaction taken from the current session. That transaction is committed when the
 * statement succeeds and rolled back when a SQL or database exception is thrown.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.list.CustomFilterClause;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.query.IUpdateQuery;
import com.lorvemex.core.database.query.UpdateQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.mail.EmailStatus;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

public class EmailSentMessageDBServer
extends BaseEmailInOutMessageDBServer<IEmailSentMessageKey, IEmailSentMessage>
implements IEmailSentMessageServer
{
    
    public static final String LIST_ALL_METHOD = "listAll";
    //------------------------------------------------------------------------------
    // IServer Implementation
    //------------------------------------------------------------------------------
    
    @Override
    public QName getServerQName()
    throws DatabaseException
    {
        return EmailSentMessage.ENTITY_QNAME;
    }
    
    //------------------------------------------------------------------------------
    // IEmailSentMessageServer Implementation
    //------------------------------------------------------------------------------
    
    private static final List<String> ALL_COLUMNS = Arrays.asList( new String[]
        {
            "dateTimeSent",
            "mailBoxName",
            "messageId",
            "sender",
            "status",
            "subject",
            "transportType",
            "recipientsString",
            "hasAttachments",
        } );

    @Override
    public List<IKeyedListElement> listAll(IListCriteria criteria) 
    throws DatabaseException
    {
        // Returns keyed list elements for the criteria, restricted to the columns in ALL_COLUMNS,
        // so adding a name there widens every listAll result.
        return list( LIST_ALL_METHOD, criteria, ALL_COLUMNS, false );
    }


    @Override
    public void cancelByDisabledUser() 
    throws DatabaseException
    {
            // The table name comes from the mapping registered under the sent-message QName, so
            // the update follows whatever table that entity maps to.
            IEntityMapping mappings = MappingManager.getInstance().getMapping(getServerQName());
            IDataAccessSession session = DataAccessContext.getCurrentSession();

            IDataAccessTransaction transaction = session.beginTransaction();

            IQueryTranslator translator = session.getQueryTranslator();
            boolean success = true;

            IUpdateQuery query = new UpdateQuery(translator, LockType.UPDATE_LOCK);

            query.setTableName( mappings.getTableName() );

            query.addColumn("Status");

            // Matches rows whose mailbox name equals the User_Id of a user whose Disabled column
            // equals the bound value.
            query.addFilter(new CustomFilterClause("(MailBox_Name IN (SELECT User_Id FROM Users WHERE Disabled = ?))"));
            // Leaves rows that are already cancelled alone. For example, with one message in
            // another status and one already CANCELLED in a disabled user's mailbox, only the
            // first row is updated.
            query.addFilter(new ConfiguredFilterClause("Status", ComparisonOperators.NOT_EQUALS, DataType.STRING));

            try {
                PreparedStatement stmt = ((IDBConnection)session.getConnection()).prepareStatement(query.getSQL(), false);
                // Placeholders are filled by position, in the order the column and filters were
                // added: the new Status, then Disabled = true, then the excluded Status.
                // Reordering those add calls would put the values in the wrong places.
                int index = 1;
                translator.bindVariable(stmt, index++, EmailStatus.CANCELLED.toString(), DataType.STRING);
                translator.bindVariable(stmt, index++, true, DataType.BOOLEAN);
                translator.bindVariable(stmt, index++, EmailStatus.CANCELLED.toString(), DataType.STRING);
                stmt.executeUpdate();
            }
            catch (SQLException e) {
                // Clearing the flag before rethrowing makes the finally block roll back instead of
                // commit.
                success = false;
                // The SQLException is kept as the cause of the wrapped exception.
                throw new DatabaseException("SQLException", "SQL Exception - please see error log for details.", e);
            } catch (DatabaseException e) {
                success = false;
                throw e;
            } finally {
                if (success)
                    transaction.commit();
                else transaction.rollback();
            }
    }
}
