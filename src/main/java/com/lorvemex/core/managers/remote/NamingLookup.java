package com.lorvemex.core.managers.remote;

import com.lorvemex.core.utilities.Logger;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A list of utility methods.
 * This is used to do the naming lookup and timeout.
 */
public class NamingLookup extends Thread
{
	// Constants
	public final static int DEFAULT_TIMEOUT = 10000;

	// Fields
	private String name;
	/**
	 * These fields are written by the lookup thread and polled by the caller without any
	 * synchronization or volatile, so visibility between the threads is not guaranteed by the
	 * shown code.
	 */
	private boolean complete = false;
	private boolean timedOut = false;
	private Remote remote = null;
	private Throwable t = null;

	// Static fields
	private static Logger logger = Logger.getLogger(NamingLookup.class.getName());

	/**
	 * Looks up the name in the naming service with the default timeout of 10 seconds.
	 * @param name The name to looks up.
	 * @return The object found at the given name
	 * @exception NotBoundException Thrown if the, name could not be found.
	 * @exception MalformedURLException Throw if the name is not a valid URL.
	 * @exception RemoteException Throwed if there was on error accessing the remote registry.
	 */
	public static Remote lookup(String name) throws NotBoundException, MalformedURLException, RemoteException
	{
		return lookup(name, DEFAULT_TIMEOUT);
	}

	/**
	 * Looks up the name in the naming service with the given timeout,
	 * @param name The name to looks up.
	 * @param timeout How long to wait for the lookup
	 * @return The object found at the given name
	 * @exception NotBoundException Thrown if the, name could not be found.
	 * @exception MalformedURLException Throw if the name is not a valid URL.
	 * @exception RemoteException Throwed if there was on error accessing the remote registry.
	 */
	public static Remote lookup(String name, int timeout) throws NotBoundException, MalformedURLException, RemoteException
	{
		NamingLookup lookup = new NamingLookup(name);
		lookup.start();

		int timeToRun = timeout;
		// The timeout is counted in 100 ms sleeps rather than wall time. For example, 10000 gives
		// at most 100 polls, and time spent outside the sleep is not counted.
		while(timeToRun > 0)
		{
			if(lookup.getComplete() && lookup.getException() == null)
			{
				return lookup.getRemote();
			}

			// Checked exceptions that lookup declares are rethrown with their own type. Any other
			// Throwable is logged and reduced to a RemoteException that carries only its message.
			if(lookup.getException() != null)
			{
				Throwable t = lookup.getException();;

				if(t instanceof NotBoundException)
				{
					throw (NotBoundException)t;
				}

				if(t instanceof MalformedURLException)
				{
					throw (MalformedURLException)t;
				}

				if(t instanceof RemoteException)
				{
					throw (RemoteException)t;
				}
				else
				{
					logger.log(Logger.LOG_ERROR, "Error wile looking up:" + name, t);
					throw new RemoteException(t.getMessage());
				}
			}

			// Sleep or check every 100ms
			try
			{
				Thread.sleep(100);
				timeToRun -= 100;
			}
			catch(InterruptedException e)
			{
				// Stop waiting
				break;
			}
		}

		// This is flagged so that an error arriving late in the still-running thread is logged
		// rather than lost. The thread itself is never stopped.
		lookup.setTimedOut();

		// Timed out. Throw a remote exception
		throw new RemoteException("Timeout");
	}

	/**
	 * The constructor. Private, so the methods on this class must be used to access it.
	 * @param name The name to lookup.
	 */
	private NamingLookup(String name)
	{
		this.name = name;
	}

	/**
	 * The method called by the thread.
	 */
	@Override
	public void run()
	{
		// complete is set only after Naming.lookup returns or throws, so the caller sees either a
		// result or the recorded error first.
		complete = false;

		try
		{
			remote = Naming.lookup(name);
		}
		catch(Throwable e)
		{
			this.t = e;

			if(timedOut)
			{
				logger.log(Logger.LOG_ERROR, "Naming lookup for:" + name + " timed out with error.", t);
			}
		}
		complete = true;
	}

	/**
	 * Gets the flag that indicates whether this thread is complete.
	 * @return true if complete, otherwise false.
	 */
	protected boolean getComplete()
	{
		return complete;
	}

	/**
	 * Gets the exception that occured, if there was one.
	 * @return The exception.
	 */
	protected Throwable getException()
	{
		return t;
	}

	/**
	 * Gets the remote object found when looking up the name.
	 * @return The remote object.
	 */
	protected Remote getRemote()
	{
		return remote;
	}

	/**
	 * Should be called when the methods consider this thread to have timed out.
	 */
	protected void setTimedOut()
	{
		timedOut = true;
	}
}
