package com.lorvemex.core.task;

import java.util.List;

/**
 * A level of presentation grouping data
 *
 */
public interface IPresentationGroupLevel {


    /**
     * Gets the specific data associated with this level of the group.
     * <p/>
     * The data represents an item within a group from which to try to get a String description
     * to display within a group.
     * For example, if this element represents a list of groups of type "Table" then this could
     * be the name of a table.
     *
     * @return the data associated with this element within the group hierarchy.
     */
    public String getData();


    /**
     * Sets the specific data associated with this level of the group.
     * <p/>
     * The data represents an item within a group from which to try to get a String description
     * to display within a group.
     * For example, if this element represents a list of groups of type "Table" then this could
     * be the name of a table.
     *
     * @param data
     *  the data associated with this element within the group hierarchy.
     */
    public void setData(String data);


    /**
     * Gets any further lower presentation group data levels.
     *
     * @return
     *  the collection of new group levels, or an empty Collection if there are none.
     */
    public List<IPresentationGroupLevel> getChildren();
    
}
