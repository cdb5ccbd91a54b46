/*
 * Serves Stats entities from the database through the generic BaseDBServer. It names its entity by
 * Stats.ENTITY_QNAME. It exposes one named list query, listAll, which passes the query name, the
 * caller's criteria and a fixed column list to list.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Provides the Stats database methods.
 *
 */




public class StatsDBServer extends BaseDBServer<IStatsKey, IStats> implements IStatsServer {


    public static final String LIST_ALL_METHOD = "listAll";


    public StatsDBServer() throws DatabaseException {
    }



    @Override
    public QName getServerQName() throws DatabaseException {
        return Stats.ENTITY_QNAME;
    }


    /* Prefetch the following attributes with the list */
    private static final List<String> ALL_COLUMNS = Arrays.asList("applicationId", "startDate", "startTime", "endTime", "totalCount", "totalTime", "totalElapsedTime");


    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException {
        return list(LIST_ALL_METHOD, criteria, StatsDBServer.ALL_COLUMNS);
    }

}
