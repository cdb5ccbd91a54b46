package com.lorvemex.core.application.process;

import com.lorvemex.core.queues.IListeningQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueReaderListener;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.SingleElementIterator;

import java.util.Iterator;

/**
 * Application process with single input and single output queue.
 * <p>
 * This class provides a base class for the most common types of application
 * process. The processes derived from this class don't have to bother
 * creating listeners or handling the details of the application process
 * interface.
 * <p>
 * Note that this class is NOT thread safe.  If necessary, the derived process
 * should implement thread safeness.
 * <p>
 * Derived classes only need to implement the processData method.
 */
public abstract class SingleIOApplicationProcess extends ConnectedProcess
                                                 implements IConnectedProcess {
  /**
   * Serializable marker inherited through the process hierarchy.
   */
  private static final long serialVersionUID = -1;


  /**
   * Shared, non-final static; every instance and subclass reports this same object as its input
   * point.
   */
  public static IApplicationProcessInputPoint INPUT = new ApplicationProcessInputPoint("Input");

  /**
   * Shared, non-final static; subclasses reuse this object as their first output point.
   */
  public static IApplicationProcessOutputPoint OUTPUT = new ApplicationProcessOutputPoint("Output");

  // The single reader for this process.
  private IQueueReader singleReader = null;

  // The single writer for this process.
  private IQueueWriter singleWriter = null;

  @Override
  public IApplicationProcessMetaData getProcessMetaData() {
    // A new metadata object is built on each call, always declaring exactly one input and one
    // output.
    return new ConnectedProcessMetaData(new IApplicationProcessInputPoint[] {INPUT},
                                        new IApplicationProcessOutputPoint[] {OUTPUT});
  }

  /////////////////////////////////////////////////////////////////////////////
  // Abstract methods
  /////////////////////////////////////////////////////////////////////////////

  protected abstract void processData(Object data)
  throws ApplicationProcessException;

  /**
   * Process data for this single input application process.
   * <p>
   * Derived classes should implement this method if they need information
   * on the source of the data to make processing decisions.
   *
   * @param data the data to process
   * @param sourceID the ID of the data source
   * @throws ApplicationProcessException in the case of an error
   */
  protected void processData(Object data, String sourceID)
    throws ApplicationProcessException {

    // If the derived class doesn't implement this then just pass the
    // data to the original method.
    processData(data);
  }

  /////////////////////////////////////////////////////////////////////////////
  // Input queue methods
  /////////////////////////////////////////////////////////////////////////////

  @Override
  protected void addInputQueueReader(IQueueReader reader)
    throws ApplicationProcessException {

    // If we already have a reader we can't have another!
    if (this.singleReader == null) {
      // The slot is filled before any listener is registered, so a failure to add the listener
      // still leaves the reader attached.
      this.singleReader = reader;
    } else {
      // A second reader is refused, whatever input point the caller asked for.
      throw new ApplicationProcessException(
              "Too Many Readers",
              "Only one reader allowed for this process");
    }

    // If the reader is a listening reader we will need to add a listener.
    if (reader instanceof IListeningQueueReader) {
      // A listening reader pushes data into processData through this listener; other readers have
      // to be polled by the subclass.
      Listener listener = new Listener();
      try {
        ((IListeningQueueReader)reader).addListener(listener);
      } catch(QueueException e) {
        // The underlying QueueException is wrapped so callers only deal with
        // ApplicationProcessException.
        throw new ApplicationProcessException(e,
                                              "CouldNotAddReadListener",
                                              "Could not add pipeline read listener");
      }
    }
  }

  @Override
  protected void addInputQueueReader(IApplicationProcessInputPoint inputPoint, IQueueReader reader)
      throws ApplicationProcessException {
    // The input point is ignored because this process has only one input.
    this.addInputQueueReader(reader);
  }

  @Override
  protected boolean removeInputQueueReader(IQueueReader reader) throws ApplicationProcessException {
    // Matching is by reference identity, not equals, so only the exact attached instance is
    // removed.
    boolean wasFound = false;

    if (this.singleReader == reader) {
      // Note that we use the class member and not the parameter here since we
      // know that the reader is the class member now.
      if (this.singleReader instanceof IListeningQueueReader) {
        // Every listener on the reader is removed, including any that were not added by this
        // process.
        try {
          ((IListeningQueueReader)this.singleReader).removeAllListeners();
        } catch (QueueException qe) {
          throw new ApplicationProcessException(qe,
                                                "CouldNotRemoveReadListener",
                                                "Could not remove listeners");
        }
      }

      // The slot is cleared only after the listeners are removed; if removal throws, the reader
      // stays attached.
      wasFound = true;
      this.singleReader = null;
    }

    return wasFound;
  }

  @Override
  protected Iterator<IQueueReader> inputQueuesIterator() throws ApplicationProcessException {
    // When no reader is attached, the iterator wraps a null value.
    return new SingleElementIterator<IQueueReader>(this.singleReader);
  }


  /////////////////////////////////////////////////////////////////////////////
  // Output methods
  /////////////////////////////////////////////////////////////////////////////

  @Override
  protected void addOutputQueueWriter(IQueueWriter writer)
    throws ApplicationProcessException {

    // If we already have a writer we can't have another!
    if (this.singleWriter == null) {
      // A null argument leaves the slot empty, so a later call can still fill it.
      this.singleWriter = writer;
    } else {
      // Only one writer is allowed, whatever output point the caller asked for.
      throw new ApplicationProcessException(
              "Too Many  Writers",
              "Only one writer allowed for this process");
    }
  }

  @Override
  protected void addOutputQueueWriter(IApplicationProcessOutputPoint outputPoint, IQueueWriter writer)
      throws ApplicationProcessException {
    // The output point is ignored; there is only one output slot.
    this.addOutputQueueWriter(writer);
  }

  @Override
  protected boolean removeOutputQueueWriter(IQueueWriter writer) throws ApplicationProcessException {
    boolean wasFound = false;

    // Matching is by reference identity.
    if (this.singleWriter == writer) {
      wasFound = true;
      this.singleWriter = null;
    }

    return wasFound;
  }

  @Override
  protected Iterator<IQueueWriter> outputQueuesIterator() throws ApplicationProcessException {
    // When no writer is attached, the iterator wraps a null value.
    return new SingleElementIterator<IQueueWriter>(this.singleWriter);
  }


  /**
   * Get the single reader for this process.
   *
   * @return single reader
   */
  protected IQueueReader getReader() {
    return this.singleReader;
  }

  /**
   * Set the reader for this process.
   *
   * @param reader the single reader
   */
  protected void setReader(IQueueReader reader) {
    // Bypasses the one-reader check and does not register a listener.
    this.singleReader = reader;
  }

  /**
   * Get the single writer for this process.
   *
   * @return single writer
   */
  protected IQueueWriter getWriter() {
    return this.singleWriter;
  }

  /**
   * Set the single writer for this process.
   *
   * @param writer the single writer
   */
  protected void setWriter(IQueueWriter writer) {
    // Bypasses the one-writer check; subclasses use this to fill the first slot.
    this.singleWriter = writer;
  }

  /**
   * Writes data to the process's output (writer)
   *
   * @throws ApplicationProcessException in the case of an error
   */
  protected void writeToOutput(Object data)
      throws ApplicationProcessException {
    // With no writer attached, the output is silently dropped.
    if (this.singleWriter != null) {
      try {
        this.singleWriter.write(data);
      } catch(QueueException e) {
        // Write failures are wrapped so callers only deal with ApplicationProcessException.
        throw new ApplicationProcessException(e,
                                              "ErrorProcessingData",
                                              "Error processing data");
      }
    }
  }

  // The Logger
  private static Logger logger = 
          Logger.getLogger(SingleIOApplicationProcess.class.getName());

  /////////////////////////////////////////////////////////////////////////////
  // Private classes
  /////////////////////////////////////////////////////////////////////////////

  /**
   * The listener for the pipeline this process is added to.
   */
  protected class Listener implements IQueueReaderListener {

    /**
     * Queue the data to the process.
     *
     * @param data being queued
     * @param queueWriterID the source of the queued data
     */
    public void queueData(Object data, String queueWriterID) {
      // Processing errors are logged and not rethrown, so the queue keeps delivering later data.
      try {
        // The two-argument processData is called so subclasses can see which writer the data came
        // from.
        SingleIOApplicationProcess.this.processData(data, queueWriterID);
      } catch(ApplicationProcessException e) {
        // 1000 is the error log level
        SingleIOApplicationProcess.logger
                .log(Logger.LOG_ERROR, "Error queuing data", e);
      }
    }

    /**
     * Queue status is ignored by this process.
     *
     * @param status the queue status
     */
    public void queueStatus(IQueue.Status status) throws QueueException {
    }
  }
}
