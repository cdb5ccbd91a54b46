package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.PropertyValidationException;

/**
 * Defines the properties for a join between a parent entity and one of its collection properties (i.e. one entity --> many entities)
 */
public interface ICollectionJoin extends IEntityJoin {

    /**
     * Identifies which collection property of the parent entity the join goes through.
     */
    String getCollectionId();

    /**
     * Can reject an id with PropertyValidationException.
     */
    void setCollectionId(String collectionId) throws PropertyValidationException;
}
