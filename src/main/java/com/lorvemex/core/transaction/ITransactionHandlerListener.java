package com.lorvemex.core.transaction;

/**
 * Interface to listen for Transaction handler events.
 *
 */
public interface ITransactionHandlerListener {


    /** Triggered when a new transaction item is processed
     * @param handler
     * @param transaction
     * @param item
     */
    void itemAdded(ITransactionHandler handler, ITransaction transaction, ITransactionItem item);


    /** Triggered when the transaction has changed
     * @param handler
     * @param transaction
     */
    void changed(ITransactionHandler handler, ITransaction transaction);


    /** Triggered when a new transaction is created
     * @param handler
     * @param transaction
     */
    void newTransaction(ITransactionHandler handler, ITransaction transaction);
}
