/*
 * Turns CSV text into XML in batches. It wraps the raw reader in a CSV2XMLInputStream and runs
 * each batch through a DefaultXMLTransformer built from the transform. The inherited transform
 * method writes each batch to its own temporary file.
 */
package com.lorvemex.core.data.transformer;

import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;

import java.io.InputStream;
import java.io.Reader;

/**
 * This will process an input stream of CSV data, converting it to batches of XML, processing each batch through an XSLT and outputting a temporary
 * file for each batch.
 */
public class BatchCSV2XMLTransformer extends BatchingXMLTransformer
{
    /**
     * The character that separates columns, handed on to CSV2XMLInputStream.
     */
    private char columnDelimiter;
    /**
     * When true, the CSV reader skips its quote handling, so a delimiter inside quotes still
     * splits the column.
     */
    private boolean treatQuoteAsNormal = false;
    /**
     * The number of rows in each batch. Zero means no limit, because CSV2XMLInputStream ends a
     * batch only when this value is nonzero and the row count has reached it.
     */
    private int batchSize;
    
    @Deprecated
    public BatchCSV2XMLTransformer( String transformFilename, InputStream transform, Reader in, char columnDelimiter, 
        boolean treatQuoteAsNormal,
        int batchSize ) throws DataTransformException
    {
        // Wraps the stream in a TransformFromStream and then delegates to the ITransform
        // constructor.
        this( new TransformFromStream( transformFilename, transform ), in, columnDelimiter, treatQuoteAsNormal, batchSize );
    }

    public BatchCSV2XMLTransformer( ITransform transform, Reader in, char columnDelimiter, 
        boolean treatQuoteAsNormal,
        int batchSize ) throws DataTransformException
    {
        // The CSV settings stored below are only read later, when wrapReader is called during
        // transform.
        super( transform, in );
        this.columnDelimiter = columnDelimiter;
        this.treatQuoteAsNormal = treatQuoteAsNormal;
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
        // Every call wraps the given reader in a new CSV2XMLInputStream, which starts with fresh
        // parsing state.
        return new CSV2XMLInputStream( in, columnDelimiter, treatQuoteAsNormal, batchSize );
    }
    
}
