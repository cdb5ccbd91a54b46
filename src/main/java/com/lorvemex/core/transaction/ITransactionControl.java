package com.lorvemex.core.transaction;

/**
 * Interface to control the processing of a transaction item.
 *
 */


public interface ITransactionControl {

    /** The basic error handling capability for a processor.
     * A Processor with this capability can be asked to
     * abort() (or commit()) after a transaction. The transaction
     * processor can rollback to a previous state.
     */
    int COMMIT_ABORT = 1;


    /** An Undo-Redo capability for a processor.
     * A processor with this capability is responsible for
     * undoing/redoing an action that it has performed.
     */
    int UNDO_REDO = 2;


    /** A processor with this capability can support
     * COMMIT_ABORT and UNDO_REDO
     */
    int COMMIT_ABORT_UNDO_REDO = COMMIT_ABORT | UNDO_REDO;



    /** Stops the undo/redo stack from being built.
     * Ignored when combined with UNDO_REDO.
     */
    int STOPS_UNDO_REDO = 4;




    /** Test if this Control capability has a given capability value.
     * @param testCapability the capability being tested.
     * @return true if all bits of the tested capability are supported.
     */
    boolean testCapability(int testCapability);


    /**
     * Commit the processed message.
     *
     * @throws TransactionException if an error occurs
     */
    void commit() throws TransactionException;


    /**
     * Abort the processed message.
     *
     * @throws TransactionException if an error occurs
     */
    void abort() throws TransactionException;


    /**
     * Redo the last execute.
     * Some processors may only need to redo the last commit
     *
     * @throws TransactionException if an error occurs
     */
    void redo() throws TransactionException;


    /**
     * Undo the last action performed by this processor.
     *
     * @throws TransactionException if an error occurs
     */
    void undo() throws TransactionException;

}
