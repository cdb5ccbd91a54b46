package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;

import java.util.Date;

/**
 * The export interface allows access to data for export jobs
 */
public interface IExportServer {
    
    /**
     * @param criteria the list criteria
     * @param exportName the name of the export list to use
     * @return a ICursorDataList containing the export list
     */
    ICursorDataList<IKeyedListElement<?>> export(IListCriteria criteria,
            String exportName,
            Date earliestUpdate,
            Date latestUpdate)
            throws DatabaseException;

    <T extends IEntityKey> ICursorDataList<IKeyedListElement<?>> export(IListCriteria criteria,
            IExportCriteria<T> exportCriteria) throws DatabaseException;
}
