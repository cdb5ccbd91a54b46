/*
 * Runs a table alteration defined by a subclass as a custom upgrade step, passing it the
 * pre-upgrade entity mapping and a newly created statement. An error translated as
 * ObjectAlreadyExists is treated as success, so running the step again does not fail. Other
 * failures become FailedToUpdate errors, and the statement is closed on every path.
 */
package com.lorvemex.core.database.upgrades;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.database.queryTranslators.UnsupportedTypeException;
import com.lorvemex.core.persistence.mapping.IEntityMapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Custom DB upgrade that alters a table through performAlterTable, using the
 * pre-upgrade mapping. An error reporting that the object already exists is
 * ignored.
 *
 */

public abstract class DBFieldLengthUpgrade extends BaseCustomDBUpgrade {

    @Override
    public IDataAccessTransaction executeUpgrade(IDBConnection dbConnection, IDataAccessSession session,
                  IDataAccessTransaction currentTransaction) throws DatabaseException {

        IQueryTranslator translator = dbConnection.getQueryTranslator();
        IEntityMapping mapping = getPreUpgradeEntityMapping();

        Statement stmt = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            stmt = dbConnection.createStatement();

            // The subclass issues its SQL through stmt; the transaction passed in is returned as
            // it was given.
            performAlterTable(translator, mapping, stmt);
        } catch (SQLException e) {
            // The translator maps the vendor SQLException to an error code; only
            // ObjectAlreadyExists is tolerated and returns early, and the finally block still
            // closes the statement.
            DatabaseException de = dbConnection.getQueryTranslator().translateException(e);

            if (de.getErrorCode().equals("ObjectAlreadyExists"))
                return currentTransaction;

            throw new DatabaseException("FailedToUpdate", "Error updating the - table", e);

        } catch (Exception e) {
            throw new DatabaseException("FailedToUpdate", "Error updating the - table", e);
        } finally {
            DatabaseUtils.safeCloseResultSet(rs);
            DatabaseUtils.safeCloseStatement(stmt);
            DatabaseUtils.safeCloseStatement(pstmt);
        }

        return currentTransaction;
    }
    
    /**
     * Implementations run their changes through stmt, which executeUpgrade both creates and
     * closes.
     */
    protected abstract void performAlterTable(IQueryTranslator translator,
            IEntityMapping mapping, Statement stmt) throws UnsupportedTypeException, SQLException;
}
