/*
 * Filter clause that is set up through arrays of column names, comparison operators, column types
 * and nullability flags, and reads each of these back one entry at a time through an accessor that
 * takes an int index. It also holds a single value or an array of values, plus several boolean
 * switches.
 */
package com.lorvemex.core.database.list;

import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.listFilters.ComparisonOperators;

/**
 * Defines a filter clause (which identifies the filtering of a data set using SQL) constructed
 * by a configured list filter.
 */
public interface IConfiguredFilterClause extends IFilterClause {

    void setValue(Object value);

    Object getValue();

    void setValues(Object[] values);

    Object[] getValues();

    /**
     * The parameter is named properties, although the matching getter returns column names.
     */
    void setColumnNames(String[] properties);

    String[] getColumnNames();

    void setAlias(String alias);

    String getAlias();

    Object getColumnValue(int index);

    void setOrColumns(boolean or);

    boolean getOrColumns();

    void setComparisonOperators(ComparisonOperators[] comparisonOperators);

    ComparisonOperators[] getComparisonOperators();

    ComparisonOperators getComparisonOperator(int index);

    void setColumnTypes(DataType[] columnTypes);

    DataType[] getColumnTypes();

    DataType getColumnType(int index);

    void setOrNull(boolean orNull);

    boolean getOrNull();

    void setCaseInsensitive(boolean caseInsensitive);

    boolean isCaseInsensitive();

    boolean isCustomQueryFilter();

    void setCustomQueryFilter(boolean customQueryFilter);
    
    /**
     * Nullability has two setters, one boolean and one array, but only an indexed reader.
     */
    void setNullableColumn(boolean nullable);
    
    void setNullableColumns(boolean[] nullable);
    
    boolean isNullableColumn(int index);
}
