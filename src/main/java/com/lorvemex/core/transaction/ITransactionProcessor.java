package com.lorvemex.core.transaction;

/**
 * Interface to the transaction processor.
 *
 *
 */
public interface ITransactionProcessor {
    
}
