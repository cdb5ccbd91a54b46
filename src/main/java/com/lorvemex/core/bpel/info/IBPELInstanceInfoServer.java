/*
 * Server contract for BPEL process instance entities keyed by context ID, adding a listing call
 * that takes criteria and a flag to force a refresh.
 */
package com.lorvemex.core.bpel.info;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Interface for BPELInstanceInfo Servers.
 * 
 */
public interface IBPELInstanceInfoServer extends IServer< IBPELInstanceInfoKey, IBPELInstanceInfo >
{

    final QName SERVER_QNAME = new QName( "http://www.lorvemex.com/core", "bpelInstanceInfo" );

    /**
     * Property names of instance entities; the start, last active and end time names are also the
     * selectable values that BPELInstanceDateTypeFilter lists.
     */
    final String START_TIME_PROPERTY = "startTime";

    final String LAST_ACTIVE_TIME_PROPERTY = "lastActiveTime";

    final String TIME_TO_LIVE_PROPERTY = "timeToLive";

    final String END_TIME_PROPERTY = "endTime";

    final String STATE_PROPERTY = "state";

    final String CONTEXT_ID_PROPERTY = "contextID";

    List< IKeyedListElement > listAll( IListCriteria listCriteria, boolean forceRefresh ) throws DatabaseException;
}
