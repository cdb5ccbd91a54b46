package com.lorvemex.core.transaction;

/**
 * Base class for processors.
 * <p/>
 * The implementation of the item method is hidden. Extended classes should implement processItem.
 * A boolean ready value indicates if the processor is ready to commit/undo,etc. Commit/Undo/etc functions can only
 * be called if this value has been set to true. The value can be set to true by calling the 'setReadyToCommit'
 * method.
 *
 */




public abstract class BaseTransactionItemProcessor<I extends ITransactionItem> implements ITransactionItemProcessor<I>, ITransactionControl {

    private boolean ready = false;
    private boolean commited = false;


    protected BaseTransactionItemProcessor() {
    }


    @Override
    public boolean testCapability(int capability) {
        // All requested bits must be present: with capability 3 (COMMIT_ABORT_UNDO_REDO), testing
        // 1 gives true, while with capability 1, testing 3 gives false.
        return ((capability & this.getTransactionCapability()) == capability);
    }


    @Override
    public void commit() throws TransactionException {
        if (!testCapability(ITransactionControl.COMMIT_ABORT)) throw new TransactionException("Commit not supported. Processor:" + this);
        // Commit is refused until a subclass has called setReadyToCommit(true).
        if (!ready) throw new TransactionException("Not ready to commit. Processor:" + this);
        // The commited flag is never set in this class, so this guard only fires if a subclass
        // manages that state itself.
        if (commited) throw new TransactionException("Already commited. Processor:" + this);
        this.commitTransaction();
    }


    @Override
    public void abort() throws TransactionException {
        if (!testCapability(ITransactionControl.COMMIT_ABORT)) throw new TransactionException("Abort not supported. Processor:" + this);
        if (commited) throw new TransactionException("Already commited. Processor:" + this);
        // Aborting clears ready, so a later commit, undo or redo fails until the processor is
        // marked ready again.
        ready = false;
        this.abortTransaction();
    }


    @Override
    public void undo() throws TransactionException {
        if (!testCapability(ITransactionControl.UNDO_REDO)) throw new TransactionException("Undo not supported. Processor:" + this);
        if (!ready) throw new TransactionException("Not ready to undo. Processor:" + this);
        this.undoTransaction();
    }


    @Override
    public void redo() throws TransactionException {
        if (!testCapability(ITransactionControl.UNDO_REDO)) throw new TransactionException("Redo not supported. Processor:" + this);
        if (!ready) throw new TransactionException("Not ready to redo. Processor:" + this);
        this.redoTransaction();
    }


    /**
     * Final so the public entry point cannot be overridden; subclasses supply the work in
     * processItem.
     */
    public final void processTransactionItem(I transactionItem) throws TransactionException {
        processItem(transactionItem);
    }


    protected abstract int getTransactionCapability();


    protected abstract void processItem(I transactionItem) throws TransactionException;

    protected abstract void commitTransaction() throws TransactionException;

    protected abstract void abortTransaction() throws TransactionException;

    protected abstract void undoTransaction() throws TransactionException;


    /**
     * By default a redo is simply another commit, so every commit precondition applies here as
     * well.
     */
    protected void redoTransaction() throws TransactionException {
        this.commit();
    }


    protected void setReadyToCommit(boolean readyToCommit) {
        this.ready = readyToCommit;
    }
}
