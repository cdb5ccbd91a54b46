/*
 * Runs flat-file input through an XML transform in batches. It wraps the raw reader in a
 * FlatFile2XMLReader and gives each batch to a DefaultXMLTransformer. The inherited transform
 * method writes each batch to its own temporary file.
 */
package com.lorvemex.core.data.transformer;

import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;

import java.io.InputStream;
import java.io.Reader;

/**
 * This will process a flat file through an XML Transform.
 */
public class BatchFlatFileXMLTransformer extends BatchingXMLTransformer
{
    /**
     * Passed unchanged to FlatFile2XMLReader whenever a reader is wrapped.
     */
    private int batchSize;
    
    @Deprecated
    public BatchFlatFileXMLTransformer( String transformFilename, InputStream transform, Reader in, int batchSize ) throws DataTransformException
    {
        // Turns the stream and its name into a TransformFromStream, then delegates.
        this( new TransformFromStream( transformFilename, transform ), in, batchSize );
    }

    public BatchFlatFileXMLTransformer( ITransform transform, Reader in, int batchSize ) throws DataTransformException
    {
        super( transform, in );
        this.batchSize = batchSize;
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.data.transformer.BatchingXMLTransformer#createTransformer(java.lang.String, java.io.InputStream)
     */
    @Override
    protected IDataTransformer createTransformer( String transformFilename, InputStream transform ) throws DataTransformException
    {
        return new DefaultXMLTransformer( new TransformFromStream( transformFilename, transform ) );
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.data.transformer.BatchingXMLTransformer#createTransformer(com.lorvemex.core.data.transform.ITransform)
     */
    @Override
    protected IDataTransformer createTransformer( ITransform transform ) throws DataTransformException
    {
        return new DefaultXMLTransformer( transform );
    }

    /* (non-Javadoc)
     * @see com.lorvemex.core.data.transformer.BatchingXMLTransformer#wrapReader(java.io.Reader)
     */
    @Override
    protected BatchingReader wrapReader( Reader in )
    {
        // Every call returns a new FlatFile2XMLReader over the given reader.
        return new FlatFile2XMLReader( in, batchSize );
    }
}
