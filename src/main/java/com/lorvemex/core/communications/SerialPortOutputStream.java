package com.lorvemex.core.communications;

import com.lorvemex.core.utilities.DateUtils;

import gnu.io.SerialPort;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream for serial ports that takes care of flow control.
 */
public class SerialPortOutputStream extends FilterOutputStream
{
  /** Default timeout (ms). */
  public static final int DEFAULT_TIMEOUT = 5000;

  /** Serial port. */
  protected SerialPort serialPort;

  /** The amount of time(ms) to wait. */
  protected int timeout;

  /** xoff recevived */
  protected boolean xoffReceived = false;

  /**
   * Creates SerialPortOutputStream with the given timeout
   *
   * @param serialPort serial port
   * @param out output stream to the serial port
   * @param timeout timeout (ms) to wait for CTS or XON during output
   */
  public SerialPortOutputStream(SerialPort serialPort, OutputStream out, int timeout)
  {
    super(out);
    this.serialPort = serialPort;
    this.timeout = timeout;
  }

  /**
   * Creates SerialPortOutputStream with a default timeout of 5000ms
   *
   * @param serialPort serial port
   * @param out output stream to the serial port
   */
  public SerialPortOutputStream(SerialPort serialPort, OutputStream out)
  {
    this(serialPort, out, DEFAULT_TIMEOUT);
  }

  /**
   * Only the single-byte write is overridden, so FilterOutputStream's array writes pass through
   * here, and the readiness check runs once per byte.
   */
  public void write(int b) throws IOException
  {
    try
    {
      waitForOutputReady();
    }
    catch(IOException ioe)
    {
      throw ioe;
    }

    super.write(b);
  }

  /**
   * Receive xoff
   */
  public void xoffReceived()
  {
    // Set from the receive thread and polled by a writing thread; the field is not volatile, so
    // the writer is not guaranteed to see the change promptly.
    xoffReceived = true;
  }

  /**
   * Receive xon
   */
  public void xonReceived()
  {
    xoffReceived = false;
  }

  /**
   * Flushes the OutputStream.
   *
   * @throws IOException if an I/O error occurs.
   */
  public void flush() throws IOException
  {
    try
    {
      waitForOutputReady();
    }
    catch(IOException ioe)
    {
      throw ioe;
    }

    super.flush();
  }

  /**
   * Waits until the serial port indicates its ready.
   *
   * @throws IOException error
   */
  private void waitForOutputReady() throws IOException
  {
    try
    {
      // The mode is read from the port on every call, so a change made after this stream was
      // created still takes effect. RTS/CTS is checked first; XON/XOFF is checked only when
      // hardware output flow control is off.
      if( (serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_RTSCTS_OUT) != 0 )
      {
        if( !serialPort.isCTS() )
        {
          long startTime = System.currentTimeMillis();
          while( !serialPort.isCTS() &&
                 !DateUtils.testTimeout(startTime, System.currentTimeMillis(), timeout))
          {
            try
            {
              // Polls every 10 ms until CTS rises or the timeout, 5000 ms by default, passes;
              // interrupts are ignored.
              Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
            }
          }

          // Checked once more after the loop, so a CTS that rises right at the timeout still lets
          // the write go ahead.
          if( !serialPort.isCTS() )
          {
            throw new IOException("Timed out waiting for Clear to Send");
          }
        }
      }
      else if( (serialPort.getFlowControlMode() & SerialPort.FLOWCONTROL_XONXOFF_OUT) != 0 )
      {
        if( xoffReceived )
        {
          long startTime = System.currentTimeMillis();
          while( xoffReceived &&
                 !DateUtils.testTimeout(startTime, System.currentTimeMillis(), timeout))
          {
            try
            {
              Thread.sleep(10);
            }
            catch(InterruptedException e)
            {
            }
          }

          if( xoffReceived )
          {
            throw new IOException("Timed out waiting for XON");
          }
        }
      }
    }
    catch(IOException ioe)
    {
      throw ioe;
    }
   catch(Throwable t)
   {
     // Other failures from the driver are turned into IOException so callers deal with a single
     // exception type; the original cause is not attached.
     throw new IOException(t.getMessage());
   }
  }
}
