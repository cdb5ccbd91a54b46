package com.lorvemex.core.transaction;

import com.lorvemex.core.entities.IEntity;

/**
 * Interface to the transaction result.
 *
 */
public interface ITransactionResult extends IEntity {

}
