/*
 * Concrete AbstractFileDownloadServlet that allows every download and records request counts and
 * times in its own Stats MBean. The static block registers that MBean once per class load,
 * replacing any bean of the same name, and gives the inherited shutdown hook the name to remove;
 * registration failures are only logged.
 */
package com.lorvemex.core.fileTransfer;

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

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileDownloadServlet extends AbstractFileDownloadServlet {

	private static final long serialVersionUID = 1L;
	private static final String SERVLET_NAME = "FileDownloadServlet";
	private static final String MBEAN_NAME = "Performance->ApplicationStatistics->"+SERVLET_NAME;
	private static Logger logger = Logger.getLogger(FileDownloadServlet.class.getName());
	private static IStats stats = new Stats();
	static{
		try{
			stats.setApplicationId(SERVLET_NAME);
			stats.setStartDate(DateUtils.getNow());
			stats.setStartTime(System.currentTimeMillis());
			StatsMBean bean = new StatsMBean(stats);
			IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer(JMXContext.getInstance().getDomainName());
			if(mBeanServer.isRegistered(MBEAN_NAME))
				mBeanServer.unregisterMBean(MBEAN_NAME);
			mBeanServer.registerMBean(bean, MBEAN_NAME);
			ShutdownManager.registerShutdownHook(new AbstractFileDownloadServlet.ShutdownThread(MBEAN_NAME));
		}catch (Exception e) {
			logger.log(Logger.LOG_ERROR, "Failed to register mbean for " + SERVLET_NAME, e);
		}
	}
    /**
     * The display name comes from the localised message bundle; both constructors use service type
     * FileDownloadService.
     */
    public FileDownloadServlet() {
    	super(MessageResources.getLocalizedMessage(
				"MessageService/MessageServiceMessages",
				"HTTP_FILE_DOWNLOAD_SERVICE_NAME"),
				"FileDownloadService");
    	
    }
	public FileDownloadServlet(String name) {
		super(name,"FileDownloadService");
	}
	@Override
	public boolean validateDownload (String filename, HttpServletRequest req, HttpServletResponse resp) throws IOException{
		return true;	
	}
	
	@Override
	protected void updateStats(long duration){
		try{
			stats.incrementTotalCount();
			stats.incrementTotalTime(duration);
		}catch(Exception e){
			logger.log(Logger.LOG_ERROR, "Failed to update stats.", e);
		}
	}
}
