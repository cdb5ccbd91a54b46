/*
 * Serves files to HTTP clients by fetching them on demand from an upstream URL into a local
 * directory through a FileDownloader, then streaming the local copy back. doGet reads the filename
 * and optional downloadUrl parameters and checks that the name resolves inside the download
 * directory. It then asks the downloader for a status and either streams the file, answers 503
 * while a fetch is pending or retrying, or answers 404 when it failed. Loading the class registers
 * a Stats MBean and a shutdown hook that removes it and marks the shared control service stopped.
 * init must run before requests so the downloader has an executor, and destroy stops it.
 */
package com.lorvemex.core.fileTransfer;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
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
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executors;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadProxyServlet extends ManagedServlet{
	/**
	 * Shared by every instance; initialiseControlService creates it on first use, and the shutdown
	 * hook marks it stopped.
	 */
	private static ControlService service = null;
	private static final long serialVersionUID = 1L;
	private static final String DOWNLOAD_URL_PARAM = "downloadUrl";
	private static final String FILENAME_PARAM = "filename";
	protected static String servletName = "DownloadProxyServlet";
	/**
	 * Evaluated once when the class initialises, using servletName as it is at that moment; the
	 * static block and the shutdown hook both use this name.
	 */
	private static final String MBEAN_NAME = "Performance->ApplicationStatistics->"+servletName;
	/**
	 * Size in bytes of the read buffer that streamFile uses for each copy step.
	 */
	protected static final int BUFFER_SIZE = 1000;	
	private static Logger logger = Logger.getLogger(DownloadProxyServlet.class.getName());
	protected static final String DOWNLOADS_DIR = "ProxyDownloads";
	
	/**
	 * Thread count of the fixed pool created in init, so at most five downloads run at once.
	 */
	private static final int MAX_QUEUE_SIZE = 5;
	/**
	 * Application home, then ProxyDownloads, then a trailing separator; the constructor hands it
	 * to the downloader.
	 */
	private static final String DEFAULT_DOWNLOAD_PATH = PropertyRegistry.getApplicationHome()+ File.separator + DOWNLOADS_DIR+ File.separator;
	
	private static IStats stats = new Stats();
	/**
	 * Blank final assigned at the end of the static block; it is null only if
	 * getDefaultDownloadUrl itself throws, because later failures happen after the local was set.
	 */
	private static final String DEFAULT_DOWNLOAD_URL ;
	
	/**
	 * Each servlet instance owns its own downloader, so pending requests and the thread pool
	 * belong to that instance.
	 */
	protected FileDownloader downloader = new FileDownloader();
	
	/**
	 * Run by ShutdownManager; any exception, including one from a control service that was never
	 * created, is logged instead of propagated.
	 */
	private static class ShutdownThread implements Runnable{
		@Override
		public void run() {
			try {
				IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer(JMXContext.getInstance().getDomainName());
				//	unregister the mbean
				if (mBeanServer.isRegistered(MBEAN_NAME))
					mBeanServer.unregisterMBean(MBEAN_NAME);

				service.setServiceAsStopped();
			} catch (Exception e) {
				logger.log(Logger.LOG_ERROR, "Unexpected exception while shutting down " + "DownloadProxyServlet", e);
			}
		}
	}
	static{
		// Kept in a local so the blank final can be assigned exactly once after the try, whether
		// or not registration succeeds.
		String downloadURL = null;
		try{
			downloadURL = getDefaultDownloadUrl();
			stats.setApplicationId(servletName);
			stats.setStartDate(DateUtils.getNow());
			stats.setStartTime(System.currentTimeMillis());
			StatsMBean bean = new StatsMBean(stats);
			IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer(JMXContext.getInstance().getDomainName());
			// Removes any bean already under this name so registerMBean does not meet a duplicate.
			if(mBeanServer.isRegistered(MBEAN_NAME))
				mBeanServer.unregisterMBean(MBEAN_NAME);
			mBeanServer.registerMBean(bean, MBEAN_NAME);
			ShutdownManager.registerShutdownHook(new ShutdownThread());
		}catch (Exception e) {
			logger.log(Logger.LOG_ERROR, "Failed to register mbean for " + servletName, e);
		}
		 DEFAULT_DOWNLOAD_URL = downloadURL;
	}
	
    public DownloadProxyServlet() {
       downloader.setDownloadPath(DEFAULT_DOWNLOAD_PATH);
    }
    public String getDownloadPath() {
		return downloader.getDownloadPath();
	}
    public void setDownloadPath(String downloadPath) {
		downloader.setDownloadPath(downloadPath); 
	}
	@Override
	public void init(ServletConfig config) {
		super.init(config);
		// The pool supplies the downloader's worker threads and must be in place before any
		// request reaches download.
		downloader.setExecutor(Executors.newFixedThreadPool(MAX_QUEUE_SIZE));
	}
    @Override
    public void destroy() {
    	// Stops the pool and clears the downloader's executor before the parent's teardown.
    	downloader.shutdown();
    	super.destroy();
    }
    
	@Override
	public void doGet(HttpServletRequest req,HttpServletResponse resp) throws ServletException, IOException {
		long start = System.currentTimeMillis();
		int status = HttpServletResponse.SC_OK;
		String statusMessage = "";
		// The output stream is opened first and closed on every exit from the block; a request
		// without a filename gets an empty response with the default status.
		try(ServletOutputStream sos = resp.getOutputStream()){			
			String filename = req.getParameter(FILENAME_PARAM);
			if (filename != null){
				String downloadUrl = req.getParameter(DOWNLOAD_URL_PARAM);
				// A missing or empty downloadUrl falls back to the upstream URL built at class
				// load.
				if(StringUtils.isEmpty(downloadUrl))
					downloadUrl = DEFAULT_DOWNLOAD_URL;							
				
				// only files inside the download directory may be fetched or served
				FileDownloader.Status result = isInDownloadPath(filename)
						? downloader.download(downloadUrl, filename)
						: FileDownloader.Status.FAILED;
				// A name that resolves outside the directory, such as ../x, becomes FAILED and so
				// a 404 without any fetch.
				switch (result) {
					case DOWNLOADED:
						// status stays 200, so no error is sent after the body.
						streamFile(resp, sos, filename);
						break;
					case DOWNLOADING:
						logger.log(Logger.LOG_DEBUG, "File " + filename + " is currently downloading");
						status = HttpServletResponse.SC_SERVICE_UNAVAILABLE;
						statusMessage = "The requested file is currently being downloaded.";
						break;
					case RETRY:
						logger.log(Logger.LOG_DEBUG, "File " + filename + " is currently retrying");
						status = HttpServletResponse.SC_SERVICE_UNAVAILABLE;
						statusMessage = "The requested file is currently being downloaded.";
						break;
					case FAILED:
						logger.log(Logger.LOG_DEBUG, "File " + filename + " failed to download");
						status = HttpServletResponse.SC_NOT_FOUND;
						statusMessage = "The requested file could not be found.";
						break;
				}
				// DOWNLOADING and RETRY both give 503 with the same message, so the client can ask
				// again later.
				if (status != HttpServletResponse.SC_OK){
					resp.sendError(status, statusMessage);
				}
			}
		}
		// Timing and the stats update run only when the try block completes normally; an
		// IOException thrown while streaming skips them.
		long duration = System.currentTimeMillis() - start;
		updateStats(duration);
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {		
		doGet(req, resp);		
	}
	
	/**
	 * Canonicalises both paths, which resolves .. segments and links, and requires the file to lie
	 * strictly below the directory; the appended separator also rejects the directory itself and a
	 * sibling such as ProxyDownloadsX. A canonicalisation failure counts as outside.
	 */
	private boolean isInDownloadPath(String filename){
		try{
			File dir = new File(downloader.getDownloadPath()).getCanonicalFile();
			File file = new File(dir, filename).getCanonicalFile();
			return file.getPath().startsWith(dir.getPath() + File.separator);
		}catch (IOException e) {
			return false;
		}
	}
	
	protected void streamFile(HttpServletResponse resp, ServletOutputStream sos, String filename) throws FileNotFoundException, IOException{
		// Joins the raw filename to the download path; a missing file is only logged, leaving an
		// empty response.
		File file = new File(downloader.getDownloadPath() + File.separator + filename);
		if (file.exists()){
			try{
				// A checksum failure is logged and the file is still sent, without this header.
				resp.addHeader("Content-MD5", FileUtils.calculateMD5Checksum(file));
			}catch (Exception e) {
				logger.log(Logger.LOG_WARNING, "Failed to calculate checksum for filename", e);
			}
			try(InputStream inputStream = new FileInputStream(file)){				
				resp.setContentType("application/octet-stream");
				// Headers are set before the first write, because they can no longer change once
				// the response is committed.
				resp.setHeader("Content-Length", Long.toString(file.length()));
				resp.setHeader("Content-Disposition","attachment;filename=\""+file.getName()+"\"");

				int len;
				byte[] bytes = new byte[BUFFER_SIZE];
				// Copies BUFFER_SIZE chunks until read returns -1 at end of file.
				len = inputStream.read(bytes);

				while (len != -1){
					sos.write(bytes,0,len);					
					len = inputStream.read(bytes);
				} 					
				sos.flush(); 
			}
		}else{
			logger.log(Logger.LOG_INFORMATION, "Could not find download file for " + filename);
		}
	}
	
	private static String getDefaultDownloadUrl(){
		String serverEMHost = PropertyRegistry.getCoreConfigs().getProperty("Server.EM.Host");
		String serverEMHttpPort = PropertyRegistry.getCoreConfigs().getProperty("Server.EM.HttpPort");
		String serverEMSecureHttpPort = PropertyRegistry.getCoreConfigs().getProperty("Server.EM.SecureHttpPort");
		String serverEMProcURLBase = PropertyRegistry.getCoreConfigs().getProperty("Server.EMProc.URL.Base");
		if (StringUtils.isEmpty(serverEMProcURLBase)){
			if (StringUtils.isEmpty(serverEMSecureHttpPort)){
				if (StringUtils.isEmpty(serverEMHost)){
					serverEMProcURLBase = "https://" + "EM"+ ":" + serverEMHttpPort;
				}
				else{
					serverEMProcURLBase = "https://" + serverEMHost+ ":" + serverEMHttpPort;
				}
			}
			else if (StringUtils.isEmpty(serverEMHost)){
				serverEMProcURLBase = "https://" + "EM"+ ":" + serverEMSecureHttpPort;
			}
			else{
				serverEMProcURLBase = "https://" + serverEMHost+ ":" + serverEMSecureHttpPort;
			}
		}
		return serverEMProcURLBase + "/WebCore/FileDownloadServlet";
	}
	/**
	 * Counts each request that reached the end of doGet and adds its elapsed milliseconds; stats
	 * errors are logged so they never fail the request.
	 */
	private void updateStats(long duration){
		try{
			stats.incrementTotalCount();
			stats.incrementTotalTime(duration);
		}catch(Exception e){
			logger.log(Logger.LOG_ERROR, "Failed to update stats.", e);
		}
	}
	@Override
	protected String getServiceType() {
		return "DownloadProxyService";
	}

	@Override
	protected String getServiceName() {
		return MessageResources.getLocalizedMessage(
				"MessageService/MessageServiceMessages",
				"HTTP_DOWNLOAD_PROXY_SERVICE_NAME");
	}

	/**
	 * Creates the control service only on the first call and returns that same one afterwards,
	 * whatever serviceType a later call passes.
	 */
	@Override
	protected ControlService initialiseControlService(
			String serviceType) throws ServiceException {
		if(service == null)
			service = new ManagedServletControlService(serviceType);
		return service;
	}
	@Override
	protected ControlService getControlService() throws ServiceException {		
		return service;
	}		
}
