package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;

import java.util.List;

/**
 * Server for business process type to group associations.
 */
public interface IBusinessProcessTypeGroupServer extends IServer<IBusinessProcessTypeGroupKey,IBusinessProcessTypeGroup>
{
	/**
	 * Returns a list of groups for a business process type.
	 * @param criteria The list criteria.
	 * @return A list of IGroupKey objects.
	 * @throws DatabaseException if a database error occurs.
	 */
	public List<IGroupKey>getGroupsListForBusinessProcessType(IListCriteria criteria)
		throws DatabaseException;
}
