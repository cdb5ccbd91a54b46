package com.lorvemex.core.listFilters;

import com.lorvemex.core.database.dataTypes.DataType;

/**
 * Filter that supplies raw SQL in place of a column comparison. getValues supplies the values for
 * that SQL, and getColumnTypes gives their types when there is more than one column.
 */
public interface ICustomFilter
{
    /**
     * Returns true if this is a custom sql filter, or false if not.
     * @return
     */
    public boolean isCustomFilter();
    
    /**
     * Returns the custom sql for this filter.
     * @return
     */
    public String getCustomSQL();
    
    /**
     * Sets the custom sql for this filter.
     * @param customSQL
     */
    public void setCustomSQL(String customSQL);    
    
    /**
     * Sets the values associated with this custom filters sql
     * 
     * @param values
     */
    public void setValues(Object[] values);
    
    /**
     * Returns the values associated with this custom filters sql
     * 
     * @return
     */
    public Object[] getValues();
    
    /**
     * Sets the DataTypes associated with this custom filters columns when there are more then one
     * 
     * @param values
     */
    public void setColumnTypes(DataType[] values);
    
    /**
     * Returns the DataTypes associated with this custom filters columns when there are more then one
     * 
     * @return
     */
    public DataType[] getColumnTypes();    
}
