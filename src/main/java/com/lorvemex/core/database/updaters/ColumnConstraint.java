package com.lorvemex.core.database.updaters;

/**
 * Types of column constraint that can be dropped along with a column.
 */
public enum ColumnConstraint {
    /**
     * The only constraint kind handled so far; callers pass it to dropColumnWithConstraint.
     */
    DEFAULT
}
