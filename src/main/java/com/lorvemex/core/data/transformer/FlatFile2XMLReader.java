/*
 * Presents a line-based text source as XML by wrapping each line in a line element inside a file
 * element. Characters are pulled from the underlying reader one at a time into a fixed buffer,
 * escaped for XML and drained into the caller's array by read. With a positive batch size, read
 * reports end of stream after that many lines with the file element closed. nextBatch then re-arms
 * the reader for the next document until the source itself is exhausted.
 */
package com.lorvemex.core.data.transformer;

import com.lorvemex.core.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.CharBuffer;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Reads a flat file and produces XML for the purpose of being transformed by
 * {@link FlatFileTransformer}. Each line of the file is wrapped in a line element
 * inside a file element. When a batch size is given, each batch of that many rows
 * results in a complete XML file; {@link #nextBatch()} starts the next one.
 *
 * @see FlatFileTransformer
 */
public class FlatFile2XMLReader
        extends BatchingReader
{

    private static final Logger logger = Logger.getLogger(FlatFile2XMLReader.class);

    private Reader reader;

    private static final String FILE_START = "<file>";
    private static final String FILE_END = "</file>";

    private static final String LINE_START = "<line>";
    private static final String LINE_END = "</line>";

    /**
     * Room kept free in the buffer so a line end and a file end can still be appended: 7 + 7 = 14
     * characters.
     */
    private static final int BUFFER_SPACE = FILE_END.length() + LINE_END.length();

    private static final char CR = '\r';
    private static final char LF = '\n';

    private int batchSize = 0;
    private boolean eof = false;
    private boolean eob = false;
    private boolean lineStarted = false;
    private int rowCount = 0;
    /**
     * Holds generated XML waiting to be read; between fills it is in read mode (flipped).
     */
    private CharBuffer buffer = CharBuffer.allocate(4096);

    public FlatFile2XMLReader(InputStream in)
            throws UnsupportedEncodingException
    {
        // Byte input is always decoded as UTF-8.
        this(new InputStreamReader(in, "UTF-8"));
    }

    public FlatFile2XMLReader(InputStream in, int batchSize)
            throws UnsupportedEncodingException
    {
        this(new InputStreamReader(in, "UTF-8"), batchSize);
    }

    public FlatFile2XMLReader(Reader in)
    {
        this(in, 0);
    }

    public FlatFile2XMLReader(Reader in, int batchSize)
    {
        this.reader = in;
        this.batchSize = batchSize;

        // Primes the buffer with the opening file tag and flips it, so the first read returns that
        // tag before any data.
        this.buffer.append(FILE_START);
        this.buffer.flip();
    }

    @Override
    public void close() throws IOException
    {
        // The underlying reader is closed only once end of input has been reached; closing earlier
        // leaves it open.
        if (this.eof)
        {
            reader.close();
        }
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        int startOff = off;
        int read = 0;

        while (len > 0)
        {
            if (this.buffer.hasRemaining())
            {
                // Copies as much buffered XML as fits; the loop keeps refilling until len is used
                // up or end of input or end of batch is hit.
                int l = Math.min(len, buffer.limit() - buffer.position());
                if (l > 0)
                {
                    buffer.get(cbuf, off, l);
                    off += l;
                    read += l;
                    len -= l;
                }
            }
            else if (this.eof || this.eob)
            {
                break;
            }
            else
            {
                // Refill step: only reached when the buffer is fully drained, so clear discards
                // nothing unread.
                this.buffer.clear();

                int c = reader.read();
                if (c == -1)
                {
                    eof = true;

                    if (lineStarted)
                    {
                        this.buffer.append(LINE_END);
                    }

                    this.buffer.append(FILE_END);
                    this.buffer.flip();
                }
                else
                {
                    if (!lineStarted)
                    {
                        this.buffer.append(LINE_START);
                        lineStarted = true;
                    }

                    charLoop:
                    do
                    {
                        switch (c)
                        {
                            // Carriage returns are dropped, so CRLF and LF line endings give the
                            // same output.
                            case CR:
                                break;
                            case LF:
                                this.buffer.append(LINE_END);
                                lineStarted = false;

                                this.rowCount++;

                                // Example with batchSize 2: after the second line feed the file
                                // element is closed and eob set, so read returns -1 once the
                                // buffer drains.
                                if (batchSize > 0 && rowCount >= batchSize)
                                {
                                    eob = true;
                                    this.buffer.append(FILE_END);
                                }
                                break;
                            default:
                                // Control characters below space other than line feed, tab
                                // included, are silently dropped.
                                if (c >= 0x20)
                                {
                                    // escapeXml may turn one character into an entity such as
                                    // &amp;, which is why the free-space check follows the append.
                                    String s = StringEscapeUtils.escapeXml(Character.toString((char) c));
                                    this.buffer.append(s);
                                    // Stop while there is still room for the closing tags
                                    if (this.buffer.limit() - this.buffer.position() < BUFFER_SPACE)
                                    {
                                        // Stops the fill mid-line with lineStarted still true, so
                                        // the next fill continues the same line element without a
                                        // new opening tag.
                                        break charLoop;
                                    }
                                }
                                break;
                        }

                        if (c == LF)
                        {
                            // A line feed ends the fill after one line, so the batch check above
                            // runs before any further character is read.
                            break;
                        }
                    } while ((c = reader.read()) != -1);

                    if (c == -1)
                    {
                        eof = true;

                        if (lineStarted)
                        {
                            this.buffer.append(LINE_END);
                        }

                        this.buffer.append(FILE_END);
                    }

                    this.buffer.flip();
                }
            }
        }
        if (logger.isDebugEnabled())
        {
            if (read > 0)
            {
                // Debug tracing writes each returned chunk, or the end marker, to standard output.
                System.out.println("> " + new String(cbuf, startOff, read));
            }
            else if (eof)
            {
                System.out.println(">EOF");
            }
            else if (eob)
            {
                System.out.println(">EOB");
            }
        }
        // Returns -1 only when nothing was copied in this call; a partial chunk is returned first
        // and -1 comes on the next call.
        if (read == 0 && (eof || eob))
        {
            return -1;
        }
        else
        {
            return read;
        }
    }

    @Override
    public boolean nextBatch()
    {
        if (!this.eof)
        {
            this.eob = false;
            this.rowCount = 0;
            this.buffer.clear();
            this.buffer.append(FILE_START);
            this.buffer.flip();
            return true;
        }
        else
        {
            return false;
        }
    }
}
