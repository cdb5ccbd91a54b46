package com.lorvemex.core.communications;

import com.lorvemex.core.events.IEventExecutor;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import gnu.io.CommDriver;
import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;

/**
 * Implementation of a Serial Data Link.
 *
 * To use it implement the com.lorvemex.core.communications.IDataLinkListener to receive events
 * from this data link.
 *
 * In order to read data wait for the listener's <code>dataAvailable()</code> event, then
 * use <code>getDataBytes()</code> to get all received bytes.
 *
 * In order to send use <code>sendData()</code>.
 *
 * To connect to the port an instance of <code>SerialDataLink</code> must be created and
 * <code>open()</code> should be called.
 *
 */
public class SerialDataLink implements IDataLink, ISerialDataLink
{
  /** Logger for the class. */
  private static Logger logger = Logger.getLogger(SerialDataLink.class.getName());
  /** Cached value to test if debug level is set for this object */
  private static boolean debug = logger.isDebugEnabled();

  /** Link status listener */
  private IDataLinkListener oneListener = null;

  /** Event Executor */
  private IEventExecutor eventExecutor = null;

  /** Configuration data */
  private String config = null;

  /** Connection ID */
  private String connectionID = "";
  /** Auto Reconnect */
  private boolean autoReconnect = true;

  /** Connection status */
  private LinkStatus linkStatus = LinkStatus.NOT_OPEN;

  /** Last known error codes */
  private String errorCode = "NoError";

  /** Remote Address - not used here */
  private String remoteAddress = "";

  /** Serial port configuration variables */
  private String portName = null;
  /** True once portName has been taken from the configuration rather than a constructor */
  private boolean portNameFromConfig = false;
  private int baudRate = 9600;
  private int dataBits = 8;
  private int parity = SerialPort.PARITY_NONE;
  private int stopBits = SerialPort.STOPBITS_1;
  private FlowControl flowControl = FlowControl.NONE;

  // don't buffer the output by default
  private int outputBufferSize = 0;

  /** The open serial port. */
  private SerialPort serialPort = null;

  /** Stream used to send data to the serial port. */
  private OutputStream outputStream = null;

  /** Stream used to read from the serial port. */
  private InputStream inputStream = null;

  /** Lock object used to guard access to the receive buffer */
  private Object recvBufferLock = new Object();

  /** Buffer of received data. */
  private ByteArrayOutputStream recvBuffer = new ByteArrayOutputStream();

  /**
   * Runs once when the class loads, before any port lookup, so a Windows comm driver is in place
   * before openPort() enumerates ports. Any failure is swallowed, so a missing driver shows up
   * later as "NoSuchPort" rather than here.
   */
  static
  {
    // Try to register the Win32Driver if we're using Windows
    if (System.getProperty("os.name").startsWith("Windows"))
    {
      String drivername = "com.sun.comm.Win32Driver";

      try
      {
        // Loaded by name so the class still loads on platforms where this driver class is absent.
        CommDriver driver = (CommDriver)Class.forName(drivername).newInstance();
        driver.initialize();
      }
      catch (Throwable th)
      {
      }
    }
  }

  /**
   * Creates an instance of Serial Data Link.
   */
  public SerialDataLink()
  {
  }

  /**
   * Creates an instance of the link to the speified port with the specified baudrate.
   * @param portName Serial Port Name
   * @param baudRate Baud rate
   */
  public SerialDataLink(String portName, int baudRate)
  {
    this();
    this.portName = portName;
    this.baudRate = baudRate;
  }

  /**
   * Creates an instance of the link to the speified port.
   * @param portName Serial Port Name
   * @param baudRate Baud rate
   * @param dataBits Number of data bits
   * @param parity Parity acceptable values are: 'E' or 'e' = even, 'N' or 'n' = none, 'O' or 'o' = odd
   * @param stopBits Number of stop bits
   * @param flowControl Flow control
   */
  public SerialDataLink(String portName, int baudRate, int dataBits, char parity, int stopBits, FlowControl flowControl)
  {
    this(portName, baudRate);

    this.dataBits = dataBits;
    // An unrecognised parity character leaves the default PARITY_NONE in place instead of raising
    // an error, unlike parseConfig().
    switch(parity)
    {
    case 'E':
    case 'e':
      this.parity = SerialPort.PARITY_EVEN;
      break;
    case 'O':
    case 'o':
      this.parity = SerialPort.PARITY_ODD;
      break;
    case 'N':
    case 'n':
      this.parity = SerialPort.PARITY_NONE;
      break;
    }
    this.stopBits = stopBits;
    this.flowControl = flowControl;
  }

  /**
   * Sets the event listener.
   * @param listener Listener
   */
  public void setListener(IDataLinkListener listener)
  {
    oneListener = listener;
  }

  /**
   * Sets the event executor.
   *
   * @param eventExecutor
   */
  public void setEventExecutor(IEventExecutor eventExecutor)
  {
    this.eventExecutor = eventExecutor;
  }

  /**
   * Gets the event executor.
   *
   * @return Event Executor
   */
  public IEventExecutor getEventExecutor()
  {
    return eventExecutor;
  }

  /**
   * Sets the configuration.
   *
   * Serial Data Links are configured using portname:baudrate,databits,parity,stopbits,flowcontrol
   *
   * <br>Example:<br>
   * "/dev/ttyS0:9600,8,N,1,n"
   *
   * These params are optional.<br>
   * If not specified then they carry the following default values.<br>
   * Baud rate: 9600<br>
   * Data Bits: 8<br>
   * Parity: None<br>
   * Stop Bits: 1<br>
   * Flow Control: n (No Flow Control)<br>
   * The recognized parity values are: Even('e' or 'E'), None('n' or 'N') and Odd('o' or 'O').
   * The recognized flow control vaues are: Hardware('h' or 'H' or 'r' or 'R'), Xon / Xoff('x' or 'X') and No ('n' or 'N').
   *
   * @param config configuration
   */
  public void setConfig(String config)
  {
    this.config = config;
  }

  /**
   * Gets the configuration
   *
   * @return Configuration
   */
  public String getConfig()
  {
    return config;
  }

  /**
   * Sets the connection id
   *
   * @param connectionID Connection Id
   */
  public void setConnectionID(String connectionID)
  {
    if (connectionID != null)
    {
      this.connectionID = connectionID;
    }
  }

  /**
   * Gets the connection id
   *
   * @return Connection id
   */
  public String getConnectionID()
  {
    return connectionID;
  }

  /**
   * Sets Auto Reconnect
   *
   * @param autoReconnect true to auto reconnect.
   */
  public void setAutoReconnect(boolean autoReconnect)
  {
    this.autoReconnect = autoReconnect;
  }

  /**
   * Gets the Auto Reconnect setting.
   *
   * @return <code>true</code> if auto reconnect is setting otherwise <code>false</code>.
   */
  public boolean getAutoReconnect()
  {
    return autoReconnect;
  }

  /**
   * Sets buffered for this connection.
   *
   * @param bufferSize output buffer size (0 = unbuffered)
   */
  public void setBuffered(int bufferSize)
  {
    if (bufferSize >= 0)
    {
      outputBufferSize = bufferSize;
    }
  }

  /**
   * Gets whether the output is buffered for this connection.
   *
   * @return true if buffered otherwise false.
   */
  public boolean getBuffered()
  {
    // Any positive size counts as buffered; setBuffered() never stores a negative value.
    return (outputBufferSize == 0) ? false : true;
  }

  /**
   * Opens the serial port.
   *
   * @return Link status of the connection.
   *
   * @throws DataLinkException error
   */
  public LinkStatus open() throws DataLinkException
  {
    return open(false);
  }

  /**
   * Opens the serial port.
   *
   * @return Link status of the connection.
   *
   * @throws DataLinkException error
   */
  public LinkStatus open(boolean activeConnect) throws DataLinkException
  {
    // Opening is a no-op unless the link is NOT_OPEN; an OPEN, CONNECTED or ERROR link returns its
    // current status unchanged. After an ERROR, close() must be called before open() will try
    // again.
    if (linkStatus == LinkStatus.NOT_OPEN)
    {
      // Config is parsed only when no port name was given to a constructor, so constructor
      // settings take priority over setConfig().
      if (portName == null || portNameFromConfig)
      {
        try
        {
          portNameFromConfig = true;
          parseConfig();
        }
        catch(DataLinkException dle)
        {
          errorCode = dle.getErrorCode();
          linkStatus = LinkStatus.ERROR;
          throw dle;
        }
      }

      // If openPort() throws, linkStatus stays NOT_OPEN, so a later open() retries; errorCode
      // holds the reason.
      openPort();

      errorCode = "NoError";
      linkStatus = LinkStatus.OPEN;
    }

    return linkStatus;
  }

  /**
   * Closes the serial port.
   *
   * @throws DataLinkException error
   */
  public void close() throws DataLinkException
  {
    // Status is set before the port is released, so sendData() and getDataBytes() reject calls
    // from this point on.
    linkStatus = LinkStatus.NOT_OPEN;
    closePort();
  }

  /**
   * Send data accross the serial port.
   *
   * It is up to the caller to ensure the string has the correct termination characters.
   *
   * @param data to be sent
   *
   * @throws DataLinkException error
   */
  public void sendData(String data) throws DataLinkException
  {
    if (data != null)
    {
      // Uses the platform default charset; callers needing a fixed encoding should send bytes.
      sendData(data.getBytes());
    }
  }

  /**
   * Send data accross the serial port.
   *
   * @param data data to be sent
   *
   * @throws DataLinkException error
   */
  public void sendData(byte[] data) throws DataLinkException
  {
    if (data != null)
    {
      if( debug )
      {
        // Only the first 200 bytes are formatted, so a large send does not flood the debug log.
        if( data.length > 200 )
        {
          logger.log(Logger.LOG_DEBUG, "'" + portName + "' sendData " + StringUtils.debugFormat(data, 0, 200) + " ...");
        }
        else
        {
          logger.log(Logger.LOG_DEBUG, "'" + portName + "' sendData " + StringUtils.debugFormat(data));
        }
      }

      // A CONNECTED link also needs an output stream; an OPEN link is assumed to have one because
      // open() only sets OPEN after openPort() succeeds.
      if (((linkStatus == LinkStatus.OPEN) ||
          ((linkStatus == LinkStatus.CONNECTED) && (outputStream != null))) == false)
      {
        throw new DataLinkException("LinkNotOpenError", "Link not open");
      }

      try
      {
        // With XON/XOFF or RTS/CTS output flow control this write may block for up to the stream's
        // timeout (5000 ms by default) and then fail with an IOException.
        outputStream.write(data);
      }
      catch(IOException ioe)
      {
        errorCode = "GeneralIOError";
        throw new DataLinkException(errorCode, ioe.getMessage(), ioe);
      }
    }
  }

  /**
   * Sends a byte accross the serial port.
   *
   * @param data data to be sent
   *
   * @throws DataLinkException error
   */
  public void sendData(byte data) throws DataLinkException
  {
    if( debug )
    {
      logger.log(Logger.LOG_DEBUG, "'" + portName + "' send " + StringUtils.debugFormat(data));
    }

    if (((linkStatus == LinkStatus.OPEN) ||
        ((linkStatus == LinkStatus.CONNECTED) && (outputStream != null))) == false)
    {
      throw new DataLinkException("LinkNotOpenError", "Link not open");
    }

    try
    {
      outputStream.write(data);
    }
    catch(IOException ioe)
    {
      errorCode = "GeneralIOError";
      throw new DataLinkException(errorCode, ioe.getMessage(), ioe);
    }
  }

  /**
   * Flush the data.
   *
   * @throws DataLinkException error
   */
  public void flush() throws DataLinkException
  {
    try
    {
      if (outputStream != null)
      {
        outputStream.flush();
      }
    }
    catch(IOException ioe)
    {
      throw new DataLinkException("GeneralIOError", ioe.getMessage(), ioe);
    }
  }

  /**
   * Reads data from the serial port.
   *
   * @return all data in the receive buffer, which is then cleared.
   *
   * @throws DataLinkException error
   */
  public byte[] getDataBytes() throws DataLinkException
  {
    // The receive buffer is not touched on failure, so bytes gathered before an error stay
    // available once the link is usable again.
    if (((linkStatus == LinkStatus.OPEN) || (linkStatus == LinkStatus.CONNECTED)) == false)
    {
      throw new DataLinkException("LinkNotOpenError", "Link not open");
    }

    byte[] data = null;

    // Copy and reset happen under the lock so that bytes added by the port event thread are
    // neither lost nor returned twice. An empty buffer yields a zero-length array, never null.
    synchronized(recvBufferLock)
    {
      data = recvBuffer.toByteArray();
      recvBuffer.reset();
    }

    return data;
  }

  /**
   * Reads data from the serial port.
   *
   * @return all data in the receive buffer, which is then cleared.
   *
   * @throws DataLinkException error
   */
  public String getData() throws DataLinkException
  {
    return new String(getDataBytes());
  }

  /**
   * Gets the link status.
   *
   * @return Link status
   */
  public LinkStatus getLinkStatus()
  {
    return linkStatus;
  }

  /**
   * Gets the error code for the link status
   *
   * @return Error code
   */
  public String getErrorCode()
  {
    return errorCode;
  }

  /**
   * Gets the Remote Address - not applicable to this type of datalink
   *
   * @return Remote Address
   */
  public String getRemoteAddress()
  {
    return remoteAddress;
  }

  /**
   * Get flow control
   */
  public FlowControl getFlowControl()
  {
    return flowControl;
  }

  /**
   * Determines if 'Data set ready'(DSR) is available.
   *
   * @return <code>true</code> if signal is available.
   */
  public boolean isDSR()
  {
    if (serialPort != null)
    {
      return serialPort.isDSR();
    }
    else
    {
      return false;
    }
  }

  /**
   * Determines if 'Clear To Send'(CTS) is available.
   *
   * @return <code>true</code> if signal is available.
   */
  public boolean isCTS()
  {
    if (serialPort != null)
    {
      return serialPort.isCTS();
    }
    else
    {
      return false;
    }
  }

  /**
   * Determines if 'Data Carrier Detect'(DCD) is available.
   *
   * @return <code>true</code> if signal is available.
   */
  public boolean isDCD()
  {
    if (serialPort != null)
    {
      return serialPort.isCD();
    }
    else
    {
      return false;
    }
  }

  /**
   * Sets 'Data Terminal Ready'(DTR).
   *
   * @param dtr signal
   *
   * @throws DataLinkException error
   */
  public void setDTR(boolean dtr) throws DataLinkException
  {
    if (serialPort != null)
    {
      serialPort.setDTR(dtr);
      // Reads the line back because the driver returns no status from setDTR().
      if (serialPort.isDTR() != dtr)
      {
        throw new DataLinkException("GeneralIOError", "setDTR(" + dtr + ") failed");
      }
    }
    else
    {
      throw new DataLinkException("LinkNotOpenError", "Link not open");
    }
  }

  /**
   * Sets 'Request to Send'(RTS).
   *
   * @param rts signal
   *
   * @throws DataLinkException error
   */
  public void setRTS(boolean rts) throws DataLinkException
  {
    if (serialPort != null)
    {
      serialPort.setRTS(rts);
      // Same read-back check as for DTR.
      if (serialPort.isRTS() != rts)
      {
        throw new DataLinkException("GeneralIOError", "setRTS(" + rts + ") failed");
      }
    }
    else
    {
      throw new DataLinkException("LinkNotOpenError", "Link not open");
    }
  }

  /**
   * Opens and configures the serial port.
   *
   * @throws DataLinkException error
   */
  protected void openPort() throws DataLinkException
  {
    try
    {
      if (debug)
      {
        logger.log(Logger.LOG_DEBUG, "openPort(), Opening serial port '" + portName + "'" );
      }

      // An empty list usually means the native comm library or driver failed to load.
      Enumeration portList = CommPortIdentifier.getPortIdentifiers();
      if (portList.hasMoreElements() == false)
      {
        logger.log(Logger.LOG_ERROR, "openPort() No serial ports found. Java serial port support may not be correctly installed.");
        errorCode = "NoSuchPort";
        throw new DataLinkException(errorCode, "No serial ports available");
      }

      CommPortIdentifier portId = null;

      // Stops at the first serial port whose name matches exactly, including case.
      while ((portId == null) && portList.hasMoreElements())
      {
        CommPortIdentifier tempPortId = (CommPortIdentifier)portList.nextElement();
        System.out.println("SerialDataLink:Looking for port:"+portName+" Found:"+tempPortId.getName());

        if (debug)
        {
          logger.log(Logger.LOG_DEBUG, "SerialDataLink:Looking for port:"+portName+" Found:"+tempPortId.getName());
        }

        if ((tempPortId.getPortType() == CommPortIdentifier.PORT_SERIAL) && tempPortId.getName().equals(portName))
        {
          portId = tempPortId;
        }
      }

      if (portId == null)
      {
        errorCode = "NoSuchPort";
        throw new DataLinkException(errorCode, "Could not find serial port '" + portName + "'");
      }

      try
      {
        try
        {
          // The owner name shown to other applications falls back to "SerialDataLink" when no
          // connection ID is set. Waits up to 2000 ms for another owner to release the port.
          serialPort = (SerialPort)portId.open(connectionID.length()==0 ? "SerialDataLink" : connectionID, 2000);
        }
        catch(PortInUseException piue)
        {
          errorCode = "PortInUse";
          throw new DataLinkException(errorCode, "Port in use '" + portName + "'", piue);
        }

        try
        {
          outputStream = serialPort.getOutputStream();
        }
        catch(IOException e)
        {
          // Each setup failure after the port is opened calls closePort() so the port is not left
          // held by this process.
          closePort();
          errorCode = "PortSetupError";
          throw new DataLinkException(errorCode, e);
        }

        try
        {
          inputStream = serialPort.getInputStream();
        }
        catch(IOException e)
        {
          closePort();
          errorCode = "PortSetupError";
          throw new DataLinkException(errorCode, e);
        }

        try
        {
          serialPort.setSerialPortParams(baudRate, dataBits, stopBits, parity);
        }
        catch(UnsupportedCommOperationException e)
        {
          closePort();
          errorCode = "PortSetupError";
          throw new DataLinkException(errorCode, "Error configuring port '" + portName + "' " + e.getMessage());
        }

        // Both lines are raised on every open, whatever the flow control setting.
        serialPort.setDTR(true);
        serialPort.setRTS(true);

        try
        {
          if( flowControl == FlowControl.HARDWARE )
          {
            // With no flow control (NONE) the driver's default mode is kept.
            serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT);
          }
          if( flowControl == FlowControl.XONXOFF )
          {
            serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT);
          }
        }
        catch(UnsupportedCommOperationException e)
        {
          closePort();
          errorCode = "PortSetupError";
          throw new DataLinkException(errorCode, "Error configuring port '" + portName + "' " + e.getMessage());
        }

        try
        {
          // Only one listener per port is allowed by the driver, hence TooManyListenersException.
          serialPort.addEventListener(new SerialPortListener());
          serialPort.notifyOnDataAvailable(true);
          serialPort.notifyOnDSR(true);
          serialPort.notifyOnCarrierDetect(true);
        }
        catch(TooManyListenersException e)
        {
          closePort();
          errorCode = "PortSetupError";
          throw new DataLinkException(errorCode, "Error adding listener to port '" + portName + "' " + e.getMessage());
        }

        // Wrapping happens last, after flow control is set, because SerialPortOutputStream reads
        // the port's flow control mode on each write. dataAvailable() depends on the outer stream
        // being a SerialPortOutputStream to pass on XON/XOFF, so that only works when output is
        // unbuffered.
        outputStream = new SerialPortOutputStream(serialPort, outputStream);
        if( outputBufferSize != 0 )
        {
          // Buffering wraps outside the flow control stream, so flow control is applied when the
          // buffer writes through.
          outputStream = new BufferedDiscardingOutputStream(outputStream, outputBufferSize);
        }
      }
      catch(DataLinkException dle)
      {
        logger.log(Logger.LOG_WARNING, "Open Port '" + portName + "' " + dle.getMessage());
        throw dle;
      }

      if (debug)
      {
        logger.log(Logger.LOG_DEBUG, "openPort()," +
          " Opened port '" + portName + "'" + (connectionID.length()==0 ? "" : " for '" + connectionID + "'"));
      }
    }
    catch (com.lorvemex.core.communications.DataLinkException dle)
    {
      throw dle;
    }
    catch (Throwable th)
    {
      logger.log(Logger.LOG_ERROR, "Open Port '" + portName + "'", th);
      errorCode = "PortSetupError";
      throw new DataLinkException(errorCode, "Error opening port '" + portName + "' " + th.getMessage(), th);
    }
  }

  /**
   * Closes the serial port.
   */
  protected void closePort()
  {
    if( debug )
    {
      logger.log(Logger.LOG_DEBUG, "closePort(), Closing serial port '" + portName + "'" );
    }

    try
    {
      if (outputStream != null)
      {
        // Closes the wrapper chain built in openPort(), which also closes the driver's stream.
        outputStream.close();
      }

    }
    // If we get an exception there's not a lot you can do
    catch (IOException ioe)
    {
    }

    try
    {
      if (inputStream != null)
      {
        inputStream.close();
      }
    }
    // If we get an exception there's not a lot you can do
    catch (IOException ioe)
    {
    }

    if (serialPort != null)
    {
      // Event notification is stopped before the listener is removed and the port is closed, so no
      // further events arrive on a port that is going away.
      serialPort.notifyOnDataAvailable(false);
      serialPort.removeEventListener();
      serialPort.close();
    }

    outputStream = null;
    inputStream = null;
    serialPort = null;

    if (debug)
    {
      logger.log(Logger.LOG_DEBUG, "closePort(), " +
        " Closed serial port '" + portName + "'");
    }
  }

  /**
   * Reads all available input into the receive buffer and raises a data available event.
   */
  protected void dataAvailable()
  {
    try
    {
      // Reads in chunks of at most 100 bytes until available() reports nothing left; for example
      // 250 waiting bytes take three reads of 100, 100 and 50.
      byte[] b = new byte[100];
      int bytesRead = -1;
      int totalBytesRead = 0;
      do
      {
        // A null stream, for example after a close on another thread, ends the loop the same way
        // as an empty one.
        bytesRead = (inputStream != null && inputStream.available() > 0) ? inputStream.read(b) : -1;
        if( bytesRead != -1 )
        {
          if (debug)
          {
            logger.log(Logger.LOG_DEBUG, "'" + portName + "' dataAvailable " + StringUtils.debugFormat(b, 0, bytesRead));
          }

          // check for xon and xoff chars
          if( outputStream instanceof SerialPortOutputStream &&
              flowControl == FlowControl.XONXOFF )
          {
            for( int i=0; i < bytesRead; i++ )
            {
              if( b[i] == 0x13 )
              {
                ((SerialPortOutputStream)outputStream).xoffReceived();
              }
              else if( b[i] == 0x11 )
              {
                ((SerialPortOutputStream)outputStream).xonReceived();
              }
            }
          }

          try
          {
            synchronized(recvBufferLock)
            {
              recvBuffer.write(b, 0, bytesRead);
            }
          }
          catch(Exception e)
          {
            logger.log(Logger.LOG_ERROR, "dataAvailable()", e);
          }
        }
      } while( bytesRead != -1 );
      // One event is raised per batch, not per chunk; the listener must call getDataBytes() to
      // drain the buffer. The size is read outside the lock.
      if (recvBuffer.size() != 0)
        raiseDataAvailableEvent();
    }
    catch (IOException ioe)
    {
      String message = "dataAvailable(), Port '" + portName + "' " + ioe.toString();
      logger.log(Logger.LOG_DEBUG, message, ioe);
      errorCode = "GeneralIOError";
      // A read failure puts the link in ERROR, and listeners are told through a link status event
      // rather than an exception, because this runs on the port's event thread.
      linkStatus = LinkStatus.ERROR;

      raiseLinkStatusEvent(message);
    }
  }

  /**
   * This class is used by the event executor to implement data available event
   */
  protected class ExecutableDataAvailableEvent implements Runnable
  {
    public void run()
    {
      if (oneListener != null)
      {
        oneListener.dataAvailable();
      }
    }
  }

  /**
   * Raise a data availble event.
   */
  private void raiseDataAvailableEvent()
  {
    if (oneListener != null)
    {
      if (eventExecutor != null)
      {
            // With an executor, the listener runs on another thread and may see more data than
            // this batch by the time it reads.
            eventExecutor.execute(new ExecutableDataAvailableEvent());
      }
      else
      {
        oneListener.dataAvailable();
      }
    }
  }

  /**
   * This class is used by the event executor to implement link status event
   */
  protected class ExecutableLinkStatusEvent implements Runnable
  {
    LinkStatus linkStatus;
    String message;

    ExecutableLinkStatusEvent(LinkStatus linkStatus, String message)
    {
      this.linkStatus = linkStatus;
      this.message = message;
    }

    public void run()
    {
      if (oneListener != null)
      {
        oneListener.linkStatus(linkStatus, message);
      }
    }
  }

  /**
   * Raise a link status event.
   *
   * @param message Message
   */
  private void raiseLinkStatusEvent(String message)
  {
    if (oneListener != null)
    {
      if (eventExecutor != null)
      {
        // The status is captured at raise time so a later change does not alter what the listener
        // receives.
        eventExecutor.execute(new ExecutableLinkStatusEvent(linkStatus, message));
      }
      else
      {
        oneListener.linkStatus(linkStatus, message);
      }
    }
  }

  /**
   * This class is used by the event executor to implement signal changed event
   */
  protected class ExecutableSignalChangedEvent implements Runnable
  {
    public void run()
    {
      if (oneListener instanceof ISerialDataLinkListener)
      {
        ((ISerialDataLinkListener)oneListener).signalChanged();
      }
    }
  }

  /**
   * Raise a signal changed event.
   */
  private void raiseSignalChangedEvent()
  {
    // Only listeners implementing ISerialDataLinkListener receive DSR and CD changes; other
    // listeners never see them.
    if (oneListener != null && oneListener instanceof ISerialDataLinkListener)
    {
      if (eventExecutor != null)
      {
        eventExecutor.execute(new ExecutableSignalChangedEvent());
      }
      else
      {
        ((ISerialDataLinkListener)oneListener).signalChanged();
      }
    }
  }

  /**
   * Parse the configuration.
   * The config should be in the form of portid:baudrate,databits,parity,stopbits,flowcontrol
   * Only the port id is compulsory.
   * i.e. /dev/ttyS0:9600,8,N,1,N
   */
  private void parseConfig() throws DataLinkException
  {
    if (config == null || config.length() == 0)
    {
      throw new DataLinkException("LinkConfigurationError", "No configuration");
    }

    // Without a colon the whole string is the port name and every other setting keeps its current
    // value.
    int offset = config.indexOf(":");
    if (offset != -1)
    {
      portName = config.substring(0, offset);
      String strParms = config.substring(offset + 1);
      String[] parms = StringUtils.splitString(strParms, ",");

      if (parms.length >= 1)
      {
        try
        {
          // Unlike the other fields, an empty baud rate is not skipped; "COM1:,8" fails as
          // "Invalid baud rate". Any integer is accepted here and checked only by the driver on
          // open.
          baudRate = Integer.parseInt(parms[0]);
        }
        catch(NumberFormatException nfe)
        {
          throw new DataLinkException("LinkConfigurationError", "Invalid baud rate");
        }
      }

      if (parms.length >= 2 && parms[1].length() != 0)
      {
        try
        {
          dataBits = Integer.parseInt(parms[1]);
          // Thrown inside the try but not caught by the NumberFormatException handler, so this
          // message reaches the caller.
          if (dataBits != 7 && dataBits != 8)
          {
            throw new DataLinkException("LinkConfigurationError", "Invalid data bits value");
          }
        }
        catch(NumberFormatException nfe)
        {
          throw new DataLinkException("LinkConfigurationError", "Invalid data bits");
        }
      }

      // A parity field longer than one character, such as "None", is silently ignored rather than
      // rejected.
      if (parms.length >= 3 && parms[2].length() == 1)
      {
        switch(parms[2].toUpperCase().charAt(0))
        {
        case 'E':
          parity = SerialPort.PARITY_EVEN;
          break;
        case 'O':
          parity = SerialPort.PARITY_ODD;
          break;
        case 'N':
          parity = SerialPort.PARITY_NONE;
          break;
        default:
          throw new DataLinkException("LinkConfigurationError", "Invalid parity");
        }
      }

      if (parms.length >= 4 && parms[3].length() != 0)
      {
        try
        {
          stopBits = Integer.parseInt(parms[3]);

          if (stopBits != 1 && stopBits != 2)
          {
            throw new DataLinkException("LinkConfigurationError", "Invalid stop bits value");
          }
        }
        catch(NumberFormatException nfe)
        {
          throw new DataLinkException("LinkConfigurationError", "Invalid stop bits");
        }
      }

      // As with parity, only one-character values are checked; 'R' and 'H' both mean RTS/CTS
      // hardware flow control.
      if (parms.length >= 5 && parms[4].length() == 1)
      {
        switch(parms[4].toUpperCase().charAt(0))
        {
        case 'R':
        case 'H':
          flowControl = FlowControl.HARDWARE;
          break;
        case 'X':
          flowControl = FlowControl.XONXOFF;
          break;
        case 'N':
          flowControl = FlowControl.NONE;
          break;
        default:
          throw new DataLinkException("LinkConfigurationError", "Invalid flow control");
        }
      }
    }
    else
    {
      portName = config;
    }
  }

  /**
   * Listener for serial port events.
   */
  protected class SerialPortListener implements SerialPortEventListener
  {
    public SerialPortListener()
    {
    }

    /**
     * Called on the driver's event thread, so dataAvailable() and the listener callbacks run there
     * unless an event executor is set.
     */
    public void serialEvent(SerialPortEvent event)
    {
      switch(event.getEventType())
      {
      case SerialPortEvent.DATA_AVAILABLE:
        dataAvailable();
        break;

      case SerialPortEvent.DSR:
      case SerialPortEvent.CD:
        raiseSignalChangedEvent();
        break;

      default:
        if( debug )
        {
          logger.log(Logger.LOG_DEBUG, "SerialPortListener() Port '" + portName + "' unexpected serial event " + event.getEventType());
        }
        break;
      }
    }
  }
}
