/*
 * Database server for BPEventListener records, typed on the listener's key and interface, that
 * reports BPEventListener's QName as its own. listAll passes its method name, the caller's
 * criteria and a fixed column list to the inherited list method.
 */
package com.lorvemex.core.business.process.events;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

public class BPEventListenerDBServer extends BaseDBServer<IBPEventListenerKey, IBPEventListener>
	                                  implements IBPEventListenerServer
{	
    /**
     * List the listeners that meet the selected criteria.
     */
    public static final String LIST_ALL_METHOD = "listAll";

    @Override
    public QName getServerQName() throws DatabaseException
    {
        return BPEventListener.ENTITY_QNAME;
    }

    /**
     * These columns are listed for each row. listenerId and lastUpdated are not among them.
     */
    private final static List<String> ALL_COLUMNS 
        = Arrays.asList("eventName"
                       ,"contextName"
                       ,"businessProcessInstanceId"
                       ,"activityInstanceId"
                       ,"status");

    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
    {
        return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
    }
	
}
