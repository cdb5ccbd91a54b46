package com.lorvemex.core.transaction;

/**
 * Interface to a transaction handler.
 *
 */
public interface ITransactionHandler<T extends ITransaction, I extends ITransactionItem, M extends IModel> extends ITransactionUndoRedo {


    /** Set a new transaction.
     * @param transaction
     * @throws TransactionHandlerException
     */
    void newTransaction(T transaction) throws TransactionHandlerException;


    /** Complete the transaction.
     * Called internally when the transaction has been finalised,
     * doesnt clear down the transaction but sets it as complete by
     * setting complete to true.
     * Can also be called by application if the transaction can be considered
     * complete at any point during processing.
     * @throws TransactionHandlerException
     */
    void completeTransaction() throws TransactionHandlerException;


    /** Get the complete status of this transaction handler.
     * Can be used to see if the transaction has been completed or not.
     * When a transaction is set as complete no further transaction
     * items can be processed.
     * @return true if the transaction has had completeTransaction called
     */
    boolean getTransactionComplete();


    /** Get the transaction currently being processed by this handler.
     * @return the current transaction
     */
    T getTransaction();


    /** Set the current transaction.
     * @param transaction
     * @throws TransactionHandlerException
     */
    void setTransaction(T transaction) throws TransactionHandlerException;


    /** Add a new transaction listener
     *
     * @param transactionListener
     */
    void addTransactionListener(ITransactionHandlerListener transactionListener);


    /** Remove a new transaction listener
     *
     * @param transactionListener
     */
    void removeTransactionListener(ITransactionHandlerListener transactionListener);


    /** Inform any listeners that the transaction has changed.
     * 
     */
    void transactionChanged();


    /** Get the current model.
     * @return the model.
     */
    M getModel();


    /** Process a new transaction item.
     * @param <P>
     * @param transactionItem
     * @param processor
     * @throws TransactionException
     */
    <P extends I> void processTransactionItem(P transactionItem, ITransactionItemProcessor<P> processor) throws TransactionException;


    /** Set the UndoRedo status of a handler.
     * A handler with UndoRedo enabled will store the processors used in
     * processTransactionItem. These can be then undone or redone.
     * <p>Any processor that supports the ITransactionControl interface can be processed by the enabled Handler</p>
     * @param enableUndoRedo
     * @throws TransactionException
     */
    void setEnableUndoRedo(boolean enableUndoRedo) throws TransactionException;


    /**
     * Get whether this handler supports undo and redo common transaction item processors or not
     * 
     * @return boolean
     */
    boolean getEnableUndoRedo();


    /** Undo the last processed transaction item.
     * <p>This will fail if enableUndoRedo is false
     * @throws TransactionException
     */
    void undoLastItem() throws TransactionException;


    /** Get the next item that would be undone.
     * @return the next item to be undone
     * @throws TransactionException
     */
    I getNextUndoItem() throws TransactionException;


    /** Redo the last undone transaction.
     * <p>This will fail if enableUndoRedo is false
     * @throws TransactionException
     */
    void redoLastUndone() throws TransactionException;


    /** Get the next item that would be redone.
     * @return the next item to be redone.
     * @throws TransactionException
     */
    I getNextRedoItem() throws TransactionException;


    /** Set the maximum number of undo instances to store. Set to a negative value to remove any limit.
     * @param maxItems Set the maximum number of undo/redo items to store against this transaction handler.
     */
    void setMaxUndoItems(int maxItems);


    /** Get the maximum number of undo instances to store.
     * @return the max number of undo items
     */
    int getMaxUndoItems();


    /** Set a marker point as the current position in the undo "stack".
     * Can be used to undo to a known good starting point if required
     * @throws TransactionException
     */
    void setCheckpoint() throws TransactionException;


    /** Clears an undo checkpoint
     * @throws TransactionException
     */
    void clearCheckpoint() throws TransactionException;


    /** Attempts to undo to last set checkpoint position.
     *  Clears the checkpoint and returns true if can be done.
     * @return true if can undo to the checkpoint.
     * @throws TransactionException
     */
    boolean undoToCheckpoint() throws TransactionException;
}
