package com.lorvemex.core.data.transformer;

import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.Pool;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Applies one XSL transform to XML input. Compiled Transformers are pooled by the transform's
 * system id and shared between instances. An instance holds one Transformer from its first use
 * until close().
 */
public class DefaultXMLTransformer
    implements IDataTransformer
    {
    //
    // Members
    //

    private static Logger log = Logger.getLogger(DefaultXMLTransformer.class.getName());

    /** maximum idle time of items in the pool. This is set to 5 minutes for development,
     * otherwise 12 hours.
     */
    private static final int MAX_IDLE_TIME = PropertyRegistry.getCoreConfigs().getDevelopmentMode() ?
                                                5 * 60 * 1000 : 12 * 60 * 60 * 1000;

    /** Transformer pool */
    private static Pool<Transformer> transformerPool = new Pool<Transformer>(MAX_IDLE_TIME, 2 * MAX_IDLE_TIME);

    /**
     * Each instance has its own factory. It gets a URI resolver and an error listener just before
     * the XSL is compiled.
     */
    private TransformerFactory tFactory = TransformerFactory.newInstance();

    /**
     * Null until getTrans() fetches or compiles a transformer, and null again after close().
     */
    private Transformer trans = null;

    /**
     * Set only by DefaultErrorListener while the XSL is compiled. If it is non-null, close() does
     * not return the transformer to the pool.
     */
    private TransformerException transException = null;

    private ITransform transform = null;

    /**
     * The XSL source opened for compilation. It stays open until close().
     */
    private InputStream stream = null;

    /** {@link #setApplicationDataHome(String)} */
    private String applicationDataHome = null;

    //
    // Constructors
    //

    /**
     *  The XSL to transform the XML is passed as an input stream and a filename. The filename is used to
     *  reference the transform in the transform cache.
     *
     * @param   filename    the name of the xsl stream tranform file.
     * @param   transform   input stream contagning xsl file data.
     * @throws  DataTransformException  if an error occurs initialising the transformer.
     */
    public DefaultXMLTransformer(String filename, InputStream transform)
        throws DataTransformException
        {
        this.transform = new TransformFromStream(filename, transform);
        }

    public DefaultXMLTransformer(ITransform transform)
        throws DataTransformException
        {
        this.transform = transform;
        }

    //
    // Public Methods
    //

    /**
     * Sets the application data home folder.
     * This defaults to the application data home of the property registry if not set
     *
     * @param folder the application data home folder
     */
    public void setApplicationDataHome(String folder)
        {
        this.applicationDataHome = folder;
        }

    /**
     * Parses the whole input into a DOM, so all of it is held in memory. Namespace awareness is
     * off by default in DocumentBuilderFactory, and XSL matches on namespaced elements need it.
     * Any failure, including a parse error, becomes a DataTransformException.
     */
    private DOMSource buildDOMSource(InputSource source)
        throws DataTransformException
        {
        try
            {
            // Create a namespace aware document builder.
            DocumentBuilderFactory dbfac = XMLUtils.createDocumentBuilderFactory();
            dbfac.setNamespaceAware(true);
            DocumentBuilder  docBuilder = dbfac.newDocumentBuilder();

            // Create a DOMSource object for the incoming XML
            Document doc = docBuilder.parse(source);
            return new DOMSource(doc);
            }
        catch (Exception e)
            {
            throw new DataTransformException("Failed to create dom source", e);
            }
        }

    /**
     * @see IDataTransformer#transform(InputStream, OutputStream)
     */
    @Override
    public void
    transform(InputStream in, OutputStream out)
        throws DataTransformException
        {
        this.transform(this.buildDOMSource(new InputSource(in)),  new StreamResult(out));
        }

    /**
     * @see IDataTransformer#transform(Reader, Writer)
     */
    @Override
    public void
    transform(Reader in, Writer out)
        throws DataTransformException
        {
        this.transform(this.buildDOMSource(new InputSource(in)),  new StreamResult(out));
        }

    /**
     * Common transform method
     *
     * @param in    the input source
     * @param out   the output result
     */
    protected void
    transform(final Source in, final Result out)
        throws DataTransformException
        {
        // Per-call lists, so errors from an earlier transform on the same pooled transformer are
        // not reported again.
        final List<TransformerException> errors   = new ArrayList<TransformerException>();
        final List<TransformerException> warnings = new ArrayList<TransformerException>();

        try
            {
            this.getTrans();
            // The listener only records and never rethrows, so the transform can keep going past
            // an error. The errors are checked after transform() returns.
            this.trans.setErrorListener(new ErrorListener()
                {
                /**
                 * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
                 */
                @Override
                public void
                error(TransformerException ex)
                    throws TransformerException
                    {
                    errors.add(ex);
                    }

                /**
                 * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
                 */
                @Override
                public void
                fatalError(TransformerException ex)
                    throws TransformerException
                    {
                    errors.add(ex);
                    }

                /**
                 * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
                 */
                @Override
                public void
                warning(TransformerException ex)
                    throws TransformerException
                    {
                    warnings.add(ex);
                    }
                });

            this.trans.transform(in, out);
            // Everything is logged before throwing, because only the first error becomes the cause
            // of the exception.
            this.logWarningsAndErrors(warnings, errors);

            // Throw an exception if there are errors
            if (!errors.isEmpty())
                {
                throw new DataTransformException(errors.get(0));
                }
            }
        catch (TransformerException e)
            {
            // Logs whatever the listener collected before the exception stopped the transform.
            logWarningsAndErrors(warnings, errors);
            throw new DataTransformException("Failed to transform XML stream, filename='"
                                                 + this.transform.getSystemId() + "'", e);
            }
        }

    /**
     * Logs any warnings or errors occurring during transform.
     *
     * @param warnings  the warnings list.
     * @param errors    the errors list.
     */
    private void
    logWarningsAndErrors(List<TransformerException> warnings, List<TransformerException> errors)
        {
        // Log warnings
        if (!warnings.isEmpty())
            {
            log.log(Logger.LOG_WARNING, "Warnings occurred during transform.");

            for (TransformerException ex : warnings)
                {
                log.log(Logger.LOG_WARNING, ex.getLocationAsString() + " - " + ex.getMessage());
                }
            }

        // Log errors
        if (!errors.isEmpty())
            {
            log.log(Logger.LOG_ERROR, "Errors occurred during transform.");

            for (TransformerException ex : errors)
                {
                log.log(Logger.LOG_ERROR, ex.getLocationAsString() + " - " + ex.getMessage());
                }
            }
        }

    /**
     * @see IDataTransformer#clearParameters()
     */
    @Override
    public void
    clearParameters()
        throws DataTransformException
        {
        // Clear the parameters
        if (this.trans != null)
            {
            // Before first use there is nothing to clear. A pooled transformer was already reset
            // in close().
            this.trans.clearParameters();
            }
        }

    /**
     * @see IDataTransformer#setParameter(String, Object)
     */
    @Override
    public void
    setParameter(String name, Object value)
        throws DataTransformException
        {
        // getTrans() may compile the XSL here, so setting a parameter before any transform loads
        // the transform file.
        try
            {
            // Set the parameter
            this.getTrans().setParameter(name, value);
            }
        catch (TransformerConfigurationException e)
            {
            throw new DataTransformException("Failed to set up XML transform, filename='"
                                                 + this.transform.getSystemId() + "', parameter='" + name + "'", e);
            }
        }

    /**
     * @see IDataTransformer#close()
     */
    @Override
    public void
    close()
        throws DataTransformException
        {
        // Reset the transformer to prepare for re-use (if necessary)
        if (this.trans != null)
            {
            // reset() restores the transformer to its newly created state. This drops parameters
            // and the per-call error listener so the next user of the pooled instance does not
            // inherit them.
            this.trans.reset();

            // Return the transformer to the pool if it is not broken and there is a file name
            if ((this.transform.getSystemId() != null) &&
                (this.transException == null))
                {
                // The system id is the pool key, so without one the transformer is not pooled.
                // Errors raised during transform() go to the per-call lists, not transException,
                // so they do not stop pooling.
                transformerPool.put(this.transform.getSystemId(), this.trans);
                }
            }

        // Clear the transformer
        this.trans = null;

        // Close the stream
        FileUtils.safeClose(this.stream);
        // After close the instance can be used again; the next call fetches or compiles a fresh
        // transformer.
        this.stream = null;
        }

    /**
     *  Returns a transform and sets parameters.
     *
     * @return  the transform.
     * @throws  TransformerConfigurationException if there is a problem setting up the transformer.
     */
    private Transformer
    getTrans()
        throws TransformerConfigurationException
        {
        // Reused within this instance until close().
        if (this.trans == null)
            {
            // Without a system id there is no pool key, so the XSL is compiled every time.
            if (this.transform.getSystemId() != null)
                {
                // Lookup an existing transformer from the cache
                this.trans = transformerPool.get(this.transform.getSystemId());
                }

            if (this.trans == null)
                {
                if(this.applicationDataHome == null)
                    {
                    this.applicationDataHome = PropertyRegistry.getApplicationDataHome();
                    }

                // The resolver and listener are set on the factory because they act during
                // compilation, for example when resolving included or imported stylesheets.
                this.tFactory.setURIResolver(new LorvemexURIResolver(PropertyRegistry.getParentProcessSet(), PropertyRegistry.getProcessSet()));
                this.tFactory.setErrorListener(new DefaultErrorListener());
                // Cleared so an error from an earlier compile on this factory does not fail this
                // one.
                this.transException = null;

                try
                    {
                    // Kept in a field and closed in close(), not here.
                    this.stream = this.transform.getInputStream();
                    }
                catch (IOException e)
                    {
                    throw new TransformerConfigurationException("Failed to open stream for transform: " + this.transform.getSystemId(), e);
                    }

                this.trans = this.getNewTransform();
                }
            }

        return this.trans;
        }

    private Transformer
    getNewTransform()
        throws TransformerConfigurationException
        {
        // The system id is passed as the base URI, so relative references in the XSL resolve
        // against it.
        Transformer newTransform = this.tFactory.newTransformer(new StreamSource(this.stream, this.transform.getSystemId()));

        // Check newTransform and the transException.
        if (newTransform == null)
            {
            throw new TransformerConfigurationException("Failed to create transformer for transform file: " + this.transform.getSystemId(), this.transException);
            }
        else if (this.transException != null)
            {
            throw new TransformerConfigurationException(this.transException);
            }

        return newTransform;
        }

    /**
     * Records the last compile error in the enclosing instance; warnings are only logged.
     */
    private class DefaultErrorListener
        implements ErrorListener
        {
        /**
         * @see javax.xml.transform.ErrorListener#error(javax.xml.transform.TransformerException)
         */
        @Override
        public void
        error(TransformerException exception)
            throws TransformerException
            {
            transException = exception;
            }

        /**
         * @see javax.xml.transform.ErrorListener#fatalError(javax.xml.transform.TransformerException)
         */
        @Override
        public void
        fatalError(TransformerException exception)
            throws TransformerException
            {
            transException = exception;
            }

        /**
         * @see javax.xml.transform.ErrorListener#warning(javax.xml.transform.TransformerException)
         */
        @Override
        public void
        warning(TransformerException exception)
            throws TransformerException
            {
            log.log(Logger.LOG_WARNING, exception.getLocationAsString() + " - " + exception.getMessage());
            }
        }
    }
