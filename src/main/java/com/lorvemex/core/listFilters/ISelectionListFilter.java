package com.lorvemex.core.listFilters;

import java.util.List;
import java.util.Locale;

/**
 * Filter that maintains a drop down list.
 * 
 */
public interface ISelectionListFilter extends IListFilter
{
	/**
	 * Gets the drop down list options, based on the provided list of other filters already set for the current list query.
	 * <p>
	 * Note that filters already set should not be reloaded. Instead <b>listFilterHolder</b> should be used.
	 * <p>
	 * In the case where the filter has been originally created client side then <b>listFilterHolder</b> may
	 * be null, see addListFilterHolder() for adding functionality to allow this.
	 * 
	 * @param filters filters already set for the current list query.
     * @param locale the locale for searching for the correct language in profile defined management phrases.
	 * @return the current/populated list filter options
	 * @throws ListFilterException
	 */
	public List<?> getList(List<IListFilter> filters, Locale locale) throws ListFilterException;
	
	/**
	 * Gets whether this filter is to contain a blank option in the built drop
	 * down list field.
	 * @return <code>true</code> if the filter should add a blank option
	 */
	public boolean getAllowBlank();
	
	/**
	 * Sets whether this filter is to contain a blank option in the built drop
	 * down list field.
	 * @param allowBlank <code>true</code> if the filter is to add a blank option
	 */
	public void setAllowBlank(boolean allowBlank);

	/**
     * Gets the value that is to be used to represent a blank row
     * @return the value that is to be used to represent a blank row in the drop 
     *         down
     */
    public Object getBlankValue();

    /**
     * Sets the value that is to be used to represent a blank row
     * @param blankValue the value that is to be used to represent a BLANK row in
     *                   the drop down
     */
    public void setBlankValue(Object blankValue);
    
	/**
	 * Gets the indentation string to pad built lists rows to represent entity
	 * list elements hierarchy.
	 * @return the indentation string to pad built lists rows to represent 
	 * 		     entity list elements hierarchy.
	 */
	public String getIndent();
	
	/**
	 * Sets the indentation string to pad built lists rows to represent entity
	 * list elements hierarchy.
	 * @param indent the indentation string to pad built lists rows to represent 
	 * 		         entity list elements hierarchy.
	 */
	public void setIndent(String indent);
    
    /**
     * Gets the name of the property containing the level of the dropdown option in the hierarchy tree. 
     * @return the name of the property containing the level of the dropdown option in the hierarchy tree
     */
    public String getIndentationLevelProperty();
    
    /**
     * Sets the name of the property containing the level of the dropdown option in the hierarchy tree.
     * @param indentationLevelProperty the name of the property containing the level of the dropdown option in the hierarchy tree
     */
    public void setIndentationLevelProperty(String indentationLevelProperty);
    
    /**
     * Gets whether the dropdown list filter is a dependent filter. 
     * @return <code>true</code> if the dropdown list filter is a dependent filter
     */
    public boolean getDependentFilter();

    /**
     * Sets whether the dropdown list filter is a dependent filter. 
     * @param dependentFilter whether the dropdown list filter is a dependent filter
     */
    public void setDependentFilter(boolean dependentFilter);

    /**
     * A flag that allows the list filter's database value to be that of the key property
     * defined for the entity key, and to use the value property only as the display value.
     * @return <code>true</code> if the filter's database value is to be that of the key
     * property for the entity key, or <code>false</code> if the database value is to be 
     * the entity's value property.
     */
    public boolean getUseKeyForValue();
    
    /**
     * Sets whether to use the key as the filter's database value or the value property.
     * @param useKeyForValue <code>true</code> if the filter's database value is to be 
     *                       that of the key property for the entity key.
     */
    public void setUseKeyForValue(boolean useKeyForValue);
    
    /**
     * Gets the property to use for the filter's database value. 
     * @return the property to use as the filter's database value
     */
    public String getKeyValueProperty();

    /**
     * Sets the property to use for the filter's database value.
     * @param keyValueProperty the property to use as the filter's 
     *                              databases value
     */
    public void setKeyValueProperty(String keyValueProperty);
    
    /**
     * Gets whether the list filter works with multiple or single values. 
     * Defaulted to whether a single or multiple value is set however in cases where a field has no selected values a suggested value 
     * can be passed back defaulting to the same as property SELECT MULTIPLE;
     * @return whether the list filter is using multiple values.
     */
    public boolean getHandlesMultipleValues();
    
    /**
     * Sets whether a drop down is to suppress labelling of device default values. Device default values are placed in the list for
     * the datatable to select them but not labelled in the drop down to ensure the user does not accidentally choose the device 
     * defensive value when trying to make a selection.
     * @param hideDeviceDefaultValue whether device default values are to be hidden.
     */
    public void setHideDeviceDefaultValue(boolean hideDeviceDefaultValue);
    
    /**
     * Gets whether a drop down is to suppress labelling of device default values. Device default values are placed in the list for
     * the datatable to select them but not labelled in the drop down to ensure the user does not accidentally choose the device 
     * defensive value when trying to make a selection.
     * @return whether device default values are hidden.
     */
    public boolean getHideDeviceDefaultValue();
}
