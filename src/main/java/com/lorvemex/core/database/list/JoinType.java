package com.lorvemex.core.database.list;

/**
 * This is the available types of joins in a list filter definition.
 */
public enum JoinType {

    /**
     * These constants name the SQL join kinds, so a query translator has to support each of them.
     */
    INNER_JOIN,
    LEFT_OUTER_JOIN,
    RIGHT_OUTER_JOIN,
    FULL_OUTER_JOIN;
}
