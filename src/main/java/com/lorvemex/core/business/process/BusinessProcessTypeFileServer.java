/*
 * Serves business process types from file storage through the inherited BaseFileServer behaviour.
 * Its only own method, listAllByContext, ignores the criteria and returns the shared immutable
 * Collections.EMPTY_LIST, so callers must not try to add to the result.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Collections;
import java.util.List;

public class BusinessProcessTypeFileServer 
extends BaseFileServer<IBusinessProcessTypeKey, IBusinessProcessType>
implements IBusinessProcessTypeServer
{


    /* (non-Javadoc)
     * @see com.lorvemex.core.business.process.IBusinessProcessTypeServer#listAllByContext(com.lorvemex.core.servers.IListCriteria)
     */
    @Override
    public List<IKeyedListElement> listAllByContext(IListCriteria criteria) throws DatabaseException
    {
        // Always returns an empty list
        return Collections.EMPTY_LIST;
    }
    

}
