package com.lorvemex.core.listFilters;

import com.lorvemex.core.el.StaticMethodsFunctionMapper;
import com.lorvemex.core.servers.IListCriteria;

import java.util.List;
import java.util.Locale;

public class DatabaseFunctionMapper extends StaticMethodsFunctionMapper {

    /**
     * A ListFilterException is swallowed and the caller gets null instead of a list, so callers
     * must check for null.
     */
    public static List<?> getList( ISelectionListFilter selectionListFilter, List<IListFilter> filterList, Locale displayLocale ) {
        try {
            return selectionListFilter.getList( filterList, displayLocale );
        }
        catch ( ListFilterException e ) {
        }
        return null;
    }

    /**
     * False for a null criteria as well as for a missing filter, so getFilter can call through
     * without a null check.
     */
    public static boolean filterExists( IListCriteria criteria, String filterId ) {
        if ( ( criteria == null ) || ( criteria.getFilter( filterId ) == null ) )
            return false;
        return true;
    }

    /**
     * Calculates the Page Offset for the next page.
     * 
     * @param currentPageOffset The current page offset of the list being viewed
     * @param totalDatabaseRows The total size of the database list being viewed
     * @param pageSize          The pageSize of the list being viewed
     * 
     * @return the calculated next page offset
     */
    public static int nextPageOffset( int currentPageOffset, int totalDatabaseRows, int pageSize ) {
        // Moves on only when the next page holds rows; with 25 rows, offset 20 and page size 5 the
        // result is 20, not 25.
        if ( totalDatabaseRows > ( currentPageOffset + pageSize ) )
            return currentPageOffset + pageSize;
        return currentPageOffset;
    }

    /**
     * Function to return the offset for the last page
     * 
     * @param totalDatabaseRows
     * @param pageSize
     * @return the page offset for the last page
     */
    public static int lastPageOffset( int totalDatabaseRows, int pageSize ) {
        // The page holding the last row: 23 rows with page size 10 give 20, and 20 rows give 10.
        if ( totalDatabaseRows > pageSize )
            return ( totalDatabaseRows - 1 ) - ( ( totalDatabaseRows - 1 ) % pageSize );
        else
            return 0;
    }

    /**
     * Calculates the page offset for the previous page in the list.
     * 
     * @param currentPageOffset The current page offset of the list being viewed
     * @param totalDatabaseRows Not used
     * @param pageSize          The pageSize of the list being viewed
     * 
     * @return the calculated previous page offset
     */
    public static int previousPageOffset( int currentPageOffset, int totalDatabaseRows, int pageSize ) {
        // Clamps at zero, so offset 3 with page size 10 goes back to 0 rather than to a negative
        // offset.
        if ( currentPageOffset <= pageSize )
            return 0;
        else
            return currentPageOffset - pageSize;
    }

    public static IListFilter getFilter( IListCriteria criteria, String filterId ) {
        if ( filterExists( criteria, filterId ) )
            return criteria.getFilter( filterId );
        return null;
    }

}
