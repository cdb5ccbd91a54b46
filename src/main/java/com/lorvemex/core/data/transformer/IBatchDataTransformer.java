package com.lorvemex.core.data.transformer;

import java.io.File;
import java.util.List;

/**
 * Batch counterpart of IDataTransformer, which it does not extend. Instead of writing to a stream,
 * transform splits one input file and returns the resulting files. Call setParameter before
 * transform, and clearParameters before the next file so earlier values are not passed on. Call
 * close last, since the transformer is dormant afterwards.
 */
public interface IBatchDataTransformer
{

    /**
     * Sets a transform parameter.
     *
     * @param name The parameter name
     * @param value The parameter value
     *
     * @throws DataTransformException If there is a problem setting the parameter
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
     */
    public void
    clearParameters()
            throws DataTransformException;

    /**
     * Split up file into batch according to the Batch XSL Transform file.
     *
     * @param fileName The input filename
     * @param inputFile The input data to transform
     *
     * @throws DataTransformException If there is a problem during the transform process
     */
    public List<File>
    transform(String fileName, File inputFile)
            throws DataTransformException;

    /**
     * Closes the transformer and any associated streams. After this method is called the transformer
     * is dormant.
     *
     * @throws DataTransformException If there is a problem closing the transformer
     */
    public void
    close()
            throws DataTransformException;
}
