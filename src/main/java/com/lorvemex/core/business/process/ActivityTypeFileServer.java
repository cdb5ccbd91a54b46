/*
 * File-backed activity type server that inherits its storage from BaseFileServer. Its
 * task-definition listing and update both throw UnsupportedOperationException, so callers need the
 * database server for those IActivityTypeServer operations.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;

public class ActivityTypeFileServer extends BaseFileServer<IActivityTypeKey, IActivityType<?>> implements IActivityTypeServer {

	@Override
	public List<IKeyedListElement> listWithTaskDefintions(IListCriteria criteria)
			throws DatabaseException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateTaskDefinition(String activityTypeId,
			String taskDefinition) throws DatabaseException {
		throw new UnsupportedOperationException();
		
	}
}
