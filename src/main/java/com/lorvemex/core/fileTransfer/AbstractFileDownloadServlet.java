package com.lorvemex.core.fileTransfer;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.services.ControlService;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.servlet.ManagedServlet;
import com.lorvemex.core.services.servlet.ManagedServletControlService;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.messageService.HTTP.HTTPMessageAuthenticator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A generic servlet for downloading files using the HTTP protocol.
 * 
 * This servlet can be extended to be used as the basis of services that access external file repositories to download
 * file The servlet by default validates that a file exists and can be accessed and configures relevant servlet headers
 * for standard file download and restricts downloads to a given subdirectory within the lorvemex application home
 * directory (default is %%APPLICATION_HOME%%/Downloads/).
 * 
 * Specialisations of the servlet can define their own further security to define which fiiles can be accessed, for
 * example to enforce restriction on dir accesses and restrict to specific file extensions withing the Downloads dir.
 */
public abstract class AbstractFileDownloadServlet extends ManagedServlet {

    private static final long serialVersionUID = 1L;

    /** Parameter name for filename */
    private static final String FILENAME_PARAM = "filename";

    private static final int BUFFER_SIZE = 32768;

    private static final String DOWNLOADS_DIR = "Downloads";

    /**
     * Resolved once at class load from the application home, ending with a separator, e.g. home
     * "/opt/app" gives "/opt/app/Downloads/" on Unix.
     */
    private static final String DOWNLOAD_PATH = PropertyRegistry.getApplicationHome() + File.separator + DOWNLOADS_DIR
        + File.separator;

    private static final Logger logger = Logger.getLogger(AbstractFileDownloadServlet.class.getName());

    /**
     * The control service of this servlet, registered under its own service name and type.
     */
    private ControlService service = null;

    /** The control services of all these servlets, stopped by the shutdown hook. */
    private static final List<ControlService> services = new CopyOnWriteArrayList<ControlService>();

    private String serviceName = null;

    private String serviceType = null;

    private String downloadPath = DOWNLOAD_PATH;

    private static final HTTPMessageAuthenticator AUTHENTICATOR = new HTTPMessageAuthenticator();

    /** The name of the core config property that indicates the authentication that is to be used on download requests. **/
    public static final String DEFAULT_FILE_DOWNLOAD_AUTHENTICATION_TYPE = "FileDownload.DefaultAuthenticationType";

    /**
     * Read once at class load, so changing the property needs a restart.
     */
    private static final boolean computeChecksum = PropertyRegistry.getCoreConfigs()
        .getBooleanProperty("FileRepository.ComputeChecksum", false);

    public AbstractFileDownloadServlet(String serviceName, String serviceType) {
        this.serviceName = serviceName;
        this.serviceType = serviceType;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {

        // Basic authentication is enforced only when the core property equals "HTTP_BASIC"
        // exactly; any other or absent value lets the request through unauthenticated.
        if ("HTTP_BASIC".equals(PropertyRegistry.getCoreConfigs()
            .getProperty(DEFAULT_FILE_DOWNLOAD_AUTHENTICATION_TYPE))) {
            boolean authenticated = AUTHENTICATOR.authenticate(req);
            if (!authenticated) {
                resp.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Unauthorised Access");
                return;
            }
        }

        // If the control service has been set then check if the service
        // should be running
        // If it is not running then do not process the request but do not
        // throw an exception
        // either as this is handled by connector threads and would simply
        // cause the
        // thread to be restarted without producing any usable log files
        if (service != null && !service.shouldServiceRun()) {
            logger.log(Logger.LOG_DEBUG, "Service is not running, ignore the request.");
            resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "The service is currently unavailable.");
            return;
        }

        long start = System.currentTimeMillis();
        String filename = req.getParameter(FILENAME_PARAM);
        if (filename != null) {
            // When validation fails the subclass is expected to have sent the error response
            // itself; nothing more is written here, though stats are still updated.
            boolean downloadValid = validateDownload(filename, req, resp);
            if (downloadValid) {
                File file = new File(downloadPath, filename);
                // Only files inside the download directory may be served
                boolean insideDownloadPath = file.getCanonicalPath().startsWith(
                    new File(downloadPath).getCanonicalPath() + File.separator);
                // Comparing canonical paths with a trailing separator rejects names such as "../x"
                // or a sibling directory like "Downloads2" that share the prefix. Outside-path and
                // missing files both get 404.
                if (insideDownloadPath && file.exists()) {

                    // Checksum failure is logged and the download continues without the
                    // Content-MD5 header.
                    if (computeChecksum) {
                        try {
                            String md5Checksum = FileUtils.calculateMD5Checksum(file);
                            resp.addHeader("Content-MD5", md5Checksum);
                            logger.log(Logger.LOG_DEBUG, String.format(
                                "Checksum for file %s is %s", file.getAbsolutePath(), md5Checksum));
                        }
                        catch (NoSuchAlgorithmException | IOException e) {
                            logger.log(Logger.LOG_ERROR, "Failed to calculate checksum for filename "
                                + file.getAbsolutePath(), e);
                        }
                    }

                    try (ServletOutputStream sos = resp.getOutputStream();) {
                        try (InputStream inputStream = new FileInputStream(file);) {
                            resp.setContentType("application/octet-stream");
                            // Set as a header so lengths above Integer.MAX_VALUE, roughly 2 GB,
                            // are sent in full.
                            resp.setHeader("Content-Length", Long.toString(file.length()));
                            resp.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");

                            // Set up buffer and copy all file data to the
                            // output stream
                            byte[] bytes = new byte[BUFFER_SIZE];
                            // Copies in 32 KB chunks until read returns -1, so memory use does not
                            // grow with file size.
                            int len = inputStream.read(bytes);
                            while (len != -1) {
                                sos.write(bytes, 0, len);
                                len = inputStream.read(bytes);
                            }
                            sos.flush();
                        }
                    }
                }
                else {
                    logger.log(Logger.LOG_WARNING,
                        "The client accessing this service requested file '"
                            + filename
                            + "' but this file could not be found. This may indicate a problem with the client.");
                    resp.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested file could not be found.");
                }
            }

        }
        else {
            logger.log(Logger.LOG_WARNING,
                "The client accessing this service did not provide required filename parameter '"
                    + FILENAME_PARAM + "' in request. This may indicate a problem with the client.");
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "The required parameter '" + FILENAME_PARAM
                + "' was not provided in request.");
        }

        // Duration covers every path past the service check, including 404 responses.
        long duration = System.currentTimeMillis() - start;
        updateStats(duration);
    }

    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException {
        // POST is served exactly like GET, reading the same parameters.
        doGet(req, resp);
    }

    /**
     * Method to be implemented by the subclass to validate if the passed servlet request contains valid download
     * request with the filename and the download is allowed.
     * 
     * @param req HttpServletRequest
     * 
     * @param resp HttpServletResponse
     * 
     * @return boolean true if request is valid and resource is accessible
     */
    public abstract boolean validateDownload(String filename, HttpServletRequest req, HttpServletResponse resp)
        throws IOException;

    /**
     * Method to initialise the control service for this connector.
     * 
     * @param serviceType - the type of the service.
     * 
     * @return ControlService - the service representing the connector.
     * 
     * @throws ServiceException if the ControlService cannot be initialised.
     */
    protected ControlService initialiseControlService(String serviceType)
        throws ServiceException {

        // Lazily created and then reused; later calls ignore a different serviceType.
        if (service == null) {
            service = new ManagedServletControlService(serviceType);
            services.add(service);
            logger.log(Logger.LOG_DEBUG, "Control service initialised");
        }
        return service;
    }

    /**
     * Get the control service instance associated with this connector.
     * 
     * @return ControlService - the service representing the connector, can return null if not initialised.
     */
    protected ControlService getControlService()
        throws ServiceException {
        return service;
    }

    /**
     * Get the type of this service as defined when instantiating the servlet
     * 
     * @return service type
     */
    protected String getServiceType() {
        return serviceType;
    }

    /**
     * Get the name of this service as defined when instantiating the servlet
     * 
     * @return service name
     */
    protected String getServiceName() {
        return serviceName;
    }

    /**
     * Method to be implemented by the subclass to update the statistics for the downlaods of the file.
     * 
     * @param duration long duration for which the file download took place.
     */
    protected abstract void updateStats(long duration);

    protected static class ShutdownThread implements Runnable {

        private String mbeanName;

        /**
         * Creates a new instance of ShutdownThread
         * 
         * @param mbeanName The mbean name that will be unregistered during shutdown
         * 
         */
        public ShutdownThread(String mbeanName) {
            this.mbeanName = mbeanName;
        }

        @Override
        public void run() {
            try {
                IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer(
                    JMXContext.getInstance().getDomainName());
                if (mBeanServer.isRegistered(mbeanName)) {
                    mBeanServer.unregisterMBean(mbeanName);
                }

                for (ControlService service : services) {
                    service.setServiceAsStopped();
                }
            }
            catch (Exception e) {
                logger.log(Logger.LOG_ERROR, "Unexpected exception while shutting down DownloadProxyServlet", e);
            }
        }
    }

}
