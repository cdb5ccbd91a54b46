/*
 * Contract for the object that supplies list data. It holds the entity name and mapping, the SQL
 * and the count SQL, the lock type, the filters and several settings keyed by column name. Being
 * IJoinable, it is the root to which entity joins attach.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.LockType;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Defines the basic contract for a List DAO
 */
public interface IListFeederDAO extends IJoinable {

    String getName();

    IListMetaData getListMetaData();

    void setListMetaData(IListMetaData listMetaData);

    /**
     * Derived column types, property names and custom filter types are each looked up by a column
     * name string.
     */
    DataType getDerivedColumnType(String columnName);

    void setDerivedColumnType(String columnName, DataType type);

    String getPropertyName(String columnName);

    void setPropertyName(String columnName, String propertyName);

    DataType getCustomQueryFilterDataType(String columnName);

    void setCustomQueryFilterDataType(String columnName, DataType dataType);

    String[] getDataColumns();

    void setDataColumns(String[] dataColumns);

    boolean getUseSpecifiedDataColumnsOnly();

    void setUseSpecifiedDataColumnsOnly(boolean onOrOff);

    void setLockType(LockType lockType);

    LockType getLockType();

    List<IListFilter> getFilters();

    QName getEntityQName();

    void setEntityQName(QName entityQName);

    String getSql();

    void setSql(String sql);

    String getCountSql();

    void setCountSql(String sql);

    /**
     * Group-by properties, like the replacement table name below, can be set but cannot be read
     * back through this interface.
     */
    void setGroupByProperties(String[] groupByProperties);

    IEntityMapping getEntityMapping();

    void setEntityMapping(IEntityMapping entityMapping);

    void setReplaceTableName(String table);
}
