package com.lorvemex.core.transaction;

import com.lorvemex.core.entities.PropertyValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Base transaction handler.
 * <p/>
 * Transaction items are processed through processTransactionItem, which delegates
 * to the process method implemented by concrete handlers.
 * When undo/redo is enabled, the processors and items are kept on undo/redo stacks.
 *
 */




public abstract class TransactionHandler<T extends ITransaction, I extends ITransactionItem, M extends IModel> implements ITransactionHandler<T, I, M> {




    /**
     * Constructor
     */
    public TransactionHandler() {
    }




    public static final int DEFAULT_MAX_UNDO_ITEMS = 10;


    /* Private Variables */
    private T transaction = null;
    /**
     * The model is held as it is given; setModel performs no validation here.
     */
    private M model;
    private List<ITransactionHandlerListener> listeners = new ArrayList<ITransactionHandlerListener>();
    /**
     * The four stacks exist only while undo/redo is enabled and are null otherwise. The processor
     * and item stacks are pushed and popped together, so equal depths pair each processor with its
     * item.
     */
    private Stack<ITransactionItemProcessor<I>> undoProcessors;
    private Stack<ITransactionItemProcessor<I>> redoProcessors;
    private Stack<I> undoItems;
    private Stack<I> redoItems;
    private boolean enableUndoRedo = false;
    private int maxUndoItems = DEFAULT_MAX_UNDO_ITEMS;
    private boolean complete = false;
    /**
     * A checkpoint is an undo stack depth; undoToCheckpoint pops back down to that depth.
     */
    private int checkpoint = -1;   // -1 = no checkpoint




    @Override
    public T getTransaction() {
        return this.transaction;
    }


    @Override
    public void newTransaction(T transaction) throws TransactionHandlerException {
        this.transaction = transaction;
        // Runs before the undo/redo stacks are cleared, so a subclass hook still sees the previous
        // transaction's undo history.
        initialiseTransaction(transaction);
        clearUndoRedoProcessors();
        complete = false;
    }


    @Override
    public void completeTransaction() throws TransactionHandlerException {
        // The complete flag is set, but nothing in this class stops further items from being
        // processed.
        clearUndoRedoProcessors();
        complete = true;
    }


    @Override
    public void addTransactionListener(ITransactionHandlerListener transactionListener) {
        listeners.add(transactionListener);
    }


    @Override
    public void removeTransactionListener(ITransactionHandlerListener transactionListener) {
        listeners.remove(transactionListener);
    }


    @Override
    public void setTransaction(T transaction) throws TransactionHandlerException {
        // Unlike newTransaction, this does not call initialiseTransaction.
        this.transaction = transaction;
        clearUndoRedoProcessors();
        complete = false;
    }


    /**
     * Set the model.
     *
     * @param model the model.
     */
    public void setModel(M model) throws PropertyValidationException {
        this.model = model;
    }


    @Override
    public M getModel() {
        return this.model;
    }


    @Override
    public <P extends I> void processTransactionItem(P transactionItem, ITransactionItemProcessor<P> processor) throws TransactionException {
        // The handler owns no process logic of its own; any undo bookkeeping is left to the
        // subclass through checkUndo and writeToUndo.
        process(transactionItem, processor);
    }




    /**
     * process a transaction item, given a processor
     * To set the transaction as complete (so no more items can be
     * processed, call completeTransaction() from within the process method
     * before throwing an exception.
     * <p>Can be overloaded within a concrete handler to allow specific transaction
     * items to be broken down within a processor dependent on a process type attribute.
     * e.g.
     * </p>
     *  <blockquote><pre>
     *     public void processTransactionItem(MyTransactionItem transactionItem,
     *                                        ITransactionItemProcessor<MyTransactionItem> processor) throws TransactionHandlerException {
     *          switch (transactionItem.getProcessType()) {
     *              case MyTransactionItem.ADD_TYPE: {
     *                      processAddTransactionItem(transactionItem, processor);
     *                      break;
     *                  }
     *              case MyTransactionItem.EDIT_TYPE: {
     *                      processEditTransactionItem(transactionItem, processor);
     *                      break;
     *                  }
     *              default: throw new ...
     *
     * </pre></blockquote>
     * @param <P> the class type for the particular transaction item
     * @param transactionItem
     * @param processor
     * @throws TransactionException
     */
    protected abstract <P extends I> void process(P transactionItem, ITransactionItemProcessor<P> processor) throws TransactionException;






    protected void initialiseTransaction(T transaction) throws TransactionHandlerException {
    }


    protected List<ITransactionHandlerListener> getTransactionListeners() {
        return this.listeners;
    }


    /**
     * Clear down any current undo/redo processors
     */
    protected void clearUndoRedoProcessors() {
        // Testing one stack is enough, because setEnableUndoRedo always creates or nulls all four
        // stacks together.
        if (undoProcessors != null) {
            undoProcessors.clear();
            redoProcessors.clear();
            redoItems.clear();
            undoItems.clear();
        }
    }


    /**
     * Check if can be undone or not
     * @param transactionItem
     * @param processor the controller that needs to process and record the item for an undo instance
     * @throws TransactionException
     */
    protected void checkUndo(I transactionItem, ITransactionItemProcessor<I> processor) throws TransactionException {
        if (enableUndoRedo) {
            if (processor instanceof ITransactionControl) {
                ITransactionControl control = (ITransactionControl) processor;
                // A processor that breaks the undo chain and cannot itself be undone empties the
                // history, since earlier items cannot be undone past it.
                if (!control.testCapability(ITransactionControl.UNDO_REDO) && control.testCapability(ITransactionControl.STOPS_UNDO_REDO)) {

                    // we reached the point that the undo stack will be broken,
                    // clear any existing undo/redo processors (cant undo beyond this point)
                    clearUndoRedoProcessors();
                }
            }
        }
    }






    /**
     * Writes the transaction item to the undo stack.
     *
     * @param transactionItem
     * @param processor the controller that needs to process and record the item for an undo instance
     * @throws TransactionException
     */
    protected void writeToUndo(I transactionItem, ITransactionItemProcessor<I> processor) throws TransactionException {
        if (enableUndoRedo && processor instanceof ITransactionControl) {
            // Like checkUndo, this tests the type first, so a processor that does not implement
            // ITransactionControl is not recorded.
            ITransactionControl control = (ITransactionControl) processor;
            if (control.testCapability(ITransactionControl.UNDO_REDO)) {
                undoProcessors.push(processor);
                undoItems.push(transactionItem);
                // The oldest entry sits at index 0. With the limit at 10, an 11th push removes
                // index 0 and leaves 10; a negative limit means no limit.
                if ((maxUndoItems > -1) && (undoItems.size() > maxUndoItems)) {
                    undoProcessors.remove(0);
                    undoItems.remove(0);
                }
                // as a new item added ensure that there are no items that can be redone
                redoProcessors.clear();
                redoItems.clear();
            } else if (control.testCapability(ITransactionControl.STOPS_UNDO_REDO)) {

                /* remove any ability to add an undo/redo item
                     * (undo and the redo stacks should have been cleared when this
                     * command occurred in the checkUndo
                     */
                setEnableUndoRedo(false);
            }
        }
    }




    /**
     * Alert the listeners that an item has been added.
     * 
     * @param transactionItem the item that has been added.
     */
    protected void raiseItemAdded(ITransactionItem transactionItem) {
        for (ITransactionHandlerListener listener : getTransactionListeners()) {
            listener.itemAdded(this, getTransaction(), transactionItem);
        }
    }


    /**
     * Alert the listeners that the transaction has been changed
     */
    protected void raiseChanged() {
        for (ITransactionHandlerListener listener : getTransactionListeners()) {
            listener.changed(this, getTransaction());
        }
    }


    /**
     * Alert any listeners that a new transaction has been set
     */
    protected void raiseNewTransaction() {
        for (ITransactionHandlerListener listener : getTransactionListeners()) {
            listener.newTransaction(this, getTransaction());
        }
    }


    /**
     * protected way of updating the complete status.
     * @param value boolean whether the transaction is complete
     */
    protected void setTransactionComplete(boolean value) {
        complete = value;
    }




    @Override
    public void setEnableUndoRedo(boolean enableUndoRedo) throws TransactionException {
        if (enableUndoRedo) {
            // Re-enabling while already enabled leaves the existing stacks and their history as
            // they are.
            if (!this.enableUndoRedo) {
                this.enableUndoRedo = true;
                // create the undo redo stacks if we have been enabled
                this.undoProcessors = new Stack<ITransactionItemProcessor<I>>();
                this.redoProcessors = new Stack<ITransactionItemProcessor<I>>();
                this.undoItems = new Stack<I>();
                this.redoItems = new Stack<I>();
            }
        } else {
            this.enableUndoRedo = false;
            /*
              Clear down the undo redo stacks and do not store them
             */
            this.undoProcessors = null;
            this.redoProcessors = null;
            this.undoItems = null;
            this.redoItems = null;
        }
    }


    @Override
    public boolean getEnableUndoRedo() {
        return enableUndoRedo;
    }


    @Override
    public void undoLastItem() throws TransactionException {
        if (this.enableUndoRedo) {
            // get the next undo action item
            ITransactionItemProcessor<I> processor;
            I transactionItem;
            try {
                // Popping an empty stack throws EmptyStackException; it is wrapped, and all
                // history is cleared first.
                processor = undoProcessors.pop();
                transactionItem = undoItems.pop();
            } catch (Throwable t) {
                clearUndoRedoProcessors();
                throw new TransactionException(t);
            }
            if (processor instanceof ITransactionControl) {
                if (((ITransactionControl) processor).testCapability(ITransactionControl.UNDO_REDO)) {
                    try {
                        ((ITransactionControl) processor).undo();

                        // add the processor to the redo
                        redoProcessors.push(processor);
                        redoItems.push(transactionItem);

                    } catch (TransactionException te) {
                        clearUndoRedoProcessors();
                        throw te;
                    }
                } else {
                    // The pair has already been popped at this point, so an item that cannot be
                    // undone is dropped from the history.
                    throw new TransactionException("Cannot Undo");
                }
            } else {
                throw new TransactionException("Cannot Undo");
            }
        } else {
            throw new TransactionException("Undo/Redo is not enabled");
        }
    }


    @Override
    public void redoLastUndone() throws TransactionException {

        if (this.enableUndoRedo) {
            // get the next redo action item
            ITransactionItemProcessor<I> processor;
            I transactionItem;
            try {
                processor = redoProcessors.pop();
                transactionItem = redoItems.pop();
            } catch (Throwable t) {
                clearUndoRedoProcessors();
                throw new TransactionException(t);
            }
            if (processor instanceof ITransactionControl) {
                if (((ITransactionControl) processor).testCapability(ITransactionControl.UNDO_REDO)) {

                    try {
                        ((ITransactionControl) processor).redo();
                        // add the processor back to the undo
                        undoProcessors.push(processor);
                        undoItems.push(transactionItem);
                    } catch (TransactionException te) {
                        clearUndoRedoProcessors();
                        throw te;
                    }
                } else {
                    throw new TransactionException("Cannot Redo");
                }
            } else {
                throw new TransactionException("Cannot Redo");
            }

        } else {
            throw new TransactionException("Undo/Redo is not enabled");
        }
    }

    @Override
    public I getNextUndoItem() throws TransactionException {
        // Returns null when undo/redo is disabled or nothing is stored, rather than throwing.
        if (undoItems != null && undoItems.size() > 0) {
            return undoItems.peek();
        } else {
            return null;
        }
    }

    @Override
    public I getNextRedoItem() throws TransactionException {
        if (redoItems != null && redoItems.size() > 0) {
            return redoItems.peek();
        } else {
            return null;
        }
    }


    @Override
    public void setMaxUndoItems(int maxUndoItems) {
        this.maxUndoItems = maxUndoItems;
    }


    @Override
    public int getMaxUndoItems() {
        return this.maxUndoItems;
    }


    @Override
    public void setCheckpoint() throws TransactionException {
        // Does nothing while undo/redo is disabled, so any earlier checkpoint value is kept.
        if (undoItems != null) {
            checkpoint = undoItems.size();
        }
    }


    @Override
    public void clearCheckpoint() throws TransactionException {
        checkpoint = -1;
    }


    @Override
    public boolean undoToCheckpoint() throws TransactionException {
        boolean result = false;
        if (undoItems != null) {
            // Undoes only when the stack has grown past the checkpoint. With a checkpoint of 2 and
            // 5 items, the loop runs 3 undos. If trimming by maxUndoItems has shrunk the stack,
            // the checkpoint may no longer mark the same item.
            if ((checkpoint > -1) && (checkpoint < undoItems.size())) {
                for (int i = undoItems.size(); i > checkpoint; i--) {
                    undoLastItem();
                }
                result = true;
            }
        }
        // The checkpoint is cleared whether or not anything was undone.
        checkpoint = -1;
        return result;
    }


    @Override
    public boolean getTransactionComplete() {
        return this.complete;
    }
}
