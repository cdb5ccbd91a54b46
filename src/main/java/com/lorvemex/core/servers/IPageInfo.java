package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IXMLSerializable;

/**
 * This class contains pagined list parameters.  The page info can be used to select
 * a sub-set of data from a large list.
 */
public interface IPageInfo extends IXMLSerializable {

    /**
     * Get the row offset
     *
     * @return the row offset
     */
    int getRowOffset();

    /** Increments the row offset by the given amount. */
    void incrementRowOffset(int byAmount);

    /** Decrements the row offset by the given amount. */
    void decrementRowOffset(int byAmount);

    /**
     * Zero-based offset of the first row of the page; with row count 20, offset 40 selects rows 40
     * to 59, the third page.
     */
    void setRowOffset(int rowOffset) ;

    /**Attribute for PageInfo
     *  implements limit 0,20
     */
    int getRowCount();
    /**
     * Page size, the "limit" part of offset, limit; 20 with offset 0 gives the first 20 rows.
     */
    void setRowCount(int rowCount);

    /** Turn off the row counting.
     * A {@link com.lorvemex.core.database.list.IPagedList} returned from a server may then not report
     * a correct list size.
     */
    boolean getSkipCount();
    /**
     * Skipping the count saves a query, but the list size reported afterwards may be wrong.
     */
    void setSkipCount(boolean skipCount);
    
    /**
     * Gets the row count threshold for the whole list.  If the list (ignoring paging) is less
     * than or equal to the value specified by this attribute then the list should be returned,
     * otherwise the server should throw an exception.
     * 
     * @dc.method-attribute name="pageInfo" return-type="int"
     * @return the total row count threshold or -1 if no maximum row count is set
     */
    int getTotalRowCountLimit() ;
    
    /**
     * @see #getTotalRowCountLimit()
     * @dc.method-attribute name="pageInfo"
     * @param totalRowCountLimit the total number of rows for the list
     */
    void setTotalRowCountLimit(int totalRowCountLimit);
}
