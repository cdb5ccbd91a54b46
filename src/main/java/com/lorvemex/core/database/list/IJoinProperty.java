package com.lorvemex.core.database.list;

/**
 * Describes the contract for defining a join property
 */
public interface IJoinProperty {

    /**
     * Chooses how the parts of an ICompoundJoinProperty are combined.
     */
    public enum Operator {

        AND, OR;
    }
}
