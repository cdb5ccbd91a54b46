/*
 * Supplies the rows for an export by asking the database server for the given entity QName to
 * export them. Criteria, export type and date range go straight to that server's export call. The
 * list method name appears only in the error message.
 */
package com.lorvemex.core.data.exporter.processors;

import com.lorvemex.core.data.exporter.IExportSource;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IExportServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;

import java.util.Date;

import javax.xml.namespace.QName;

public class SimpleExportSource implements IExportSource {

    @Override
    public ICursorDataList<IKeyedListElement<?>> getDataList(String listMethod, IListCriteria criteria, QName entityQName, String exportTypeString, Date startDate, Date endDate)
            throws DatabaseException, UnknownEntityException, UnknownServerException {

        ICursorDataList<IKeyedListElement<?>> list = null;

        try {
            @SuppressWarnings("unchecked")
            IServer<IEntityKey, IKeyedEntity<IEntityKey>> entityServer = EntityServerProxy.getServer(entityQName, IServer.ServerType.DATABASE);
            IExportServer exportServer = (IExportServer)entityServer;
            list = exportServer.export(criteria, exportTypeString, startDate, endDate);
        } catch (Exception exception) {
            // Any failure, including a server that is not an IExportServer, becomes a FailedToList
            // DatabaseException. It carries the underlying cause when there is one, and otherwise
            // the exception itself.
            throw new DatabaseException("FailedToList", "Failed to invoke list method " + listMethod + " on " + entityQName, exception.getCause() != null ? exception.getCause() : exception);
        }

        return list;
    }
}
