/*
 * Adds queries to the generic entity server for endpoint statuses: the newest entries for a tag,
 * counting entries per tag, purging the oldest entries per tag, and listing the distinct tags.
 */
package com.lorvemex.core.endpoint;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.IServer;

import java.util.List;

public interface IEndpointStatusServer
	extends IServer<IEndpointStatusKey, IEndpointStatus> {
	
	    public abstract List<IEndpointStatus> listMonitoringTagStatuses(String monitoringTag, int count) throws DatabaseException;
	    
	    public int countStatusEntries(String monitoringTag)	throws DatabaseException; 
	    
	    public abstract void purgeOldStatusEntries(String monitoringTag, int numberOfEntriesToDelete) throws DatabaseException;

	    public abstract List<String> listMonitoringTags() throws DatabaseException;
}
