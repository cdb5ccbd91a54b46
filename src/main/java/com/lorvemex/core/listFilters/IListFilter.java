package com.lorvemex.core.listFilters;

/**
 * Core contract for a list-query filter. The value only takes effect once the filter is applied
 * after it is set. isApplicable decides whether the filter contributes to the query, and
 * setForceApplicable makes it contribute even for a blank value. Properties combine with AND
 * unless setOrProperties is true; variable names default to the filter name when null or empty; a
 * shared joinId places the value inside a SELECT EXISTS subquery.
 */
public interface IListFilter
{
    /**
     * Sets the unique identifier for the filter.
     * @param id the id of the filter
     */
    public void setId(String id);

    /**
     * Gets the unique identifier for the filter.
     * @return the id of the filter
     */
    public String getId();

    /**
     * Returns an identification string for this filter
     * 
     * @return the filter type
     */
    public String getType();
    
    
    /**
     * Sets the single value to search for. The filter must be applied with setApply()
     * after value is set, for the value to take effect.
     * @param value the value
     */
    public void setValue(Object value);
    
    /**
     * Gets the single value set to search for. In case the filter holds 
     * multiple values this method returns the first one. Note that
     * it could return <code>null</code> if the filter does not hold any
     * value.
     * @return the value
     */
    public Object getValue();

    /**
     * Sets the values to search for
     * @param values the values to search for
     */
    public void setValues(Object[] values);
    
    /**
     * Gets the values that has been set to search for
     * @return the filter values
     */
    public Object[]getValues();

    
    /**
    * Sets the single raw value to search for. For text filters this is the raw values 
    * as entered in the field, for other filters it is just the same as the value
    * @param rawValue the raw value to search for
    */
    public void setRawValue(Object rawValue);
    
    /**
    * Gets the raw single value to search for. For text filters this is the raw values 
    * as entered in the field, for other filters it is just the same as the value
    * @return the raw filter values
    */
    public Object getRawValue();
    
    /**
    * Sets the raw values to search for. For text filters this is the raw values 
    * as entered in the field, for other filters it is just the same as the value
    * @param rawValues the raw values to search for
    */
    public void setRawValues(Object[] rawValues);

    /**
    * Gets the raw values to search for. For text filters this is the raw values 
    * as entered in the field, for other filters it is just the same as the value
    * @return the raw filter values
    */
    public Object[] getRawValues();

    /**
     * Gets the list of column sql terms (just the name of the column) used to
     * search for the value of this list filter. If this list is <code>null</code>
     * or empty, then it is assumed that the name of the underlying database 
     * column is the name of the filter.
     * @return  the names of the variables used in the select part of the 
     * 		    sql query, or <code>null</code> if not defined
     */
    public String[] getVariableNames();
    
    /**
     * Sets the name of the column sql terms (just the name of the column) used to
     * search for the value of this list filter.
     * @param variableNames the names of the variables used in the select part
     *                      of the sql query
     */
    public void setVariableNames(String[] variableNames);
    
    /**
     * Get the name of the property containing filterValue. Used for Collection filters
     * ie names of properties if null the filterName may be used instead.
     * @return Name of the property containing the filterValue.
     */
    public Object getPropertyValue(int index);
    
    /**
     * Force the filter to apply even when filtering on a blank value.
     * @param apply the value to set
     */
    public void setForceApplicable(boolean apply);
    
    /**
     * Gets the value that determines whether this filter is always applied.
     * @return the value to get
     */
    public boolean getForceApplicable();
    
    /**
     * Sets whether the different list filter properties should be ORed together 
     * (<code>true</code>), or ANDed together (<code>false</code>) (default) 
     * when generating the SQL-LIKE search.
     * @param orProperties <code>true</code> if the filter properties are to be ORed
     *                     together (defaults to ANDed if not set).
     */
    public void setOrProperties(boolean orProperties);
    
    /**
     * Indicates whether the different filter properties are ORed together (<code>true</code>), 
     * or ANDed together (<code>false</code>) when generating the SQL-LIKE search.
     * @return whether the different filter properties are ORed together, or ANDed
     *         together.
     */
    public boolean getOrProperties();
    
	/**
	 * Sets whether the value of the filter should be applied to all properties 
	 * defined for the filter.
	 * @param useValueForAllProperties <code>true</code> if the filter value 
	 *                  should be applied to all properties.
	 */
    public void setUseValueForAllProperties(boolean useValueForAllProperties);
    
	/**
	 * Gets whether the value of the filter should be applied for all properties
	 * defined for the filter.
	 * @return whether the value of the filter should be applied for all properties
	 */
    public boolean getUseValueForAllProperties();

    /**
     * Sets whether text filters are to be applied in a case insensitive manner.
     * @param caseInsensitive whether text filters are to be applied in a case insensitive manner
     */
    public void setCaseInsensitive(boolean caseInsensitive);
    
    /**
     * Gets whether this filter is case insensitive. Ignored for non text filters.
     * @return <code>true</code> if this filter is case insensitive
     */
    public boolean isCaseInsensitive();

    /**
     * Sets the comparison operator to use when filtering on this field.
     * @param comparisonOperator the comparisonOperator to set
     */
    public void setComparisonOperator (ComparisonOperators comparisonOperator);
    
    /**
     * Gets the comparison operator used to filter this field.
     * @return the comparisonOperator
     */
    public ComparisonOperators getComparisonOperator ();

    /**
     * Gets whether this filter is applicable, i.e. whether it has not a <code>null</code> 
     * empty value to filter against.
     * @return <code>true</code> if the filter is applicable or not empty
     */
    public boolean isApplicable();

    /**
     * Resets the filter's value.
     */
    public void reset();
    
    /**
     * Sets the base name for the message id for this drop down filter. If defined
     * then this has precedence over <code>#setMessageId(String)</code>
     * @param messageId the base name for the message id for this filter
     */
    public void setMessageBaseName(String messageId);
    
    /**
     * Gets the base name for the message id for this filter.
     * @return the base name for the message id for this filter
     */
    public String getMessageBaseName();
    
    /**
     * Sets the resource bundle message id for this filter
     */
    public void setMessageId(String messageId);
    
    /**
     * Gets the message id for this filter
     * @return the message id for this filter
     */
    public String getMessageId();
    
    /**
     * Sets whether this filter value must be set in order to be applied.  When this flag is
     * set then the filter will only apply if it is <code>null</code> otherwise it performs
     * the normal and filter behaviour.
     * @param orNull <code>true</code> if then no filter value must use an or operator
     * instead of and.
     */
    public void setOrNull(boolean orNull);
    
    /**
     * Gets whether this filter value must be set in order to be applied.  When this flag is
     * set then the filter will only apply if it is <code>null</code> otherwise it performs
     * the normal and filter behaviour.
     * @return <code>true</code> always apply. default <code>false</code>
    */
    public boolean getOrNull();
    
    /**
     * Sets the comparison operators to use when querying on this field.
     * @param comparisonOperators the comparison operators to use when querying on this field
     */
    public void setComparisonOperators(
        ComparisonOperators[] comparisonOperators);
    
    /**
     * Gets the comparison operators to use when querying on this field
     * @return the comparison operators used for this field
     */
    public ComparisonOperators[] getComparisonOperators();
    
    /**
     * Gets the comparison operator used by this filter's property.
     * @param index the property to get the comparison operator for
     * @return the comparison operator used for this field
     */
    public ComparisonOperators getComparisonOperator(int index);
    
    /**
     * Sets the joinId used to join this list filter. If two filters have the
     * same join id then the filter value is placed inside a SELECT EXISTS
     * statement. If an LorvemexJoinCondition is also added to the list
     * query, then the join fields are placed in that statement.
     * @param joinId the joinId used to join this filter's list query to another 
     *               list filter's list query as a subquery.
     */
    public void setJoinId(String joinId);
    
    /**
     * Gets the joinId that is used to join this list filter's list query
     * to another list filter's list query as a subquery.
     * @return the joinId used to join this filter
     */
    public String getJoinId();
    
    /**
     * Gets the value this filter should default to. For dropdowns, this will be the populated list.
     * @return the device default value.
     */
    public Object getValueUseAsDeviceDefault(); 
    
    /**
     * Used to calculate if the value passed in is equal to the device default value for the list filter
     * @param object the value to be compared
     * @return whether the value passed is equal to the device default value
     */
    public boolean getIsEqualsToValueUseAsDeviceDefault(Object object);
    
    /**
     * Gets the width of the list filter. The implementation should use this to notify interface adapters 
     * to set the width of an element. 
     * @return the width of the filter. This maybe <code> 0 </code> if no width is set.
     */
    public int getWidth();
    
    /**
     * Sets the width of the list filter, If value is 0 then the filter is assumed to have no width defined.
     * @param width the width to to set.
     */
    public void setWidth(int width);
    
    /**
     * Gets whether the filter should be submitted when it's value changes.
     * @return <code>true</code> if the filter should be submitted when it's value changes.
     */
    public boolean getSubmitOnChange();
    
    /**
     * Sets whether the filter should be submitted when it's value changes.
     * @param use <tt>true</tt> if the filter should be submitted when it's
     *            value changes.
     */
    public void setSubmitOnChange(boolean use);
    
    /**
     * Get a boolean value indicating whether this field should be disabled.
     * @return <tt>true</tt> if this field should be disabled, otherwise <tt>false</tt>.
     */
    public boolean getDisabled();
    
    /**
     * Set a boolean value indicating whether this field should be disabled.
     * @param disabled <tt>true</tt> if this field should be disabled, otherwise <tt>false</tt>.
     */
    public void setDisabled(boolean disabled);
    
    /**
     * Get a boolean value indicating whether this field should be hidden.
     * @return <tt>true</tt> if this field should be hidden, otherwise <tt>false</tt>.
     */
    public boolean getHidden();
    
    /**
     * Set a boolean value indicating whether this field should be hidden.
     * @param hidden <tt>true</tt> if this field should be hidden, otherwise <tt>false</tt>.
     */
    public void setHidden(boolean hidden);
    
    /**
     * Returns a String used to identify the associated filter value in cache.
     * In some caches, if the key information has changed it may need to be reloaded. So it may not always match the field name.
     * 
     * @return a String used to identify the associated filter value in cache.
     */
    public String getCacheKey();

    /**
     * Sets the amount of "fuzzyness" associated with the value of the text filter, allowing for approximate string matching.
     * For instance allows a search to find "Buddy Holly" on the value "Boddy Hollie". 
     * <li> 0 - No filtering of the values required.
     * <li> 1 - Apply filtering to the value but not wildcards.
     * <li> 2 - Apply filtering to the value and wildcards.
     * @param fuzzyLevel the fuzzy level to set
     */
    public void setFuzzyLevel(int fuzzyLevel);
    /**
     * Fuzzy level set by setFuzzyLevel: 0 means no fuzzy matching, 1 fuzzes the value without
     * wildcards, 2 fuzzes the value and the wildcards.
     */
    public int getFuzzyLevel();

    /**
     * Returns true if this filter holds complex custom query that needs to be included in the 
     * query which cannot be populated using the variablename and value fields.
     * 
     * <p>These fields can be implemented differently as they may involve more than just a key/value pair
     * and may require multiple values. It is up to implementing objects to provide the data
     * from these fields in the values array fetched by getValues. 
     * @return
     */
	public boolean isCustomQueryFilter();
    
	/**
	 * Sets whether this field hold complex custom query.
	 * @param customQuery true if this filter represents a custom query.
	 */
	public void setCustomQueryFilter(boolean customQuery);
	
	/**
	 * Adds a value changed listener to the filter.
	 * 
	 * @param listener the value changed listener to add
	 */
	public void addValueChangedListener(IValueChangedListener listener);
	
	/**
	 * Removes a value changed listener to the filter.
	 * 
	 * @param listener the value changed listener to remove
	 */
	public void removeValueChangedListener(IValueChangedListener listener);	
	
    /**
     * Persists the state of the filter.
     * @return the filter state
     */
    public Object saveState();
    
    /**
     * Restores the state of the filter.
     * @param state the filter state
     */
	public void restoreState(Object state);
	
    /**
     * Gets the value this filter should default to.
     * @return the device default value.
     */
    public Object getDefaultValue();
    
    /**
     * Set the default value. Set to <code>null</code> for no default.
     * @param value
     */
    public void setDefaultValue(Object value);
    
    /**
     * Gets the group region of the list filter
     * @return the region the filter belongs to. It is of type IListFilterRegion.This maybe <code> 0 </code> if no group region is set.
     */
    public Object getGroupRegion();
    
    /**
     * Sets the group region of the list filter
     * @param region the region to set. It is of type IListFilterRegion.If value is <code> 0 </code> then the region is assumed not to be set.
     */
    public void setGroupRegion(Object region);
}
