package com.lorvemex.core.task;

import java.util.List;

/**
 * The interface to item presentation data.
 *
 */
public interface IPresentationGroup {


    /**
     * Get the type of grouping represented by this group.
     * <p/>
     * This could be used, for example, to determine from where the Strings
     * listed within the content can be found (e.g. ProductClass).
     *
     * @return the type of the grouping.
     */
    public String getGroupingType();


    /**
     * Set the type of grouping represented by this group.
     * <p/>
     * This could be used, for example, to determine from where the Strings
     * listed within the content can be found (e.g. ProductClass).
     *
     * @param groupingType
     *  the type of the grouping.
     */
    public void setGroupingType(String groupingType);


    /**
     * gets the Strings representing the data that is required to be presented when an item is selected.
     *
     * @return
     *  the List of Strings to be displayed.
     */
    public List<Object> getContent();

}
