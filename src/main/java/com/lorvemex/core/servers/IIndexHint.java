package com.lorvemex.core.servers;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Description : Definition of a query hint in the Verbose query plan. Used when using Oracle Hints.
 */
public interface IIndexHint extends IQueryHint
{
    /**
     * Table the hint applies to; the setter can reject values through PropertyValidationException.
     */
    public String getTableName();
    
    public void setTableName(String tableName) throws com.lorvemex.core.entities.PropertyValidationException;
    
    public String getIndexName();
    
    /**
     * Validated on set, so an invalid index name throws instead of being stored.
     */
    public void setIndexName(String indexName) throws com.lorvemex.core.entities.PropertyValidationException;
}
