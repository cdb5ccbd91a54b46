package com.lorvemex.core.data.transformer;

import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.ITransformKey;
import com.lorvemex.core.data.transform.ITransformServer;
import com.lorvemex.core.data.transform.TransformKey;
import com.lorvemex.core.data.transform.TransformServer;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

/**
 * Utility class that resolves xsl transform relative paths in a specific process set context.
 * Files are looked up in the current process set context, then its parent context, then
 * without a process set, using the folling syntax: <i>lorvemex:somefolder/somefile.xsl</i>.
 *
 */
public class LorvemexURIResolver
    implements URIResolver
    {
    //
    // Class Members
    //

    private static final Logger logger = Logger.getLogger(LorvemexURIResolver.class);

    //
    // Members
    //

    private String parentProcessSet;
    /**
     * Tried first, before parentProcessSet and before the lookup with no process set.
     */
    private String processSet;
    private ITransformServer transformServer;

    //
    // Constructors
    //

    public LorvemexURIResolver(String parentProcessSet, String processSet)
        {
        this.parentProcessSet = parentProcessSet;
        this.processSet = processSet;

        // The server is fetched once here, so every resolve call on this instance uses the same
        // server.
        this.transformServer = TransformServer.getServer();
        }

    //
    // Public Methods
    //

    /**
     * @see URIResolver#resolve(String, String)
     */
    @Override
    public Source
    resolve(String href, String base)
        throws TransformerException
        {
        // A null Source tells the XSL processor to fall back to its own resolution. That happens
        // for non-lorvemex hrefs and for every failure below.
        Source result = null;

        // Only hrefs with this exact, case-sensitive prefix are resolved here. The base argument
        // is used only in log messages, never in the lookup.
        if (href.startsWith("lorvemex:"))
            {
            // For example, "lorvemex:somefolder/somefile.xsl" gives "somefolder/somefile.xsl".
            String filePath = href.substring("lorvemex:".length());
            ITransform transform = null;

            // Try resolving the file in the current process set
            if (StringUtils.notEmpty(this.processSet))
                {
                transform = this.getTransform(this.transformServer, this.processSet, filePath);
                }

            // If we couldn't resolve in current process set then try parent process set
            if ((transform == null) && StringUtils.notEmpty(this.parentProcessSet))
                {
                transform = this.getTransform(this.transformServer, this.parentProcessSet, filePath);
                }

            // If we couldn't resolve then default to no process set
            if (transform == null)
                {
                // A null process set asks for the transform with no process set. This is always
                // the last fallback, even when both process sets are empty.
                transform = this.getTransform(this.transformServer, null, filePath);
                }

            // If we found the transfrom then obtain a stream for it
            if (transform != null)
                {
                try
                    {
                    logger.log(Logger.LOG_DEBUG, String.format("Resolved transform href: %s Base: %s Transform name: %s",
                                                            href, base, transform.getName()));

                    // The transform name becomes the system id, which the processor uses in
                    // messages and as the base for relative references inside this stylesheet.
                    result = new StreamSource(transform.getInputStream(),
                                              transform.getName());
                    }
                catch (IOException ex)
                    {
                    // An unopenable stream is logged and treated as unresolved instead of being
                    // thrown as a TransformerException.
                    logger.log(Logger.LOG_ERROR, String.format("Failed to open stream for transform: %s",
                                                           transform.getName()), ex);
                    }
                }
            else
                {
                logger.log(Logger.LOG_ERROR, String.format("Failed to resolve transform: %s Base: %s", href, base));
                }
            }
        else
            {
            logger.log(Logger.LOG_DEBUG, String.format("Skipping lorvemex transform resolution for href: %s Base: %s",
                                                   href, base));
            }

        return result;
        }

    //
    // Non-Public Methods
    //

    /**
     * Gets the transform with the specified file path based on the specified process set.
     *
     * @param server the transform server
     * @param processSet the process set
     * @param filePath the file path
     *
     * @return the transform or null if not found
     */
    private ITransform
    getTransform(ITransformServer server, String processSet, String filePath)
        {
        ITransform transform = null;

        try
            {
            ITransformKey transformKey = TransformKey.createKeyFromPath(filePath, processSet);
            // The transform is loaded with a read lock.
            transform = server.load(transformKey, LockType.READ_LOCK);
            }
        catch (DatabaseException ex)
            {
            // A database error counts as not found, so resolve moves on to the next fallback. The
            // exception itself is not logged.
            transform = null;
            }

        return transform;
        }
    }
