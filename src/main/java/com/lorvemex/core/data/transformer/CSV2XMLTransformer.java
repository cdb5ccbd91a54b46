/*
 * Converts CSV input to XML with CSV2XMLInputStream, then runs that XML through a
 * DefaultXMLTransformer built from the given transform. Both transform overloads wrap the input in
 * the same kind of reader using the current column delimiter, so setColumnDelimiter must be called
 * before transform to take effect. Parameter and close calls go straight to the inner transformer.
 */
package com.lorvemex.core.data.transformer;

import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * CSV Flat file transformer.
 *
 */
public class CSV2XMLTransformer
	implements IDataTransformer
	{
	//
	// Members
	//

	private IDataTransformer xmlTransformer = null;

    /**
     * Read afresh at each transform call and passed to the new CSV2XMLInputStream; defaults to a
     * comma.
     */
    private char columnDelimiter = ',';

    //
	// Constructors
	//

	@Deprecated
	public CSV2XMLTransformer(String transformFilename, InputStream transform)
		throws DataTransformException
		{
		this(new TransformFromStream(transformFilename, transform));
		}

	public CSV2XMLTransformer(ITransform transform)
		throws DataTransformException
		{
		// Every operation delegates to this inner transformer; this class adds only the CSV-to-XML
		// conversion of the input.
		this.xmlTransformer = new DefaultXMLTransformer(transform);
		}

	//
	// Public Methods
	//

	/**
	 * @see IDataTransformer#transform(InputStream, OutputStream)
	 */
	@Override
	public void
	transform(InputStream in, OutputStream out)
		throws DataTransformException
		{
		Reader csvTransformStream;
		try
			{
			// Building the reader from a byte stream can fail on the character encoding, which is
			// rethrown as DataTransformException with the cause kept.
			csvTransformStream = new CSV2XMLInputStream(in, this.columnDelimiter, false, 0);
			}
		catch (UnsupportedEncodingException e)
			{
			throw new DataTransformException("Unsupported file encoding.", e);
			}

		// Uses the platform default charset and is never closed here, so the caller's OutputStream
		// stays open.
		Writer writer = new OutputStreamWriter(out);
		this.xmlTransformer.transform(csvTransformStream, writer);
		try
			{
			// Without this flush, characters still buffered in the writer would never reach out.
			writer.flush();
			}
		catch (IOException e)
			{
			throw new DataTransformException("Unable to write output.", e);
			}
		}

	/**
	 * @see IDataTransformer#transform(Reader, Writer)
	 */
	@Override
	public void
	transform(Reader in, Writer out)
		throws DataTransformException
		{
		// Unlike the stream overload, the writer is neither wrapped nor flushed; the caller must
		// flush and close it.
		Reader csvTransformStream = new CSV2XMLInputStream(in, this.columnDelimiter, false, 0);
		this.xmlTransformer.transform(csvTransformStream, out);
		}

	/**
	 * @see IDataTransformer#clearParameters()
	 */
	@Override
	public void
	clearParameters()
		throws DataTransformException
		{
		this.xmlTransformer.clearParameters();
		}

	/**
	 * @see IDataTransformer#setParameter(String, Object)
	 */
	@Override
	public void
	setParameter(String name, Object value)
		throws DataTransformException
		{
		this.xmlTransformer.setParameter(name, value);
		}

	/**
	 * @see IDataTransformer#close()
	 */
	@Override
	public void
	close()
		throws DataTransformException
		{
		if (this.xmlTransformer != null)
			{
			this.xmlTransformer.close();
			}
		}

    public char
    getColumnDelimiter()
        {
        return this.columnDelimiter;
        }

    public void
    setColumnDelimiter(char columnDelimiter)
        {
        this.columnDelimiter = columnDelimiter;
        }
	}
