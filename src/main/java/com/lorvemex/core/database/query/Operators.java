/*
 * Comparison operators available when building conditions between two query values.
 */
package com.lorvemex.core.database.query;

public enum Operators {
    EQUAL, GREATER_THAN, LESS_THAN, GREATER_THAN_OR_EQUAL, LESS_THAN_OR_EQUAL, NOT_EQUAL;
}
