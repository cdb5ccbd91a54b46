package com.lorvemex.core.data.transformer;

import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.utilities.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a basic utility for transforming batches of imported data to XML
 *
 */
public abstract class BatchingXMLTransformer implements IBatchDataTransformer
{
    private Reader rawReader;
    private IDataTransformer xmlTransformer = null;
    private ITransform transform;

    @Deprecated
    public BatchingXMLTransformer( String transformFilename, InputStream transform, Reader in ) throws DataTransformException
    {
        this( new TransformFromStream( transformFilename, transform ), in );
    }
    
    public BatchingXMLTransformer( ITransform transform, Reader in ) throws DataTransformException
    {
        this.rawReader = in;
        this.transform = transform;
    }

    @Deprecated
    protected abstract IDataTransformer createTransformer( String transformFilename, InputStream transform ) throws DataTransformException;
    protected abstract IDataTransformer createTransformer( ITransform transform ) throws DataTransformException;
    protected abstract BatchingReader wrapReader( Reader in );

    /**
     * This will write out each batch of XML data to its own file in the temporary directory
     * @param sourceName The name used as a prefix for the generated files
     * @param tempDir The temporary directory to write the files to
     * @return the list of the files generated.
     */
    @Override
    public List<File> transform(String sourceName, File tempDir ) throws DataTransformException
    {
        List<File> files = new ArrayList<File>(  );

        //Create the temporary directory if it does not exist.
        if(!tempDir.exists())
        {
            tempDir.mkdirs();
        }

        IDataTransformer xmlTransformer = getTransformer(  );
        BatchingReader batchReader = wrapReader( rawReader );

        // Each batch goes to its own uniquely named file, so the list holds one file per batch in
        // input order.
        while( batchReader.nextBatch(  ) )
        {
            File tempFile = new File( tempDir, sourceName + "_" + FileUtils.getUniqueFilename( "xml" ) );
            OutputStream out = null;

            try
            {
                out = new FileOutputStream( tempFile );

                // Added before the transform runs, so a file partly written by a failed transform
                // is still returned in the list.
                files.add( tempFile );

                // The writer is not flushed here; the output is only complete once the stream is
                // closed in the finally block.
                xmlTransformer.transform( batchReader, new OutputStreamWriter( out ) );
            }
            catch( FileNotFoundException e )
            {
                throw new DataTransformException( "Failed to find file: " + tempFile );
            }
            finally
            {
                try
                {
                    if( out != null )
                    {
                        // Errors while closing are ignored so they do not hide the transform
                        // result.
                        out.close();
                    }
                }
                catch( IOException e )
                {

                }
                out = null;
            }
        }

        return files;
    }

    /**
     * This will clear out all the parameters from the XSLT
     */
    @Override
    public void clearParameters() throws DataTransformException
    {
        IDataTransformer transformer = getTransformer();
        transformer.clearParameters();
    }

    /**
     * This will set an XSLT parameter on the XSLT which will then be used
     * in the transform.
     * @param name The name of the parameter to set.
     * @param value The value to set.
     */
    @Override
    public void setParameter(String name, Object value) throws DataTransformException
    {
        IDataTransformer transformer = getTransformer();
        transformer.setParameter( name, value );
    }

    @Override
    public void close( ) throws DataTransformException
    {
        if ( this.xmlTransformer != null )
        {
            this.xmlTransformer.close();
            // Cleared so a later call builds a new transformer instead of using a closed one.
            this.xmlTransformer = null;
        }
    }

    private IDataTransformer getTransformer() throws DataTransformException
    {
        if( xmlTransformer != null )
        {
            return xmlTransformer;
        }

        // Created lazily and reused across calls, so parameters set before transform() apply to
        // every batch until clearParameters or close.
        xmlTransformer = createTransformer( transform );

        return xmlTransformer;
    }
}
