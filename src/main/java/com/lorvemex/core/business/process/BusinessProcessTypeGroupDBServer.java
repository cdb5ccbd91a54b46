/*
 * Provides database access for process-type/group links. getServerQName names
 * BusinessProcessTypeGroup as the entity. listAll runs the inherited list call under the listAll
 * id with a fixed column set. getGroupsListForBusinessProcessType builds on listAll and keeps only
 * the group part of each matching key.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.group.IGroupKey;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

public class BusinessProcessTypeGroupDBServer
    extends BaseDBServer<IBusinessProcessTypeGroupKey, IBusinessProcessTypeGroup>
    implements IBusinessProcessTypeGroupServer
{
    // List IDs for this entity
    public static final String LIST_ALL_METHOD = "listAll";

    /* (non-Javadoc)
     * @see com.lorvemex.core.servers.BaseServer#getServerQName()
     */
    @Override
    public QName getServerQName() throws DatabaseException
    {
        return BusinessProcessTypeGroup.ENTITY_QNAME;
    }

    /*
     * These are the only data columns we need
     */
    private static final List<String> ALL_COLUMNS = Arrays.asList(
        new String[]
        {
            "businessProcessTypeKey.processTypeId", "groupKey.groupId",
            "groupKey.groupHierarchyId", "groupKey.variantGroupId",
            "groupKey.variantGroupHierarchyId", "lastUpdated"
        });

    /* (non-Javadoc)
     * @see com.lorvemex.core.servers.IBaseServer#listAll(com.lorvemex.core.servers.IListCriteria)
     */
    @Override
    public List<IKeyedListElement> listAll(IListCriteria criteria) throws DatabaseException
    {
        // The columns are property paths into the two component keys, plus lastUpdated.
        return list(BusinessProcessTypeGroupDBServer.LIST_ALL_METHOD, criteria, BusinessProcessTypeGroupDBServer.ALL_COLUMNS);
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.business.process.IBusinessProcessTypeGroupServer#getGroupsListForBusinessProcessType(
     * com.lorvemex.core.servers.IListCriteria)
     */
    @Override
    public List<IGroupKey> getGroupsListForBusinessProcessType(IListCriteria criteria)
        throws DatabaseException
    {
        // The result keeps the order of listAll. It is empty when nothing matches, and duplicate
        // group keys are not removed.
        List<IGroupKey> groupsList = new ArrayList<IGroupKey>();
        List<IKeyedListElement> list = listAll(criteria);
        for (IKeyedListElement<IBusinessProcessTypeGroupKey> elem : list)
        {
            // Each element's key is cast to IBusinessProcessTypeGroupKey when it is used, so an
            // element holding another key type fails with ClassCastException.
            groupsList.add((elem.getKey()).getGroupKey());
        }
        return groupsList;
    }
}
