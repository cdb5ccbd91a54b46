/*
 * Two callbacks for a link: one reports a LinkStatus with its error code, the other says data can
 * be read.
 */
package com.lorvemex.core.communications;

public interface IDataLinkListener
{
	public void linkStatus(IDataLink.LinkStatus linkStatus, String errorCode);

	public void dataAvailable();
}
