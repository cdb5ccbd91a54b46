package com.lorvemex.core.data.transformer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Top level interface to Data Transfromers. This interface has been based on the
 * TrAX Standard Transform API. This class provides a single access to
 * applications, without requiring the application to care what type of source and
 * result is available. Application may have multiple type of files (e.g. CSV,
 * flat file etc) that must be processed. In these cases there should be an
 * implemention of {@link IDataTransformer} for each file type. These 
 * implementations should provide a common interface for access.
 * 
 */
public interface IDataTransformer
    {
    /**
     * Sets a transform parameter.
     *
     * @param name  The parameter name
     * @param value The parameter value
     *
     * @throws DataTransformException If there is a problem setting the parameter
     *
     */
    public void
    setParameter(String name, Object value)
        throws DataTransformException;

    /**
     * Clears all parameters. This method should be used to reset the parameters to be passed to the
     * next transform.
     *
     * @see #setParameter(String, Object)
     *
     * @throws DataTransformException If there is a problem setting the parameter
     *
     */
    public void
    clearParameters()
        throws DataTransformException;

    /**
     * Transforms the input stream and writes the result to the output stream.
     *
     * @param in    The input stream
     * @param out   The output stream
     *
     * @throws DataTransformException If there is a problem during the transform process
     *
     */
    public void
    transform(InputStream in, OutputStream out)
        throws DataTransformException;

    /**
     * Transforms the input stream and writes the result to the writer.
     * It is the callers responsibility to flush and close the writer when the transform has
     * completed.
     *
     * @param in    The reader
     * @param out   The writer
     *
     * @throws DataTransformException If there is a problem during the transform process
     *
     */
    public void
    transform(Reader in, Writer out)
        throws DataTransformException;

    /**
     * Closes the transformer and any associated streams. After this method is called the transformer
     * is dormant.
     *
     * @throws DataTransformException If there is a problem closing the transformer
     *
     */
    public void
    close()
        throws DataTransformException;
    }
