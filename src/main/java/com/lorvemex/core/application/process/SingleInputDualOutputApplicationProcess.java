package com.lorvemex.core.application.process;

import com.lorvemex.core.queues.IQueueWriter;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Application process with single input and two outputs queues.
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
public abstract class SingleInputDualOutputApplicationProcess extends SingleIOApplicationProcess {
  /**
   * Serializable marker inherited through the process hierarchy.
   */
  private static final long serialVersionUID = -1;


  /**
   * Shared, non-final static for the second output point.
   */
  public static IApplicationProcessOutputPoint OUTPUT2 = new ApplicationProcessOutputPoint("Output2");

  // The second writer for this process.
  private IQueueWriter writer2 = null;

  @Override
  public IApplicationProcessMetaData getProcessMetaData() {
    // Declares one input and two outputs, in the order OUTPUT then OUTPUT2.
    return new ConnectedProcessMetaData(new IApplicationProcessInputPoint[] {INPUT},
                                        new IApplicationProcessOutputPoint[] {OUTPUT, OUTPUT2});
  }

  /////////////////////////////////////////////////////////////////////////////
  // Output methods
  /////////////////////////////////////////////////////////////////////////////

  @Override
  protected void addOutputQueueWriter(IQueueWriter writer)
    throws ApplicationProcessException {

    // Slots fill in order: the first writer goes to OUTPUT, the next to OUTPUT2, and a third
    // throws. The output point argument plays no part in this.
    if (this.getWriter() == null) {
      this.setWriter(writer);
    } else if (this.writer2 == null){
      this.writer2 = writer;
    } else {
      throw new ApplicationProcessException(
              "Too Many  Writers",
              "Only two writers allowed for this process");
    }
  }

  @Override
  protected void addOutputQueueWriter(IApplicationProcessOutputPoint outputPoint, IQueueWriter writer)
      throws ApplicationProcessException {
    // A writer for OUTPUT2 goes to the second slot; others fill slots in order.
    if (outputPoint == OUTPUT2 && this.writer2 == null) {
      this.writer2 = writer;
    } else {
      this.addOutputQueueWriter(writer);
    }
  }

  @Override
  protected boolean removeOutputQueueWriter(IQueueWriter writer) throws ApplicationProcessException {
    boolean wasFound = false;

    // writer2 is checked first; any other writer falls through to the first slot.
    if (this.writer2 == writer) {
      wasFound = true;
      this.writer2 = null;
    } else {
      wasFound = super.removeOutputQueueWriter(writer);
    }

    return wasFound;
  }

  @Override
  protected Iterator<IQueueWriter> outputQueuesIterator() throws ApplicationProcessException {
    // The list always has two elements, and either may be null.
    return Arrays.asList(this.getWriter(), this.writer2).iterator();
  }


  /**
   * Returns the second IQueueWriter of this class
   *
   * @return the second IQueueWriter
   */
  protected IQueueWriter getWriter2() {
    return this.writer2;
  }
}
