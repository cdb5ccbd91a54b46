package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Streams rows to the listStart, rowDataStart, rowDataEnd and listEnd callbacks, doing paging in
 * memory where the translator cannot.
 */
public abstract class DatabaseListFeederDAO extends DatabaseListExecutorDAO
        implements IListFeederDAO, IJoinable
{
    private static Logger logger = Logger.getLogger(DatabaseListFeederDAO.class.getName());

    public DatabaseListFeederDAO(IDataAccessSession session)
    {
        super(session);
    }

    /**
     * Internal - do not use externally.
     */
    @Override
    protected void processResults(ResultSet rs, IListCriteria criteria) throws DatabaseException, SQLException
    {
        try
        {
            listStart();

            // offset counts rows read here, not absolute positions; when offset is supported by
            // the database, it starts at the page start.
            int offset = 0;

            int maxRows = criteria.getMaxRows();
            int outputCount = 0;

            while (true)
            {
                if (!rs.next())
                {
                    // if we have finished fetching the entire list we need to mark the total number of items
                    // so that paging can be calculated
                    if (criteria.getPageInfo() != null &&
                            criteria.getPageInfo().getSkipCount() &&
                            outputCount < criteria.getPageInfo().getRowCount())
                    {
                        int total = outputCount;
                        // Not all query builders support translation of offset. We still need to fetch up to offset.
                        if (translator.isOffsetSupported())
                            total += criteria.getPageInfo().getRowOffset();

                        setTotalRows(total);
                    }
                    break;
                }

                rowDataStart(mappings);

                try
                {
                    // A NoSuchRecordException drops this row without rowDataEnd and without
                    // advancing offset or outputCount.
                    processRow(rs);
                }
                catch (NoSuchRecordException e)
                {
                    // Record is not returned, so skip it.
                    continue; // do not call rowDataEnd
                }

                if (criteria.getPageInfo() != null)
                {
                    // If the criteria includes pagination and we know that the paginated query applies the offset then apply this offset
                    // to the result set (as indicated by isOffsetSupported).
                    if (translator.isOffsetSupported() || offset >= criteria.getPageInfo().getRowOffset())
                    {
                        // If the criteria includes pagination and we know that the paginated query applies the limit then apply this limit
                        // to the result set (as indicated by isLimitSupported).
                        if (translator.isLimitSupported() || offset < (criteria.getPageInfo().getRowOffset() + criteria.getPageInfo().getRowCount()))
                        {
                            rowDataEnd();
                        }
                    }

                    // stop processing once the end of the requested page is reached
                    if (offset >= (criteria.getPageInfo().getRowOffset() + criteria.getPageInfo().getRowCount() - 1))
                    {
                        break;
                    }
                }
                else
                {
                    rowDataEnd();
                }

                if (maxRows > 0)
                {
                    // stop processing if we have processed the max specified rows
                    if (outputCount + 1 >= maxRows)
                    {
                        break;
                    }
                }

                outputCount++;

                offset++;
            }

            listEnd();
        }
        finally
        {
            // The finally always closes, committing the transaction even when a callback fails.
            close();
        }
    }

    /**
     * Called when the processing of the list is about to start.
     *
     * @throws DatabaseException
     */
    protected abstract void listStart() throws DatabaseException;

    /**
     * Called when the processing of the list has ended.
     * Can be used to perform tidy up operations.
     *
     * @throws DatabaseException
     */
    protected abstract void listEnd() throws DatabaseException;

    /**
     * Called when a data row is about to be processed.
     *
     * @param mappings The entity mapping for the data.
     * @throws DatabaseException
     */
    protected abstract void rowDataStart(IEntityMapping mappings) throws DatabaseException;

    /**
     * Called when all the data required for a row has been prepared.
     *
     * @throws DatabaseException
     */
    protected abstract void rowDataEnd() throws DatabaseException;


    @Override
    protected abstract void keyData(IEntityMapping entityMapping, IPropertyMapping mapping, Object value)
            throws DatabaseException;

    @Override
    protected abstract void valueData(IEntityMapping entityMapping, IPropertyMapping mapping, Object value)
            throws DatabaseException;

}
