package com.lorvemex.core.database.query;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.IEntityJoin;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Builds the filter part of a query.
 */
public interface IFilterQueryBuilder
{
    /**
     * Sets the query parameters into the prepared statement.
     * 
     * @param index The current zero-based index of the prepared statement parameter.
     * @param preparedStatement The prepared statement.
     * @param wildcardFilterColumns Whether to add a wildcard before and after all filter columns.
     * @return The updated index of the prepared statement parameter.
     * @throws SQLException Thrown if there is a problem setting the prepared statement.
     */
    int bind(int index, PreparedStatement preparedStatement, boolean wildcardFilterColumns) throws SQLException;

    /**
     * Sets the property mappings to aliases (where there is more than one mapping for the same
     * alias.
     * 
     * @param entityJoins The property mappings to aliases.
     */
    void setEntityJoins(Map<String, IEntityJoin> entityJoins);

    /**
     * Provides the static filters that apply if there are multiple mappings for the same property.
     * 
     * @param staticFilters The static filters that apply.
     */
    void setStaticFilters(List<IListFilter> staticFilters);

    /**
     * Sets the list criteria to use.
     * 
     * @param listCriteria The list criteria to use.
     */
    void setListCriteria(IListCriteria listCriteria);

    /**
     * Sets the custom query filter column's data types.
     * 
     * @param customQueryFilterDataTypes The custom query filter column's data types.
     */
    void setCustomQueryFilterDataTypes(Map<String, DataType> customQueryFilterDataTypes);

    /**
     * Sets the derived column types.
     * 
     * @param derivedColumnTypes The derived column types.
     */
    void setDerivedColumnTypes(Map<String, DataType> derivedColumnTypes);

    /**
     * Whether there's a named derived column in the query.
     * 
     * @param aliasName Alias name.
     * 
     * @return Return whether ther's derived column or not.
     */
    boolean isDerivedColumn(String aliasName);

    /**
     * Returns a property name retrived from alias,
     * 
     * @param alias Alias whose property name has to be found.
     */
    String getPropertyNameFromAlias(String alias);

    /**
     * Sets alias to property name mapping in the query builder.
     * 
     * @param aliaseMappings Alias to property name mapping used in the query.
     */
    void setAliasPropertyNameMapping(Map<String, String> aliaseMappings);

    /**
     * Whether the alias is defined in the mapping or not.
     * 
     * @param alias Alias to be checked in the mapping.
     * @return Returns true if the alias exists in the mapping else false.
     */
    boolean isAliasPropertyNameFound(String alias);

    /**
     * Associates an alias to the QName.
     * 
     * @param entityName QName of the entity.
     * @param entityAlias Alias of the entity.
     */
    void setEntityAlias(QName entityName, String entityAlias);

    /**
     * Sets type of lock to be used on the table.
     * 
     * @param lockType Row or table.
     */
    void setLockType(final LockType lockType);

    /**
     * Returns the type of table lock hint.
     * 
     * @return Row or table.
     */
    LockType getLockType();

    /**
     * Sets the replacement table name for the select query.
     * 
     * @param replaceTableName The table name which the select query needs to use
     *            instead of the default one.
     */
    void setReplaceTableName(String replaceTableName);
}
