/*
 * An entity that carries a single transaction to be processed, set and read through its accessor
 * pair.
 */
package com.lorvemex.core.transaction;

import com.lorvemex.core.entities.IEntity;

/**
 * Request to process a transaction.
 *
 */
public interface IProcessTransactionMessage extends IEntity {


    void setTransaction(ITransaction transaction);


    ITransaction getTransaction();

}
