package com.lorvemex.core.database.list;

/**
 * Interface for all entries in lists.
 */
public interface IDataListEntry {

    /**
     * Links the entry back to the list that owns it.
     */
    void setList(IBaseDataList dataList);
}
