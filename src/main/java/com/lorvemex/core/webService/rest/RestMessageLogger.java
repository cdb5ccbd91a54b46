/*
 * Writes REST message bodies to timestamped files under the application home's
 * WebServiceTransforms directory, for debugging. One shared instance serves all callers. Each call
 * first checks the logger named after DefaultRestServiceInvoker and then a per-service logger
 * derived from the endpoint URL path. A file is written only when both have debug enabled. Every
 * error while writing is absorbed, so logging cannot make a service call fail.
 */
package com.lorvemex.core.webService.rest;

import com.lorvemex.core.utilities.BaseFileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.webService.epr.IRestEndpoint;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

class RestMessageLogger
    {
    /**
     * Each thread gets its own formatter, since a SimpleDateFormat holds mutable state and cannot
     * be shared between concurrent callers.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>()
        {
        @Override
        protected SimpleDateFormat initialValue()
            {
            return new SimpleDateFormat("yyyyMMddhhmmssSSS");
            }
        };
    /**
     * Named after the invoker class, so debug on that logger is the first gate for all file
     * output.
     */
    private static final Logger LOGGER = Logger.getLogger(DefaultRestServiceInvoker.class);

    private static final RestMessageLogger INSTANCE = new RestMessageLogger();
    
    public static RestMessageLogger getLogger()
        {
        return INSTANCE;
        }
    
    private RestMessageLogger()
        {
        super();
        }
    
    protected void logMessage(IRestEndpoint endpoint, String message, String messageType)
        {
        //we only want to do this when debug is enabled because of the file impact
        if (LOGGER.isDebugEnabled())
            {
            String servicePath = null;
            try
                {
                URL endpointUrl = new URL(endpoint.getUrl());
                if (StringUtils.notEmpty(endpointUrl.getPath()))
                    {
                    String path = endpointUrl.getPath().substring(1);
                    servicePath = path.replace('/', '.');
                    }
                }
            catch (Exception e)
                {
                //do nothing
                }
            
            if (servicePath == null)
                {
                servicePath = "Unknown";
                }
                
            // This second gate lets debug output be switched on for one service, such as
            // "Service.Rest.api.orders.list".
            Logger serviceLogger = Logger.getLogger("Service.Rest." + servicePath);
            if (serviceLogger.isDebugEnabled())
                {
                try
                    {
                    File tempDir = new File(PropertyRegistry.getApplicationHome(), "WebServiceTransforms");
                    if (!tempDir.exists())
                        {
                        tempDir.mkdirs();
                        }
            
                    // Spaces and colons are removed and slashes become underscores so the service
                    // name is usable in a file name.
                    String name = "Rest_" + servicePath;
                    name = name.replace(" ", "");
                    name = name.replace(":", "");
                    name = name.replace('/', '_');
                    name = name.replace('\\', '_');
                    String tstamp = DATE_FORMAT.get().format(new Date());
                    // The name joins the timestamp, service name, message type and a unique
                    // suffix, such as "<stamp>_Rest_api.orders.list_request_original_<unique>".
                    File tempFile = new File(tempDir, tstamp + "_" + name + "_" + messageType + "_" + BaseFileUtils.getUniqueFilename("xml"));
            
                    FileWriter out = new FileWriter(tempFile);
                    // A null body still produces a file, holding a placeholder line, so an empty
                    // message stays visible in the log.
                    if (message == null)
                        {
                        out.write("----- EMPTY MESSAGE -----");
                        }
                    else
                        {
                        out.write(message);
                        }
                    out.close();
                    }
                catch (Throwable e)
                    {
                    // Absorb all exceptions
                    }
                }
            }
        }

    }
