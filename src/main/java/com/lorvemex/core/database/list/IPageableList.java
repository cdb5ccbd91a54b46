package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IXMLSerializable;

import java.util.List;

/**
 * Holds the properties for a list that is pageable
 */
public interface IPageableList<E> extends List<E>, IXMLSerializable {

    /**
     * returns the total number of pages in the list.
     *
     * @return int
     */
    int getTotalPages();

    /**
     * returns the current page displayed.
     *
     * @return int
     */
    int getCurrentPage();

    /**
     * returns the current row offset into the list.
     *
     * @return int
     */
    int getCurrentRowOffset();

    /**
     * returns the number of rows to display per page.
     *
     * @return int
     */
    int getRowsPerPage();

    /**
     * returns the total number of rows in the list.
     *
     * @return int
     */
    int getTotalRows();

    /**
     * sets the current row offset to display on the page
     */
    void setCurrentRowOffset(int currentRowOffset);

    /**
     * sets number of rows to display per page.
     */
    void setRowsPerPage(int rowsPerPage);

    /**
     * sets the total rows in the list.
     */
    void setTotalRows(int totalRows);
}
