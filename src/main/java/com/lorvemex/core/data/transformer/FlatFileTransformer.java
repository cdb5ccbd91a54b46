/*
 * Transforms line-based text files: each input is wrapped in a FlatFile2XMLReader so its lines
 * arrive as XML, which a DefaultXMLTransformer built from the given transform then processes. No
 * batch size is passed to the reader, so the whole input becomes one XML document. Parameter and
 * close calls pass straight through to the inner transformer.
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
 * Flat file transformer.
 *
 */
public class FlatFileTransformer
        implements IDataTransformer
{

    /**
     * The single transformer that every operation delegates to.
     */
    private IDataTransformer xmlTransformer = null;

    @Deprecated
    public FlatFileTransformer(String transformFilename, InputStream transform)
            throws DataTransformException
    {
        this(new TransformFromStream(transformFilename, transform));
    }

    public FlatFileTransformer(ITransform transform)
            throws DataTransformException
    {
        this.xmlTransformer = new DefaultXMLTransformer(transform);
    }

    /**
     * @see IDataTransformer#transform(InputStream, OutputStream)
     */
    @Override
    public void
    transform(InputStream in, OutputStream out)
            throws DataTransformException
    {
        Reader flatFileTransformStream;
        try
        {
            // The stream form decodes input as UTF-8; an encoding failure surfaces as
            // DataTransformException.
            flatFileTransformStream = new FlatFile2XMLReader(in);
        } catch (UnsupportedEncodingException e)
        {
            throw new DataTransformException("Unsupported file encoding.", e);
        }
        // Output is encoded with the platform default charset; the writer is not closed, so out
        // stays open for the caller.
        Writer writer = new OutputStreamWriter(out);
        this.xmlTransformer.transform(flatFileTransformStream, writer);
        try
        {
            // Flushes characters still held in the writer's buffer so the transformed output
            // reaches out.
            writer.flush();
        } catch (IOException e)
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
        // The reader form cannot fail on encoding, so no try block is needed; flushing and closing
        // out is left to the caller.
        Reader flatFileTransformStream = new FlatFile2XMLReader(in);
        this.xmlTransformer.transform(flatFileTransformStream, out);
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
        // The field is always set by the constructors, so this check only guards against a failed
        // construction path.
        if (this.xmlTransformer != null)
        {
            this.xmlTransformer.close();
        }
    }
}
