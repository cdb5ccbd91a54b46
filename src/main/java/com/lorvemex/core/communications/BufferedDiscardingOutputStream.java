package com.lorvemex.core.communications;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffered output stream which discards any data still buffered when it is closed, instead of
 * flushing it, so closing a link never blocks on a port that cannot accept more output.
 */
public class BufferedDiscardingOutputStream extends BufferedOutputStream
{
  /**
   * @param out the underlying output stream
   * @param size the buffer size
   */
  public BufferedDiscardingOutputStream(OutputStream out, int size)
  {
    super(out, size);
  }

  /**
   * Discards the buffered data and closes the underlying stream.
   */
  public void close() throws IOException
  {
    // Zeroing the inherited count drops whatever is still buffered, so the inherited flush has
    // nothing to write and close only closes the underlying stream.
    count = 0;
    out.close();
  }
}
