/*
 * Extends IDataLink with serial control: reading the flow control mode and the DSR, CTS and DCD
 * lines, and setting the DTR and RTS lines.
 */
package com.lorvemex.core.communications;

public interface ISerialDataLink extends IDataLink
{
	public enum FlowControl
	{
		NONE,HARDWARE,XONXOFF
	}

	public FlowControl getFlowControl();

	public boolean isDSR();

	public boolean isCTS();

	public boolean isDCD();

	public void setDTR(boolean value) throws DataLinkException;

	public void setRTS(boolean value) throws DataLinkException;
}
