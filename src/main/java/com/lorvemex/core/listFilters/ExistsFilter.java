/*
 * Stores a bare subquery and wraps it in EXISTS (...) or NOT EXISTS (...) each time getCustomSQL
 * is read. Because the wrapping happens on read, changing notExists takes effect at once.
 */
package com.lorvemex.core.listFilters;

/**
 * The ExistsFilter wraps its custom SQL subquery in an EXISTS or NOT EXISTS function
 */
public class ExistsFilter extends CustomSQLFilter {

    private boolean notExists = false;

    public ExistsFilter( String filterId, String customSQL ) {
        super( filterId, customSQL );
    }

    public ExistsFilter( String filterId, String customSQL, boolean notExists ) {
        super( filterId, customSQL );
        this.notExists = notExists;
    }

    public boolean isNotExists() {
        return this.notExists;
    }

    public void setNotExists( boolean notExists ) {
        this.notExists = notExists;
    }

    @Override
    public String getCustomSQL() {
        // The inherited isApplicable and getCacheKey call the base getter directly, so they see
        // the bare subquery, not this wrapped text.
        String customSQL = super.getCustomSQL();
        if ( this.notExists )
            return "NOT EXISTS (" + customSQL + ")";
        return "EXISTS (" + customSQL + ")";
    }
}
