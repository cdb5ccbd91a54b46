package com.lorvemex.core.utilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Exposes a Reader as bytes by encoding up to 8096 chars at a time with the platform default
 * charset.
 */
public class ReaderInputStream extends InputStream
{
  private Reader in;
  private char[] chunk = new char[8096];
  private InputStream buffer;
  /**
   * The first chunk is read eagerly so buffer is never null.
   */
  public ReaderInputStream(Reader reader) throws IOException
  {
    in = reader;
    readChunk();
  }
  public int read(  ) throws IOException
  {
    int r = buffer.read();
    if(r == -1)
    {
      readChunk();
      return buffer.read();
    }
    else
    {
      return r;
    }
  }
  /**
   * Keeps refilling until len bytes are copied or the reader ends; returns -1 only when the reader
   * ended before any byte was copied.
   */
  public int read(  byte[] b, int off, int len ) throws IOException
  {
    int read = 0;
    while(read < len)
    {
      int r = buffer.read(b, off + read, len - read);
      if(r == -1)
      {
        readChunk();
        r = buffer.read(b, off + read, len - read);
        if(r == -1)
          break;
      }
      read += r;
    }
    if(read == 0 && len > 0)
      return -1;
    else
      return read;
  }
  private void readChunk() throws IOException
  {
    int read = in.read(chunk);
    if(read == -1)
    {
      // end of the reader: leave an empty buffer
      buffer = new ByteArrayInputStream(new byte[0]);
      return;
    }
    // The split is on chars, not bytes; a character made of two chars (a surrogate pair) that the
    // chunk's end cuts takes its second half from the reader, so it is encoded whole.
    String text = new String(chunk, 0, read);
    if(Character.isHighSurrogate(chunk[read - 1]))
    {
      int next = in.read();
      if(next != -1)
        text += (char) next;
    }
    buffer = new ByteArrayInputStream(text.getBytes());
  }
}
