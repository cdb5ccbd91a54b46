/*
 * Stand-in for Apache WSIF's org.apache.wsif.logging.Trc (WSIF is not on Maven Central).
 * Only the members this project calls.
 */
package org.apache.wsif.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Trace of WSIF events; writes to java.util.logging at FINE.
 */
public class Trc
{
	private static final Logger LOG = Logger.getLogger("org.apache.wsif");

	/**
	 * Records an exception that the caller deliberately goes on without.
	 */
	public static void ignoredException(Throwable t)
	{
		LOG.log(Level.FINE, "ignored exception", t);
	}
}
