/*
 * Server for activity types keyed by IActivityTypeKey. It adds a listing that includes task
 * definitions, and an update that links an activity type id to a task definition id.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;

import java.util.List;

public interface IActivityTypeServer extends IServer<IActivityTypeKey, IActivityType<?>> {

	List<IKeyedListElement> listWithTaskDefintions(IListCriteria listCriteria) throws DatabaseException;

	void updateTaskDefinition(String id, String taskDefinitionId) throws DatabaseException;
}
