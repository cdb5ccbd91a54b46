/*
 * Contract for a server whose entities can be looked up by key and listed for a region group key,
 * with string ids for join filters and region joins.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.group.IGroupKey;

import java.util.List;

public interface IRegionKeyedServer<K extends IEntityKey, T extends IKeyedEntity<K>> 
{
    static final String FILTER_ID_JOIN_GROUP_ID = "JoinGroupId";
    static final String FILTER_ID_JOIN_GROUP_TYPE_ID = "JoinGroupTypeId";
    static final String REGION_JOIN_1 = "Region1";
    
    
    /**
     * REGION_JOIN_2 and REGION_JOIN hold the same string, so a comparison by value cannot tell
     * them apart.
     */
    static final String REGION_JOIN_2 = "Region";

    static final String REGION_JOIN = "Region";

    /**
     * Function to lookup an entity based on its key.
     *
     * @param key the key to lookup
     * @return the entity.
     */
    T lookup(K key) throws DatabaseException, NoSuchRecordException;

    /**
     * The includeSubRegions flag is passed with the region key and the list criteria.
     */
    List<IKeyedListElement> listAllForRegion(IListCriteria criteria, IGroupKey region, boolean includeSubRegions) 
    throws DatabaseException;

}
