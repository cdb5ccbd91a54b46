/*
 * Database server for BPActivityDeadline entities, built on BaseDBServer. listAll passes the
 * criteria to the base list method, together with the method name used for list metadata and a
 * fixed set of property names to fetch.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

public class BPActivityDeadlineDBServer extends BaseDBServer<IBPActivityDeadlineKey, IBPActivityDeadline> implements IBPActivityDeadlineServer {
	
	@Override
	public QName getServerQName() throws DatabaseException {
		return BPActivityDeadline.ENTITY_QNAME;
	}
	
	private static final List<String> ALL_COLUMNS;
		
	public static final String LIST_ALL_METHOD = "listAll";	
		
	/***************************************************************************************/
	/* 																					   */
	/* Names of properties on the entity which are mapped to columns in the database table.*/
	/* 																					   */
	/***************************************************************************************/
	static{
		// Property paths returned as list data columns; deadlineId and lastUpdated are not among
		// them.
		ALL_COLUMNS = Arrays.asList(new String[]{"processId", "processInstanceId", "activityId",
				"activityInstanceReference", "status", "deadline", "triggerActivityTimeout"});
	}

	@Override
	public List<IKeyedListElement> listAll(final IListCriteria criteria) throws DatabaseException{
		// Unlike BPActivityDataDBServer, no filter switches this to a joined query; every call
		// takes this single path.
		return this.list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
	}
}
