/*
 * Adds one callback for serial signal changes to the base data-link listener callbacks.
 */
package com.lorvemex.core.communications;

public interface ISerialDataLinkListener extends IDataLinkListener
{
	public void signalChanged();
}
