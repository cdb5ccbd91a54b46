package com.lorvemex.core.transaction;

import java.io.Serializable;

/**
 * An undo/redo instance.
 * <p/>
 * An ITransactionUndoRedo represents an
 * undoable item against a client state model
 *
 */
public interface ITransactionUndoRedo extends Serializable {

}
