package com.lorvemex.core.application.process;

import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueWriter;

import java.util.Iterator;

/**
 * Base class for process that use queues for communication.
 */
public abstract class ProcessConnections extends ApplicationProcess
                                         implements IConnectedProcess {

  /**
   * Retrieve an iterator over the current input points.
   *
   * @return iterator
   * @throws ApplicationProcessException in the case of an error
   */
  public Iterator<IApplicationProcessInputPoint> getInputPointsIterator()
    throws ApplicationProcessException {
    // Delegates to the subclass hook, so the iterator reflects whatever set of input points the
    // concrete process exposes at the time of the call.
    return this.getInputPoints();
  }

  /**
   * Adds a queue reader that will be connected the Processing Pipeline.
   * <p>
   * Please note that which input is not specified with this method.  This
   * method should be used where the default input is intended.
   *
   * @param reader queue reader
   * @throws ApplicationProcessException in the case of an error
   */
  public void addInputQueue(IQueueReader reader)
    throws ApplicationProcessException {
    // No input point is named here; the subclass decides which input receives the reader, and a
    // single-input subclass may reject a second reader with an exception.
    this.addInputQueueReader(reader);
  }

  /**
   * Adds a queue reader that will be connected the Processing Pipeline.
   *
   * @param inputPoint which input this queue reader is for
   * @param reader queue reader
   * @throws ApplicationProcessException in the case of an error
   */
  public void addInputQueue(IApplicationProcessInputPoint inputPoint,
                            IQueueReader reader)
    throws ApplicationProcessException {
    // The input point is passed through unchanged; whether it is honoured or ignored is up to the
    // subclass implementation.
    this.addInputQueueReader(inputPoint, reader);
  }

  /**
   * Removes a queue reader from the Processing Pipeline.
   *
   * @param reader queue reader to remove
   * @return true if the queue reader was found and removed, false if not found
   * @throws ApplicationProcessException in the case of an error
   */
  public boolean removeInputQueue(IQueueReader reader)
    throws ApplicationProcessException {
    // Returns false rather than throwing when the reader is not currently attached, so callers can
    // remove without checking first.
    return this.removeInputQueueReader(reader);
  }

  /**
   * Retrieve an iterator of the current queue readers.
   *
   * @return iterator of readers
   * @throws ApplicationProcessException in the case of an error
   */
  public Iterator<IQueueReader> getInputQueuesIterator()
    throws ApplicationProcessException {
    // The iterator comes straight from the subclass; it may hold a null element when no reader has
    // been attached.
    return this.inputQueuesIterator();
  }

  /**
   * Retrieve an iterator over the current output points.
   *
   * @return iterator
   * @throws ApplicationProcessException in the case of an error
   */
  public Iterator<IApplicationProcessOutputPoint> getOutputPointsIterator()
    throws ApplicationProcessException {
    // Delegates to the subclass, so the output points listed here come from the concrete process.
    return this.getOutputPoints();
  }

  /**
   * Adds a queue writer that will be connected to the Processing Pipeline.
   * <p>
   * Please note that which output is not specified with this method.  This
   * method should be used where the default output is intended.
   *
   * @param writer queue writer
   * @throws ApplicationProcessException in the case of an error
   */
  public void addOutputQueue(IQueueWriter writer)
    throws ApplicationProcessException {
    // No output point is named here; the subclass chooses which output slot the writer fills and
    // may throw once all slots are taken.
    this.addOutputQueueWriter(writer);
  }

  /**
   * Adds a queue writer that will be connected to the Processing Pipeline.
   *
   * @param outputPoint which output this queue writer is for
   * @param writer queue writer
   * @throws ApplicationProcessException in the case of an error
   */
  public void addOutputQueue(IApplicationProcessOutputPoint outputPoint,
                             IQueueWriter writer)
    throws ApplicationProcessException {
    // The output point is passed through unchanged; the subclass may ignore it and fill slots in
    // order instead.
    this.addOutputQueueWriter(outputPoint, writer);
  }

  /**
   * Removes a queue writer from the Processing Pipeline.
   *
   * @param writer to remove
   * @return true if the queue writer was found and removed, false if not found
   * @throws ApplicationProcessException in the case of an error
   */
  public boolean removeOutputQueue(IQueueWriter writer)
    throws ApplicationProcessException {
    // Returns false rather than throwing when the writer is not currently attached.
    return this.removeOutputQueueWriter(writer);
  }

  /**
   * Retrieve an iterator over the current output queues.
   *
   * @return iterator of writers
   * @throws ApplicationProcessException in the case of an error
   */
  public Iterator<IQueueWriter> getOutputQueuesIterator()
    throws ApplicationProcessException {
    // The iterator comes straight from the subclass, typed for writers like its abstract hook.
    return this.outputQueuesIterator();
  }

  // IMPLEMENTATION REQUIREMENTS ASSOCIATED WITH CHANNELS

  /**
   * Iterator over the available input points.
   * <p>
   * Part of the interface required for implementation
   *
   * @return iterator over the input points
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract Iterator<IApplicationProcessInputPoint> getInputPoints()
    throws ApplicationProcessException;

  /**
   * Add an input point.
   * <p>
   * Part of the interface required for implementation
   *
   * @param point to add
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract void addInputPoint(IApplicationProcessInputPoint point)
    throws ApplicationProcessException;

  /**
   * Add a reader.
   * <p>
   * Part of the interface required for implementation
   *
   * @param reader to add
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract void addInputQueueReader(IQueueReader reader)
    throws ApplicationProcessException;

  /**
   * Add a reader for the given input point.
   * <p>
   * Part of the interface required for implementation
   *
   * @param inputPoint this reader is for
   * @param reader to add
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract void addInputQueueReader(IApplicationProcessInputPoint inputPoint, IQueueReader reader)
    throws ApplicationProcessException;

  /**
   * Removes an reader from the list reader being tracked.
   * <p>
   * Part of the interface required for implementation
   *
   * @param reader to remove
   * @return true if the reader was found and removed
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract boolean removeInputQueueReader(IQueueReader reader)
    throws ApplicationProcessException;

  /**
   * Retrieve an iterator of the current queue readers.
   * <p>
   * Part of the interface required for implementation
   *
   * @return iterator
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract Iterator<IQueueReader> inputQueuesIterator()
    throws ApplicationProcessException;

  /**
   * Add an output point.
   * <p>
   * Part of the interface required for implementation
   *
   * @param point to add
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract void addOutputPoint(IApplicationProcessOutputPoint point)
    throws ApplicationProcessException;

  /**
   * Iterator over the available output points.
   * <p>
   * Part of the interface required for implementation
   *
   * @return iterator over the output points
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract Iterator<IApplicationProcessOutputPoint> getOutputPoints()
    throws ApplicationProcessException;

  /**
   * Add a writer.
   * <p>
   * Part of the interface required for implementation
   *
   * @param writer to add
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract void addOutputQueueWriter(IQueueWriter writer)
    throws ApplicationProcessException;

  /**
   * Add a writer for the given output point.
   * <p>
   * Part of the interface required for implementation
   *
   * @param outputPoint this writer is for
   * @param writer to add
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract void addOutputQueueWriter(IApplicationProcessOutputPoint outputPoint, IQueueWriter writer)
    throws ApplicationProcessException;

  /**
   * Removes a writer from the list reader being tracked.
   * <p>
   * Part of the interface required for implementation
   *
   * @param writer to remove
   * @return true if the writer was found and removed
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract boolean removeOutputQueueWriter(IQueueWriter writer)
    throws ApplicationProcessException;

  /**
   * Retrieve an iterator of the current queue writers.
   * <p>
   * Part of the interface required for implementation
   *
   * @return iterator
   * @throws ApplicationProcessException in the case of an error
   */
  protected abstract Iterator<IQueueWriter> outputQueuesIterator()
    throws ApplicationProcessException;

}
