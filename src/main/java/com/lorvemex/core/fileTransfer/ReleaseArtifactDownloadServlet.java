/*
 * Serves release artifacts stored under the application home's ReleaseArtifacts directory over
 * HTTP, picking one of three actions from the action request parameter. doGet (and doPost, which
 * delegates to it) first refuses requests while the shared control service says it should not run.
 * It then either lists the version folders of an artifact folder, describes a file inside a
 * version folder with a download link, or streams a file. Every client-supplied path is joined to
 * the downloads directory and checked by validatePath before any file is touched, and the three
 * action handlers time themselves into class-wide statistics that a static initialiser exposes as
 * a JMX MBean.
 */
package com.lorvemex.core.fileTransfer;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.json.serializer.IJsonSerializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.services.ControlService;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.servlet.ManagedServlet;
import com.lorvemex.core.services.servlet.ManagedServletControlService;
import com.lorvemex.core.shutdown.ShutdownManager;
import com.lorvemex.core.stats.IStats;
import com.lorvemex.core.stats.Stats;
import com.lorvemex.core.stats.StatsMBean;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Instances share the static stats, logger and control service, so every instance in the class
 * loader reports into one MBean and follows one run/stop state; only the service name and type are
 * per instance.
 */
public class ReleaseArtifactDownloadServlet extends ManagedServlet {
    private static final long serialVersionUID = 1L;

    private static final String APPLICATION_JSON = "application/json";

    private static final String FILENAME_PARAM = "fileName";
    private static final String VERSION_PARAM = "version";
    private static final String FILEPATH_PARAM = "filePath";
    private static final String FOLDERNAME_PARAM = "folderName";

    private static final String ACTION_PARAM = "action";

    /**
     * Copy buffer size in bytes for streaming downloads; a 2500-byte file is sent as writes of
     * 1000, 1000 and 500 bytes.
     */
    private static final int BUFFER_SIZE = 1000;
    private static final String DOWNLOADS_DIR = "ReleaseArtifacts";
    /**
     * Fixed at class initialisation from the application home and ending with a separator, so
     * appending a folder name yields a child path; validatePath normalises this same string as the
     * base that every request must stay strictly below.
     */
    private static final String DOWNLOAD_PATH = PropertyRegistry.getApplicationHome() + File.separator + DOWNLOADS_DIR
            + File.separator;
    private static final String SERVLET_NAME = "ReleaseArtifactDownloadServlet";
    /**
     * JMX name under which the statistics MBean is registered here and later unregistered by
     * ShutdownThread.
     */
    private static final String MBEAN_NAME = "Performance->ApplicationStatistics->" + SERVLET_NAME;
    private static final String APPLICATION_OCT_STREAM = "application/octet-stream";

    private static Logger logger = Logger.getLogger(ReleaseArtifactDownloadServlet.class.getName());
    private static IStats stats = new Stats();
    /**
     * Created lazily by initialiseControlService and shared by every instance; while it is null,
     * doGet serves requests without a run check.
     */
    private static ControlService service = null;

    private String serviceName = null;
    private String serviceType = null;

    static {
        // Runs once when the class loads: records the start date and time, registers the stats
        // MBean and registers the shutdown hook. An MBean already present under the same name is
        // unregistered first so the registration does not collide. Any failure is only logged, so
        // the servlet still loads but may then run without the MBean or the shutdown hook.
        try {
            stats.setApplicationId(SERVLET_NAME);
            stats.setStartDate(DateUtils.getNow());
            stats.setStartTime(System.currentTimeMillis());

            StatsMBean bean = new StatsMBean(stats);
            IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance()
                    .getMBeanServer(JMXContext.getInstance().getDomainName());
            if (mBeanServer.isRegistered(MBEAN_NAME)) {
                mBeanServer.unregisterMBean(MBEAN_NAME);
            }
            mBeanServer.registerMBean(bean, MBEAN_NAME);
            ShutdownManager.registerShutdownHook(new ShutdownThread(MBEAN_NAME));
        } catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Failed to register mbean for ReleaseArtifactDownloadServlet", e);
        }
    }

    public ReleaseArtifactDownloadServlet(String serviceName, String serviceType) {
        this.serviceName = serviceName;
        this.serviceType = serviceType;
    }

    /**
     * Constructor used when the container creates the servlet: the service name comes from a
     * localised message key and the type is a fixed string.
     */
    public ReleaseArtifactDownloadServlet() {
        this(
                MessageResources.getLocalizedMessage("MessageService/MessageServiceMessages",
                        "HTTP_RELEASE_ARTIFACT_DOWNLOAD_SERVICE_NAME"),
                "ReleaseArtifactDownloadService");
    }

    /*
     * This method is to validate any additional check required before downloading file.
     */
    public boolean validateDownload(String filename, javax.servlet.http.HttpServletRequest req,
            javax.servlet.http.HttpServletResponse resp) throws java.io.IOException {
        // Accepts every download here. executeDownload calls it before any path check, and when an
        // override returns false nothing more is written there, though the request is still timed.
        // Overrides receive the response, so they can send their own error.
        return true;
    }

    /**
     * Adds one request and its duration in milliseconds to the shared stats. Each action handler
     * calls it at its end whatever the outcome, so rejected requests are counted too; errors are
     * logged rather than thrown so statistics never break a response.
     */
    protected void updateStats(long duration) {
        try {
            stats.incrementTotalCount();
            stats.incrementTotalTime(duration);
        } catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Failed to update stats.", e);
        }
    }

    /**
     * Entry point for every request: checks the control service, maps the action parameter to an
     * Action and dispatches. The 503 and 400 paths here return before any handler runs, so they
     * are not counted in stats.
     */
    public void doGet(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse resp)
            throws javax.servlet.ServletException, java.io.IOException {
        try {
            // A null service means initialiseControlService has not run yet, and the request then
            // goes through.
            if (service != null && !service.shouldServiceRun()) {
                logger.log(Logger.LOG_DEBUG, "Service is not running, ignore the request.");
                resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "The service is currently unavailable.");
                return;
            }

            // Action.getType throws IllegalStateException for a missing or unknown value, null
            // included, which the catch below turns into a 400.
            final Action action = Action.getType(req.getParameter(ACTION_PARAM));
            switch (action) {
            case DOWNLOAD_FILE:
                executeDownload(req, resp);
                break;
            case GET_DOWNLOAD_URL:
                executeGetDownloadUrl(req, resp);
                break;
            case GET_VERSIONS_LIST:
                executeGetVersionList(req, resp);
                break;
            // Reached only if a constant is added to Action without a matching case here.
            default:
                logger.log(Logger.LOG_ERROR, "Implementation missing for the action '" + req.getParameter(ACTION_PARAM)
                        + "'. This may indicate a problem with the server.");
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Please contact system admin");
            }

        } catch (IllegalStateException e) {
            // Any IllegalStateException raised while a handler runs lands here as well and is
            // reported to the client as an invalid action.
            logger.log(Logger.LOG_WARNING, "Invalid action '" + req.getParameter(ACTION_PARAM)
                    + "'received for the service. This may indicate a problem with the client.");
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST,
                    "Invalid action '" + req.getParameter(ACTION_PARAM) + "' recieved for the service");

        }
    }

    /**
     * Lists the entries of DOWNLOAD_PATH/folderName as version names in a JSON
     * VersionListResponse. It answers 400 without folderName, 403 when the path escapes or equals
     * the downloads directory, 404 when the folder is absent, and 500 if serialisation fails.
     */
    private void executeGetVersionList(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        final long start = System.currentTimeMillis();
        final String folderName = req.getParameter(FOLDERNAME_PARAM);
        if (folderName != null) {
            // Avoid path traversal attack
            final String path = DOWNLOAD_PATH + folderName;
            // For folderName "../conf" the path normalises to a sibling of ReleaseArtifacts and is
            // refused; an empty folderName normalises to the base itself and is refused too.
            if (!validatePath(path)) {
                logger.log(Logger.LOG_WARNING, "The client is trying to access the " + path + " Which is not allowed.");
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, "\'" + FOLDERNAME_PARAM + "\'" + "is forbidden\'");
            } else {
                final File file = new File(path);
                if (file.exists()) {
                    // Each entry FileUtils.getSortedFileList returns is added by name, in the
                    // order it returns them.
                    final File[] versionFolders = FileUtils.getSortedFileList(file);
                    final VersionListResponse versionListResponse = new VersionListResponse();
                    for (final File versionFolder : versionFolders) {
                        versionListResponse.addVersion(versionFolder.getName());
                    }
                    try {
                        // Content type is set before getWriter is called, since the writer's
                        // character encoding is fixed when it is obtained.
                        resp.setContentType(APPLICATION_JSON);
                        final IJsonSerializerUtil json = JsonSerializerUtil.getInstance();
                        final String jsonPayload = json.getJSON(versionListResponse);
                        resp.getWriter().print(jsonPayload);
                        resp.getWriter().flush();
                    } catch (JsonParseException e) {
                        logger.log(Logger.LOG_ERROR,
                                "Unable to parse the version list response to JSON. This may indicate a problem with the server.");
                        resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Please contact system admin.");
                    }
                } else {
                    logger.log(Logger.LOG_WARNING,
                            "The client accessing this service requested folder \'" + folderName
                                    + "\' but this folder could not be found. This may indicate a problem with the client.");
                    resp.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested file could not be found.");
                }
            }
        } else {
            logger.log(Logger.LOG_WARNING,
                    "The client accessing this service did not provide required " + FOLDERNAME_PARAM
                            + " parameter in request. This may indicate a problem with the client.");
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "\'" + FOLDERNAME_PARAM + "\' is a required parameter for the request.");
        }

        // Timing ends here on every branch, including the error responses above.
        final long duration = System.currentTimeMillis() - start;
        updateStats(duration);
    }

    /**
     * Looks inside DOWNLOAD_PATH/folderName/version and returns one file's name with a relative
     * link back to this servlet's download action, as JSON. It answers 400 unless both parameters
     * are present, 403 for escaping paths, and 404 both when the version folder is missing and
     * when it is empty.
     */
    private void executeGetDownloadUrl(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        final long start = System.currentTimeMillis();
        final String folderName = req.getParameter(FOLDERNAME_PARAM);
        final String version = req.getParameter(VERSION_PARAM);
        if (folderName != null && version != null) {
            // Avoid path traversal attack
            final String path = DOWNLOAD_PATH + folderName + File.separator + version;
            if (!validatePath(path)) {
                logger.log(Logger.LOG_WARNING, "The client is trying to access the " + path + " Which is not allowed.");
                resp.sendError(HttpServletResponse.SC_FORBIDDEN, FOLDERNAME_PARAM + "is forbidden.");
            } else {
                final File file = new File(path);
                if (file.exists()) {
                    final File[] versionFolders = FileUtils.getSortedFileList(file);
                    if (versionFolders.length != 0) {
                        final FileDetailResponse fileResponse = new FileDetailResponse();
                        // Each pass overwrites the name and URL, so the response describes only
                        // the last entry of the sorted list. For folderName "tools", version "1.2"
                        // and a last entry "a.zip" on a system using slash separators, the link is
                        // ?action=download&filePath=tools/1.2&fileName=a.zip, which
                        // executeDownload joins back to the same file.
                        for (final File versionFolder : versionFolders) {
                            fileResponse.setName(versionFolder.getName());
                            fileResponse.setDownloadUrl("?action=download" + "&" + FILEPATH_PARAM + "=" + folderName
                                    + File.separator + version + "&" + FILENAME_PARAM + "=" + versionFolder.getName());
                        }
                        try {
                            resp.setContentType(APPLICATION_JSON);
                            final IJsonSerializerUtil json = JsonSerializerUtil.getInstance();
                            final String jsonPayload = json.getJSON(fileResponse);
                            resp.getWriter().print(jsonPayload);
                            resp.getWriter().flush();
                        } catch (JsonParseException e) {
                            logger.log(Logger.LOG_ERROR,
                                    "Unable to parse the version list response to JSON. This may indicate a problem with the server.");
                            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Please contact system admin.");
                        }
                    } else {
                        logger.log(Logger.LOG_DEBUG, "The client accessing this service requested file \'" + folderName
                                + "\' with version " + version + "\' could not be found. This may indicate a problem with the client.");
                        resp.sendError(HttpServletResponse.SC_NOT_FOUND,
                                "The requested file for version " + version + " could not be found.");
                    }
                } else {
                    logger.log(Logger.LOG_WARNING, "The client accessing this service requested file \'" + folderName
                            + "\' with version " + version + "\' could not be found. This may indicate a problem with the client.");
                    resp.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested version " + version + " could not be found.");
                }
            }
        } else {
            logger.log(Logger.LOG_WARNING, "The client accessing this service did not provide required " + FOLDERNAME_PARAM
                    + " and version parameters in the request. This may indicate a problem with the client.");
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST,
                    "\'" + FOLDERNAME_PARAM + "\' and \'" + VERSION_PARAM + "\' are required parameters for the request.");
        }

        final long duration = System.currentTimeMillis() - start;
        updateStats(duration);
    }

    /**
     * Streams DOWNLOAD_PATH/filePath/fileName as an attachment. Both parameters are required (400
     * otherwise), the validateDownload hook runs next, then the combined path must stay strictly
     * below the downloads directory (403 otherwise), and a missing file gives 404.
     */
    private void executeDownload(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        final long start = System.currentTimeMillis();
        final String filename = req.getParameter(FILENAME_PARAM);
        final String filepath = req.getParameter(FILEPATH_PARAM);
        if (filename != null && filepath != null) {
            final boolean downloadValid = this.validateDownload(filename, req, resp);
            if (downloadValid) {
                // Avoid path traversal attack
                final String path = DOWNLOAD_PATH + filepath + File.separator + filename;
                if (!validatePath(path)) {
                    logger.log(Logger.LOG_WARNING, "The client is trying to access the " + path + " Which is not allowed.");
                    resp.sendError(HttpServletResponse.SC_FORBIDDEN, FOLDERNAME_PARAM + "is forbidden.");
                } else {
                    // Built from the same parent and name as the validated path string, so the
                    // file opened is the one that was checked.
                    final File file = new File(DOWNLOAD_PATH + filepath + File.separator, filename);
                    if (file.exists()) {
                        try {
                            // Headers must be set before the body is written; a checksum failure
                            // is only logged and the download goes ahead without Content-MD5.
                            resp.addHeader("Content-MD5", FileUtils.calculateMD5Checksum(file));
                        } catch (Exception e) {
                            logger.log(Logger.LOG_WARNING, "Failed to calculate checksum for filename", e);
                        }

                        // try-with-resources closes both the file and the response stream even if
                        // the copy fails; an IOException from the copy leaves the method at once,
                        // skipping the stats update.
                        try (final ServletOutputStream sos = resp.getOutputStream();
                                final InputStream inputStream = new FileInputStream(file)) {
                            resp.setContentType(APPLICATION_OCT_STREAM);
                            // Length is the file size at this moment and is set before any bytes
                            // are written.
                            resp.setHeader("Content-Length", Long.toString(file.length()));
                            resp.setHeader("Content-Disposition", "attachment;filename=\"" + file.getName() + "\"");
                            final byte[] bytes = new byte[BUFFER_SIZE];
                            // read returns -1 at end of file; each pass writes only the len bytes
                            // actually read, so a short final read sends no leftover buffer
                            // content.
                            for (int len = inputStream.read(bytes); len != -1; len = inputStream.read(bytes)) {
                                sos.write(bytes, 0, len);
                            }
                            sos.flush();
                        }
                    } else {
                        logger.log(Logger.LOG_WARNING, "The client accessing this service requested file \'" + filename
                                + "\' but this file could not be found. This may indicate a problem with the client.");
                        resp.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested file could not be found.");
                    }
                }

            }
        } else {
            logger.log(Logger.LOG_WARNING, "The client accessing this service did not provide required filename"
                    + " parameter or filepath parameter in request. This may indicate a problem with the client.");
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST,
                    "\'" + FILENAME_PARAM + "\' and \'" + FILEPATH_PARAM + "\' are required parameters for the request.");
        }
        final long duration = System.currentTimeMillis() - start;
        updateStats(duration);
    }

    /**
     * Returns true only when the normalised absolute path lies strictly below the normalised
     * downloads directory. Path.startsWith compares whole name elements, so a sibling such as
     * ReleaseArtifactsOld does not count as a child. A string the file system cannot turn into a
     * path, such as one containing a NUL character, yields false.
     */
    private boolean validatePath(String path) {
        // Resolve ".." segments so the path cannot escape the downloads directory
        try {
            final Path base = new File(DOWNLOAD_PATH).getAbsoluteFile().toPath().normalize();
            final Path target = new File(path).getAbsoluteFile().toPath().normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * POST requests are handled exactly like GET; parameters are read with getParameter, so
     * form-encoded bodies are accepted as well.
     */
    public void doPost(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse resp)
            throws javax.servlet.ServletException, java.io.IOException {
        doGet(req, resp);
    }

    /**
     * Creates the shared control service on the first call and returns that same instance
     * afterwards, whatever serviceType later calls pass.
     */
    protected ControlService initialiseControlService(String serviceType) throws ServiceException {
        if (service == null) {
            service = new ManagedServletControlService(serviceType);
            logger.log(Logger.LOG_DEBUG, "Control service initialised");
        }
        return service;
    }

    /**
     * Returns null until initialiseControlService has run.
     */
    protected ControlService getControlService() throws ServiceException {
        return service;
    }

    protected String getServiceType() {
        return this.serviceType;
    }

    protected String getServiceName() {
        return this.serviceName;
    }

    /**
     * Shutdown task registered by the static initialiser: removes the stats MBean if it is still
     * present and marks the shared control service as stopped. Errors, including a service that
     * was never initialised, are logged and not rethrown so shutdown carries on.
     */
    protected static class ShutdownThread implements Runnable {
        private String mbeanName;

        public ShutdownThread(String mbeanName) {
            this.mbeanName = mbeanName;
        }

        @Override
        public void run() {
            try {
                IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance()
                        .getMBeanServer(JMXContext.getInstance().getDomainName());
                if (mBeanServer.isRegistered(mbeanName)) {
                    mBeanServer.unregisterMBean(mbeanName);
                }
                service.setServiceAsStopped();
            } catch (Exception e) {
                logger.log(Logger.LOG_ERROR, "Unexpected exception while shutting down DownloadProxyServlet", e);
            }
        }
    }

    /**
     * Maps each action parameter value to a handler in doGet; values are matched exactly and
     * case-sensitively.
     */
    public enum Action {
        GET_VERSIONS_LIST("getVersionList"), GET_DOWNLOAD_URL("getDownloadUrl"), DOWNLOAD_FILE("download");

        private String value;

        private Action(String type) {
            this.value = type;
        }

        public String getValue() {
            return value;
        }

        /**
         * Linear search over the constants; since equals is called on the constant's value, a null
         * argument simply matches nothing and ends in the IllegalStateException that doGet maps to
         * 400.
         */
        public static Action getType(String value) {
            for (Action type : Action.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            throw new IllegalStateException("Type not defined with the value");
        }
    }
}
