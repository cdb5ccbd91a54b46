package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;

import java.util.Map;

/**
 * Defines the ability to perform join operations
 */
public interface IJoinable {

    void addJoin(IEntityJoin join);

    /**
     * Declares DatabaseException, which may be thrown when no join has that name.
     */
    IEntityJoin getJoin(String joinName) throws DatabaseException;
    
    /**
     * Joins are keyed by join name, so adding another join with the same name can replace the
     * first.
     */
    Map<String, IEntityJoin> getEntityJoins();
}
