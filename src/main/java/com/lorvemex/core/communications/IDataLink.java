/*
 * Describes a data link that is configured through its setters, opened to get a LinkStatus, used
 * to send and read data as strings or bytes, and then closed. It accepts an IDataLinkListener,
 * whose callbacks carry a status with an error code and a notice that data is available, and it
 * can hold an IEventExecutor. Open, close, send, flush and read operations all declare
 * DataLinkException.
 */
package com.lorvemex.core.communications;

import com.lorvemex.core.events.IEventExecutor;

public interface IDataLink
{
	public enum LinkStatus
	{
		NOT_OPEN,OPEN,CONNECTED,ERROR
	}
	
	/**
	 * The error codes are plain strings, the same type as the result of getErrorCode, the
	 * errorCode argument of IDataLinkListener.linkStatus and the code taken by DataLinkException.
	 */
	public static final String NO_ERROR = "NoError";
	
	public static final String ERROR_NO_SUCH_PORT = "NoSuchPort";
	
	public static final String ERROR_PORT_SETUP = "PortSetupError";
	
	public static final String ERROR_LINK_CONFIGURATION = "LinkConfigurationError";
	
	public static final String ERROR_PORT_IN_USE = "PortInUse";
	
	public static final String ERROR_LINK_NOT_OPEN = "LinkNotOpenError";
	
	public static final String ERROR_GENERAL_IO = "GeneralIOError";
	
	public void setListener(IDataLinkListener listener);
	
	public void setEventExecutor(IEventExecutor eventExecutor);
	
	public IEventExecutor getEventExecutor();
	
	public void setConfig(String config);
	
	public String getConfig();

	public void setConnectionID(String connectionID);
	
	public String getConnectionID();

	public void setAutoReconnect(boolean autoReconnect);
	
	public boolean getAutoReconnect();

	/**
	 * The setter takes a data size, while getBuffered reports only a boolean.
	 */
	public void setBuffered(int bufferedDataSize);
	
	public boolean getBuffered();

	public LinkStatus open() throws DataLinkException;

	public LinkStatus open(boolean breakDown) throws DataLinkException;

	public void close() throws DataLinkException;

	public void sendData(String data) throws DataLinkException;
	
	public void sendData(byte[] data) throws DataLinkException;
	
	public void sendData(byte data) throws DataLinkException;

	public void flush() throws DataLinkException;

	public byte[] getDataBytes() throws DataLinkException;
	
	public String getData() throws DataLinkException;
	
	public LinkStatus getLinkStatus();

	public String getErrorCode();

	public String getRemoteAddress();
}
