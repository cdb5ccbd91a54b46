/*
 * Serves files from the download folder for broadcast jobs, and refuses the download with 410 when
 * the request's broadcast_id names a broadcast whose status is CANCELLED. Requests without a
 * broadcast_id pass validation. The inherited request handling calls validateDownload before
 * sending a file, and calls updateStats once the authentication and service checks have passed.
 * Timings go into one class-wide Stats object, which the static initializer registers as a JMX
 * MBean together with a shutdown hook that removes it.
 */
package com.lorvemex.core.fileTransfer;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.shutdown.ShutdownManager;
import com.lorvemex.core.stats.IStats;
import com.lorvemex.core.stats.Stats;
import com.lorvemex.core.stats.StatsMBean;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreProcessing.broadcast.BroadcastJobStatus;
import com.lorvemex.coreProcessing.broadcast.BroadcastKey;
import com.lorvemex.coreProcessing.broadcast.IBroadcastKey;
import com.lorvemex.coreProcessing.broadcast.actions.LoadBroadcastStatusAction;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet retrieves files from an external file store Placed in the Downloads folder on the Server and allows them
 * to be requested and downloaded by making an HTTP Get request specifying the filename parameter.
 * 
 * E.g. http://downloads.example:6300/downloadService?filename=myreport.pdf
 * 
 */
public class BroadcastFileDownloadServlet extends AbstractFileDownloadServlet {

    private static final long serialVersionUID = 1L;

    /** name of the parameter for the broadcast job id */
    private static final String BROADCAST_ID_PARAMETER = "broadcast_id";

    /** Servlet name */
    private static final String SERVLET_NAME = "BroadcastFileDownloadServlet";

    /** MBEAN name */
    private static final String MBEAN_NAME = "Performance->ApplicationStatistics->" + SERVLET_NAME;

    private static Logger logger = Logger.getLogger(BroadcastFileDownloadServlet.class.getName());

    /**
     * Shared by every instance, so counts cover all requests to this servlet class.
     */
    private static IStats stats = new Stats();

    static {
        // Any failure here is only logged, so the class still loads; statistics are then still
        // counted but may not be visible over JMX.
        try {
            stats.setApplicationId(SERVLET_NAME);
            stats.setStartDate(DateUtils.getNow());
            stats.setStartTime(System.currentTimeMillis());
            StatsMBean bean = new StatsMBean(stats);
            IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer(
                JMXContext.getInstance().getDomainName());
            // Removing an existing bean first stops registration from failing when the name is
            // already taken.
            if (mBeanServer.isRegistered(MBEAN_NAME)) {
                mBeanServer.unregisterMBean(MBEAN_NAME);
            }
            mBeanServer.registerMBean(bean, MBEAN_NAME);

            // At shutdown the hook unregisters this bean and marks every control service in the
            // shared list as stopped.
            ShutdownManager.registerShutdownHook(new ShutdownThread(MBEAN_NAME));
        }
        catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Failed to register mbean for " + SERVLET_NAME, e);
        }
    }

    /**
     * The service name is localized; the service type is a fixed string.
     */
    public BroadcastFileDownloadServlet() {
        super(MessageResources.getLocalizedMessage("MessageService/MessageServiceMessages",
            "HTTP_BROADCAST_DOWNLOAD_SERVICE_NAME"), "BroadcastFileDownloadService");
    }

    /**
     * Validate if download request is authorized and the download is allowed for the file that is specified in the
     * request
     * 
     * @param filename file name to be downloaded
     * @param req servlet request
     * @param resp servlet response
     */
    @Override
    public boolean validateDownload(String filename, HttpServletRequest req, HttpServletResponse resp)
        throws IOException {
        IDataAccessSession session = null;
        String broadcastId = req.getParameter(BROADCAST_ID_PARAMETER);
        boolean newSession = false;
        // With no broadcast id, no status check is made and the method falls through to return
        // true.
        if (StringUtils.notEmpty(broadcastId)) {
            BroadcastKey key = new BroadcastKey(broadcastId);
            LoadBroadcastStatusAction broadcastStatusAction = new LoadBroadcastStatusAction();
            try {
                // An already open session on this thread is reused; newSession records that this
                // method opened one, so finally closes only its own session.
                if (!DataAccessContext.isSessionOpen()) {
                    session = DataAccessContext.openSession();
                    newSession = true;
                }

                BroadcastJobStatus status = broadcastStatusAction.getBroadcastStatus((IBroadcastKey)key);
                // Only CANCELLED blocks the download; a null status and every other status let the
                // download go ahead.
                if (status != null && status.equals(BroadcastJobStatus.CANCELLED)) {
                    logger.log(Logger.LOG_INFORMATION, "Broadcast '" + key + "' has been cancelled");
                    // The error is sent here, and returning false makes the caller skip the file,
                    // though updateStats still runs.
                    resp.sendError(HttpServletResponse.SC_GONE, "Broadcast '" + key
                        + "' has been cancelled and the download is no longer available");
                    return false;
                }
                logger.log(Logger.LOG_DEBUG, "Broadcast '" + key + "'has not been cancelled. Status: "
                    + status);
            }
            catch (UIProcessException e) {
                logger.log(Logger.LOG_ERROR, "Failed to get broadcast status for broadcast '"
                    + filename + "'", e);
                // The 500 has already been sent, so returning false keeps the caller from writing
                // a file to this response.
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Failed to load status for broadcast.");
                return false;
            }
            catch (DatabaseException e) {
                logger.log(Logger.LOG_ERROR, "Database error getting broadcast status for broadcast '"
                    + filename + "'", e);
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Failed to load status for broadcast - database error");
                return false;
            }
            finally {
                // Closed only if opened above; a caller's session is left open for the caller.
                if (newSession) {
                    DatabaseUtils.safeClose(session);
                }
            }
        }

        // A true result lets the caller go on to check that the file exists inside the download
        // folder.
        return true;
    }

    @Override
    protected void updateStats(long duration) {
        try {
            // Errors from statistics are caught and logged, so a statistics failure never fails
            // the download itself.
            stats.incrementTotalCount();
            stats.incrementTotalTime(duration);
        }
        catch (Exception e) {
            logger.log(Logger.LOG_ERROR, "Failed to update stats.", e);
        }
    }

}
