package com.lorvemex.core.transaction;

import com.lorvemex.core.entities.IEntity;

/**
 * Base model.
 *
 */
public interface IModel extends IEntity {

    /**
     * True if the model is equivalent to a model created with the no arguments constructor
     *
     * @return true if the model is equivalent to a model created with the no arguments constructor.
     */
    boolean getIsEmpty();

}
