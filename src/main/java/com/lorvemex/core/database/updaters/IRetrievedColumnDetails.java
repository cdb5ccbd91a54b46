package com.lorvemex.core.database.updaters;

/**
 * Details of a column retrieved from a database table.
 *
 */
public interface IRetrievedColumnDetails {
    /**
     * Plain holder for one column's retrieved name, type name, size and nullability.
     */
    public String getColumnName();
    public void setColumnName(String columnName);

    public String getColumnTypeName();
    public void setColumnTypeName(String columnTypeName);

    public int getColumnSize();
    public void setColumnSize(int size);

    public boolean getAllowNull();
    public void setAllowNull(boolean allowNull);
}
