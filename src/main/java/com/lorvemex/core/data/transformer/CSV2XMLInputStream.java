package com.lorvemex.core.data.transformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * This reads in CSV data from an input stream and outputs XML data with a
 * configurable batch size. The XML can then be read via the read(...) methods.
 * The client should call nextBatch(...) to move on to the next batch once the
 * current batch has been complete read in and is finished being processed.
 * 
 * 
 */
public class CSV2XMLInputStream extends BatchingReader
{
    private Reader reader;

    // file markup
    private char[] fileStartTag = { '<', 'f', 'i', 'l', 'e', '>' };
    private char[] fileEndTag = { '<', '/', 'f', 'i', 'l', 'e', '>' };
    private char[] rowStartTag = { '<', 'r', 'o', 'w', '>' };
    private char[] rowEndTag = { '<', '/', 'r', 'o', 'w', '>', '\n' };
    private char[] columnStartTag = { '<', 'c', 'o', 'l', 'u', 'm', 'n', '>' };
    private char[] columnEndTag = { '<', '/', 'c', 'o', 'l', 'u', 'm', 'n', '>' };
    private byte entityData[];
    private char windowsRowDelimiter = '\r';
    private char unixRowDelimiter = '\n';
    private char columnDelimiter = ',';

    // state flags
    private boolean inFile = false;
    private boolean inRow = false;
    private boolean inColumn = false;
    private boolean inStartFileTag = false;
    private boolean inStartRowTag = false;
    private boolean inStartColumnTag = false;
    private boolean inEndFileTag= false;
    private boolean inEndRowTag = false;
    private boolean inEndColumnTag = false;
    private boolean inQuotes = false;
    private boolean inEntity = false;
    private boolean eof = false;
    private boolean eob = false;
    private int pos = 0;
    private int nextChar = -1;
    private int lastChar = -1;
    private int rowCount = 0;
    private int totalRowCount = 0;
    private boolean treatQuoteAsNormal = false;
    private int batchSize = 0;

    public CSV2XMLInputStream(InputStream in) throws UnsupportedEncodingException
    {
        super();
        reader = new InputStreamReader( in, "UTF-8" );
    }
    
    public CSV2XMLInputStream(InputStream in, char columnDelimiter, 
        boolean treatQuoteAsNormal,
        int batchSize ) throws UnsupportedEncodingException
    {
        super();
        reader = new InputStreamReader( in, "UTF-8" );
        this.columnDelimiter = columnDelimiter;
        this.treatQuoteAsNormal = treatQuoteAsNormal;
        this.batchSize = batchSize;
    }

    public CSV2XMLInputStream(Reader in)
    {
        super();
        reader = in;
    }
    
    public CSV2XMLInputStream(Reader in, char columnDelimiter, 
        boolean treatQuoteAsNormal,
        int batchSize )
    {
        super();
        reader = in;
        this.columnDelimiter = columnDelimiter;
        this.treatQuoteAsNormal = treatQuoteAsNormal;
        this.batchSize = batchSize;
    }

    @Override
    public void close() throws IOException
    {
        // The underlying reader is closed only after the end of the input, so closing between
        // batches keeps the rest of the data.
        if( eof )
        {
            reader.close();
        }
    }

    /**
     * This will read the next character of XML data into the char buffer.
     * It returns 1 when a character was written, or -1 when there is no
     * more data in the current batch.
     */
    @Override
    public int read( char[] cbuf, int off, int len ) throws IOException
    {
        // Each call writes at most one character at cbuf[off] and returns 1, whatever len is.
        int returnVal = -1;

        // are we currently writing out the file start tag
        if( inStartFileTag )
        {
            // The flag is cleared when the last tag character is returned; pos is reset by the
            // next step that starts another tag.
            inStartFileTag = pos + 1 < fileStartTag.length;

            // get next char of fileStartTag
            returnVal = fileStartTag[ pos++ ];
        }
        // are we currently writing out the row start tag
        else if( inStartRowTag )
        {
            inStartRowTag = pos + 1 < rowStartTag.length;

            // get next char of rowStartTag
            returnVal = rowStartTag[ pos++ ];
        }
        // are we currently writing out the column start tag
        else if( inStartColumnTag )
        {
            inStartColumnTag = pos + 1 < columnStartTag.length;

            // get next char of columnStartTag
            returnVal = columnStartTag[ pos++ ];
        }
        // are we currently writing out the column end tag
        else if( inEndColumnTag )
        {
            // get next char of columnEndTag
            returnVal = columnEndTag[ pos++ ];

            // are we at the end of the end column tag
            if( pos >= columnEndTag.length )
            {
                inEndColumnTag = false;
                pos = 0;
            }
        }
        // are we currently writing out the row end tag
        else if( inEndRowTag )
        {
            // get next char of rowEndTag
            returnVal = rowEndTag[ pos++ ];

            // are we at the end of the end row tag
            if( pos >= rowEndTag.length )
            {
                inEndRowTag = false;
                pos = 0;
            }
        }
        // are we currently writing out the file end tag
        else if( inEndFileTag )
        {
            // get next char of fileEndTag
            returnVal = fileEndTag[ pos++ ];

            // are we at the end of the end file tag
            inEndFileTag = pos < fileEndTag.length;
        }
        // are we processing an entity
        else if( inEntity )
        {
            // get the next character
            returnVal = entityData[ pos++ ];

            // are we at the end of the entity
            inEntity = pos < entityData.length;
        }
        // are we currently in the start of the file
        else if( !inFile && !eof && !eob )
        {
            inFile = true;
            inStartFileTag = true;
            pos = 1;
            returnVal = fileStartTag[0];
        }
        // are we currently in the start of a row
        else if( !inRow && !eof && !eob && !checkEOB() && !checkEOF() )
        {
            inRow = true;
            inStartRowTag = true;
            pos = 1;
            returnVal = rowStartTag[0];
        }
        // are we currently in the start of a column
        else if( !inColumn && !eof && !eob )
        {
            inColumn = true;
            inStartColumnTag = true;
            pos = 1;
            returnVal = columnStartTag[0];
        }
        // are we at the end of the batch
        else if( eob )
        {
            // have we already sent an end file tag
            if( inFile )
            {
                inEndFileTag = true;
                inFile = false;
    
                // get next char of the file end tag
                pos = 1;
                returnVal = fileEndTag[0];
            }
            else
            {
                // already sent file end tag so return EOF
                return -1;
            }
        }
        else
        {
            // A nextChar of 0 means the last character was used; a leftover value from checkEOF or
            // the quote check is processed first.
            pos = 0;
    
            // do we need to read in the next character
            if( nextChar == 0 )
            {
                // get the next character
                nextChar = reader.read();
            }
    
            // are we at the end of the file
            if( nextChar != -1 )
            {
                // skip carriage returns
                if( nextChar == windowsRowDelimiter )
                {
                    // A carriage return is dropped and the following character, usually a newline,
                    // ends the row.
                    nextChar = reader.read();
                }
                // are we at the start of a quote or an escaped quote
                else if( nextChar == '"' && !treatQuoteAsNormal && 
                        ( lastChar == -1 || lastChar == columnDelimiter || lastChar == unixRowDelimiter || inQuotes ) )
                {
                    // get the next character
                    nextChar = reader.read();
    
                    // are we at an escaped quote
                    if( nextChar != '"' || treatQuoteAsNormal )
                    {
                        // toggle whether or not we are in an embedded quote
                        inQuotes = !inQuotes;
                    }
                    else if( !inQuotes )
                    {
                        // two quotes opening a field are an empty value unless a third quote follows
                        nextChar = reader.read();
                        inQuotes = nextChar == '"';
                    }
                }
            }
    
            // are we at the end of the file
            if( nextChar != -1 )
            {
                // are we at a column delimiter
                if( nextChar == columnDelimiter && !inQuotes )
                {
                    inEndColumnTag = true;
                    inColumn = false;
    
                    // get next char if columnEndTag
                    returnVal = columnEndTag[0];
                }
                // are we at the end of the row
                else if( ( nextChar == windowsRowDelimiter || nextChar == unixRowDelimiter ) && !inQuotes )
                {
                    inEndColumnTag = true;
                    inEndRowTag = true;
                    inColumn = false;
                    inRow = false;
                    rowCount++;
                    totalRowCount++;
                    returnVal = columnEndTag[0];
                }
                // are we at an embedded angle bracket
                else if( nextChar == '<' )
                {
                    // write out the escaped value
                    inEntity = true;
                    // Angle brackets and ampersands are turned into entities so the output stays
                    // well formed.
                    entityData = "&lt;".getBytes();
                    returnVal = entityData[0];
                }
                // are we at an embedded right angle bracket
                else if( nextChar == '>' )
                {
                    // write out the escaped value
                    inEntity = true;
                    entityData = "&gt;".getBytes();
                    returnVal = entityData[0];
                }
                // are we at an embedded ampersand
                else if( nextChar == '&' )
                {
                    // write out the escaped value
                    inEntity = true;
                    entityData = "&amp;".getBytes();
                    returnVal = entityData[0];
                }
                // is it a Char
                else if( ( nextChar == 0x9 ) ||
                         ( nextChar == 0xA ) ||
                         ( nextChar == 0xD ) || 
                         ( nextChar >= 0x20 && nextChar <= 0xD7FF ) ||
                         ( nextChar >= 0xD800 && nextChar <= 0xDFFF ) ||
                         ( nextChar >= 0xE000 && nextChar <= 0xFFFD ) ||
                         ( nextChar >= 0x10000 && nextChar <= 0x10FFFF ) )
                {
                    // write out character
                    returnVal = nextChar;
                }
                else
                {
                    // write out a space
                    returnVal = ' ';
                }
    
                // move pointer for next read to 1
                pos = 1;
                lastChar = nextChar;
                nextChar = 0;
            }
            // are we at the end of the file
            else
            {
                // have we already sent an end file tag
                if( inFile )
                {
                    // are we still in a column
                    if( inColumn )
                    {
                        // close column and row
                        inEndColumnTag = true;
                        inEndRowTag = true;
                    }
    
                    inEndFileTag = true;
                    inFile = false;
                    eof = true;
    
                    // get next char of the file end tag
                    pos = 1;
                    returnVal = fileEndTag[0];
                }
                else
                {
                    // already sent file end tag so return EOF
                    return -1;
                }
            }
        }

        // did we get anything to write out
        if( returnVal != -1 )
        {
            // copy to the output char array
            cbuf[ off ] = (char)returnVal;
            return 1;
        }
        else
        {
            return -1;
        }
    }
    
    /**
     * This skips any line breaks and checks whether the end of the input has been reached.
     * @return true if there is no more data other than line breaks.
     */
    private boolean checkEOF() throws IOException
    {
        nextChar = reader.read();
        
        while (nextChar != -1)
        {
            if (nextChar != windowsRowDelimiter && nextChar != unixRowDelimiter)
            {
                return false;
            }
            
            nextChar = reader.read();
        }
        
        // Trailing line breaks count as end of input, so blank lines at the end create no empty
        // row.
        eof = true;
        
        return true;
    }

    /**
     * This checks to see if the batch has been completely read - this is used
     * when reading each row of data so that we stop at a new row.
     * @return true of the current batch has been read.
     */
    private boolean checkEOB() throws IOException
    {
        // have we read at least this many rows for this batch
        if( batchSize != 0 && rowCount >= batchSize )
        {
            // move onto the next batch
            eob = true;
            // The row count is reset so the next batch counts from zero, while totalRowCount keeps
            // going.
            rowCount = 0;
            return true;
        }

        return false;
    }

    /**
     * This moves the reader onto the next batch - should only read the next batch
     * once the current batch has been completely read.
     * @return true if another batch of data is available.
     */
    @Override
    public boolean nextBatch()
    {
        // After end of input no further batch is given, so the caller's loop stops.
        if ( !eof )
        {
            eob = false;
            return true;
        }

        return false;
    }
}
