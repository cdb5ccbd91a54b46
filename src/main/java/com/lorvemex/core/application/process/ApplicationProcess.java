package com.lorvemex.core.application.process;

import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * An <code>IApplicationProcess</code> implementation that comprises methods
 * to handle data passed between <code>ApplicationProcess</code>es and
 * <code>ApplicationProcessListeners</code> to notify status changes in the
 * <code>ApplicationProcess</code>.
 * <p>
 * As <code>Object</code> is the root <code>Class</code>, it is not possible to
 * validate any <b>instanceof</b> data passed between <code>ApplicationProcess</code>&nbsp;
 * or <code>ApplicationProcessListener</code>&nbsp;instances so the specific instances
 * <i>ApplicationProcess.OBJECT_INPUT</i> and <i>ApplicationProcess.OBJECT_OUTPUT</i> have been
 * added to enable generic <code>ApplicationProcess</code>&nbsp;instances to be created
 * that may work with any data and that also any
 * <code>ApplicationProcessListener</code> can be attached to.
 */
public abstract class ApplicationProcess implements IApplicationProcess, Serializable
{
	private final static Logger logger = Logger.getLogger(ApplicationProcess.class);
	private static final long serialVersionUID = 1L;

	/**
	 * The <code>ApplicationDataType</code>&nbsp;instance that all sub-classes that are not
	 * required to validate any <i>input-data</i>&nbsp;should declare as <i>input-data</i>.
	 * For example, if <code>ApplicationProcess.OBJECT_INPUT</code> is added as an
	 * <i>input-data</i>&nbsp;<code>ApplicationDataType</code>, then no validation can be
	 * performed on any <i>input-data</i>
	 */
	public final static IApplicationProcessDataType OBJECT_INPUT = new ApplicationProcessDataType("lorvemex.core.Object", Object.class.getName());
	/**
	 * The <code>ApplicationDataType</code>&nbsp;instance that all sub-classes that are not
	 * required to validate any <i>output-data</i>&nbsp;should declare as <i>output-data</i>.
	 * For example, if <code>ApplicationProcess.OBJECT_OUTPUT</code> is added as an
	 * <i>output-data</i>&nbsp;<code>ApplicationDataType</code>, then no validation can be
	 * performed on any <i>output-data</i>
	 */
	public final static IApplicationProcessDataType OBJECT_OUTPUT = new ApplicationProcessDataType("lorvemex.core.Object", Object.class.getName());

	/**
	 * The name of the <code>ApplicationProcess</code>
	 */
	private String processName = "";
	/**
	 * The default message base name to get the Application-specific default message
	 */
	private String defaultMessageBaseName = "";
	/**
	 * The id of the <code>ApplicationProcess</code>&nbsp;instance
	 */
	private String processInstanceId = "";

	/**
	 * The {@link IApplicationProcessListener}s listening to this {@link ApplicationProcess}
	 */
	private transient Set<IApplicationProcessListener> listeners = new HashSet<IApplicationProcessListener>();

	/**
	 * A <code>ApplicationProcess</code>&nbsp;constructor
	 */
	public ApplicationProcess()
	{
		// The id is taken once here and has no setter, so it stays fixed for the life of the
		// instance and is kept through serialization.
		processInstanceId = StringUtils.getVMID();
	}

	/**
	 * Returns the id given to the <code>ApplicationProcess</code>&nbsp;on construction
	 *
	 * @return containing the id given to the <code>ApplicationProcess</code> on construction
	 */
	public String getProcessInstanceID()
	{
		return processInstanceId;
	}
	public String getProcessName()
	{
		return processName;
	}
	public void setProcessName(String processName)
	{
		this.processName = processName;
	}
	public String getDefaultMessageBaseName()
	{
		return this.defaultMessageBaseName;
	}
	public void setDefaultMessageBaseName(String baseName)
	{
		this.defaultMessageBaseName = baseName;
	}
	public void addListener(IApplicationProcessListener listener)
		throws ApplicationProcessException
	{
		// A null listener is rejected up front so that the raise methods never have to check for
		// null entries when they notify.
		if (listener == null)
			throw new ApplicationProcessException("GeneralError", "Attempt to add null listener to '" + this + "'");
		listeners.add(listener);
	}
	public void removeListener(IApplicationProcessListener listener)
		throws ApplicationProcessException
	{
		// Removing a listener that was never added, or passing null, does nothing and raises no
		// error.
		listeners.remove(listener);
	}

	/**
	 * Returns the listeners
	 *
	 * @return listeners
	 */
	protected Set<IApplicationProcessListener> getListeners()
	{
		// This returns the live set rather than a copy, so a subclass that changes it changes who
		// is notified.
		return listeners;
	}
	/**
	 * Method to raise the {@link IApplicationProcessListener#processStarted(IApplicationProcess, IApplicationProcessData)}
	 * event to any attached listeners.
	 * @param inputData The input data sent to the {@link IApplicationProcess}
	 */
	protected void raiseStartedEvent(IApplicationProcessData inputData)
	{
		// The listeners are copied to an array before the loop, so a listener that adds or removes
		// listeners while it is being notified does not break the iteration.
		IApplicationProcessListener[] listenersArray = new IApplicationProcessListener[0];
		listenersArray = listeners.toArray(listenersArray);
		for (int i = 0; i < listenersArray.length; i++)
			try
			{
				listenersArray[i].processStarted(this, inputData);
			}
			catch (Exception ex)
			{
				// An exception from one listener is logged and swallowed, so the remaining
				// listeners are still notified and the process itself is not interrupted.
				logger.log(Logger.LOG_ERROR, "Listener threw uncaught exception", ex);
			}
	}
	/**
	 * Method to raise the {@link IApplicationProcessListener#processRestored(IApplicationProcess)}
	 * event to any attached listeners.
	 */
	protected void raiseRestoredEvent()
	{
		// The same snapshot-and-isolate pattern as raiseStartedEvent is used here.
		IApplicationProcessListener[] listenersArray = new IApplicationProcessListener[0];
		listenersArray = listeners.toArray(listenersArray);
		for (int i = 0; i < listenersArray.length; i++)
			try
			{
				listenersArray[i].processRestored(this);
			}
			catch (Exception ex)
			{
				logger.log(Logger.LOG_ERROR, "Listener threw uncaught exception", ex);
			}
	}
	/**
	 * Method to raise the {@link IApplicationProcessListener#processPaused(IApplicationProcess)}
	 * event to any attached listeners.
	 */
	protected void raisePausedEvent()
	{
		// The same snapshot-and-isolate pattern as raiseStartedEvent is used here.
		IApplicationProcessListener[] listenersArray = new IApplicationProcessListener[0];
		listenersArray = listeners.toArray(listenersArray);
		for (int i = 0; i < listenersArray.length; i++)
			try
			{
				listenersArray[i].processPaused(this);
			}
			catch (Exception ex)
			{
				logger.log(Logger.LOG_ERROR, "Listener threw uncaught exception", ex);
			}
	}
	/**
	 * Method to raise the {@link IApplicationProcessListener#processEnded(IApplicationProcess, IApplicationProcessOutcome)}
	 * event to any attached listeners.
	 * @param outcome The outcome of this {@link ApplicationProcess}
	 */
	protected void raiseEndedEvent(IApplicationProcessOutcome outcome)
	{
		// The listeners are snapshotted here as well, so a listener that removes itself when the
		// process ends is safe.
		IApplicationProcessListener[] listenersArray = new IApplicationProcessListener[0];
		listenersArray = listeners.toArray(listenersArray);
		for (int i = 0; i < listenersArray.length; i++)
			try
			{
				listenersArray[i].processEnded(this, outcome);
			}
			catch (Exception ex)
			{
				logger.log(Logger.LOG_ERROR, "Listener threw uncaught exception", ex);
			}
	}
	/** Custom deserialization restores the transient listener set. */
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		// perform the default de-serialisation first
		ois.defaultReadObject();

		// Default deserialization leaves the transient listener set null, so it is recreated empty
		// here. Listeners are never restored and must be attached again.
		if (listeners == null)
			listeners = new HashSet<IApplicationProcessListener>();
	}
}
