/*
 * Fetches files over HTTP into a local directory on a thread pool and reports progress to callers
 * as a Status. download keeps one DownloadRequest per filename in a concurrent map and an
 * age-ordered queue, so concurrent callers for the same name share it. The request's
 * scheduleDownload reports an existing file, submits itself to the executor, or blocks briefly for
 * completion. run writes to a .downloading file, renames it on success and sets the final status,
 * waking any waiting caller; retryable failures get a next attempt time from the retry calculator.
 * purgeQueue drops old requests on each download call.
 */
package com.lorvemex.core.fileTransfer;

import com.lorvemex.core.net.HttpRequestResponse;
import com.lorvemex.core.net.HttpRequestResponseException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreProcessing.broadcast.actions.CalculateNextRetryTimeAction;
import com.lorvemex.coreProcessing.broadcast.actions.RetryLimitException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.utils.URIBuilder;

public class FileDownloader {
	/**
	 * FAILED is not final: a later call on the same request submits a fresh attempt, while RETRY
	 * waits for its retry time.
	 */
	public static enum Status{
		DOWNLOADING,
		DOWNLOADED,
		FAILED,
		RETRY
	};
	private static final Logger logger = Logger.getLogger(FileDownloader.class);
	private static final int INITIAL_MAX_LOG_ENTRIES = 5;
	private static final int RELOG_DELAY_SECS = 60;
	private static Logger restrictedVolumeLogger = Logger.getRestrictedVolumeLogger(FileDownloader.class.getName(),INITIAL_MAX_LOG_ENTRIES,RELOG_DELAY_SECS);
	/**
	 * Longest time, counted from the request's creation, that a caller thread blocks in
	 * scheduleDownload.
	 */
	private long incallWaitTimeMillis = 25000;
	/**
	 * 24 hours; older requests leave the map in purgeQueue, so a later call creates a fresh
	 * request with a new retry count.
	 */
	private long maxQueueAgeMillis = 24 * 60 * 60 * 1000;
	
	private String downloadPath;
    protected ConcurrentMap<String, DownloadRequest> requests = new ConcurrentHashMap<String, DownloadRequest>();			// requests indexed by filename
    /**
     * Holds the same requests in insertion order, which purgeQueue treats as oldest first.
     */
    protected BlockingQueue<DownloadRequest> requestQueue = new LinkedBlockingQueue<DownloadRequest>();
    protected ExecutorService executor;	// null when shutting down
	/**
	 * Lets one thread purge at a time; other callers skip purging instead of blocking.
	 */
	private AtomicBoolean purging = new AtomicBoolean();
    private CalculateNextRetryTimeAction retryCalculator = new CalculateNextRetryTimeAction();
    public CalculateNextRetryTimeAction getRetryCalculator() {
		return retryCalculator;
	}

	public long getIncallWaitTimeMillis() {
		return incallWaitTimeMillis;
	}
	public void setIncallWaitTimeMillis(long incallWaitTimeMillis) {
		this.incallWaitTimeMillis = incallWaitTimeMillis;
	}
	public long getMaxQueueAgeMillis() {
		return maxQueueAgeMillis;
	}
	public void setMaxQueueAgeMillis(long maxQueueAge) {
		this.maxQueueAgeMillis = maxQueueAge;
	}
	public void setExecutor(ExecutorService executor) {
		this.executor = executor;
	}
    
    /**
     * shutdownNow interrupts running downloads and returns tasks that never started; after waiting
     * up to five seconds the executor is cleared whether or not the pool finished.
     */
    public void shutdown(){
    	if (executor != null){
    		logger.log(Logger.LOG_DEBUG, "Shutting down FileDownloader");
    		// interrupt all running threads
			List<Runnable> tasks = executor.shutdownNow();
			if (!tasks.isEmpty()){
				logger.log(Logger.LOG_INFORMATION, "FileDownloader had " + tasks.size() + " pending tasks at termination");
			}
			// wait for everything to exit
			try {
				executor.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// interrupted - so give up anyway
			}finally{
		    	// disable further downloading
				executor = null;
			}
    	}
    }
    public String getDownloadPath() {
		return downloadPath;
	}
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
	
	
	
    /**
     * Checks only the final name; a download in progress lives under the .downloading name and
     * does not count.
     */
    public boolean isFileExistsInProxy(String filename){
    	File file = new File(downloadPath, filename);
    	return file.exists();
    }
    
    /**
     * Purges first so an expired entry cannot satisfy putIfAbsent. The first caller's request
     * becomes the shared one; later callers for that filename use it, so their downloadUrl is
     * ignored while it stays in the map.
     */
    public Status download(String downloadUrl, String filename){
		purgeQueue();
		DownloadRequest request = new DownloadRequest(downloadUrl, filename);
		DownloadRequest old = requests.putIfAbsent(filename, request);
		if (old == null){
			requestQueue.add(request);
			logger.log(Logger.LOG_DEBUG, "First request for " + filename);
		}else{
			request = old;
		}		
		return request.scheduleDownload(executor);
    }
    protected void purgeQueue(){
		if (purging.compareAndSet(false, true)){
			try{
				long now = System.currentTimeMillis();
				while (true){
					DownloadRequest request = requestQueue.peek();
					if (request != null){
						// Stops at the first entry younger than the limit: with 24 hours, an entry
						// queued 25 hours ago is removed and one queued 23 hours ago ends the
						// loop.
						if (now - request.getQueuedTimeMillis() < maxQueueAgeMillis){
							break;	// not old enough yet to purge
						}
						DownloadRequest old = requestQueue.poll();
						assert(old == request);
						// The two-argument remove deletes only if the key still maps to this
						// request, so a newer request for the same name survives.
						requests.remove(request.getFilename(), request);
					}else{
						break;
					}
				}
			}finally{
				purging.set(false);
			}
		}
	}
    /**
     * One job per filename and its own Runnable; status and haveWaiting are read and changed under
     * this object's monitor through the synchronized methods.
     */
    protected class DownloadRequest implements Runnable {
    	private static final String DOWNLOADING_EXT = ".downloading";
    	protected final String filename;
    	private File downloadFile;
    	protected final String downloadUrl;
    	private int retryCount = 0;
    	/**
    	 * Earliest time a RETRY request may be submitted again.
    	 */
    	private long nextApplicableTimeMillis;	
    	private Status status;
    	/**
    	 * Set by a caller before it waits, so setStatus calls notifyAll only when someone is
    	 * waiting.
    	 */
    	private boolean haveWaiting;
    	private final long queuedTimeMillis;
    	
    	public DownloadRequest(String downloadUrl, String filename) {
			super();
			this.queuedTimeMillis = System.currentTimeMillis();
			this.downloadUrl = downloadUrl;
			this.filename = filename;
		}		
    	public String getFilename() {
			return filename;
		}
    	public long getQueuedTimeMillis() {
			return queuedTimeMillis;
		}
		public synchronized Status scheduleDownload(ExecutorService executor){
    		// at this point we haven't downloaded the file or attempted to download the file
    		// or the attempt to download the file failed
    		// so download it now if we are allowed to or add it to the queue
    		
    		// simple optimisation - is the file there
    		// don't worry about someone deleting the file and re-downloading in the meantime
    		// we are optimising the common case
    		this.downloadFile = new File(downloadPath, filename);
    		// Checked before the status, so an existing file yields DOWNLOADED even for a request
    		// marked FAILED.
    		if (isFileExistsInProxy(filename)){
    			status = Status.DOWNLOADED;
    			return Status.DOWNLOADED;
    		}
    		// Only a new request, whose status is still null, or a FAILED one is submitted here;
    		// the newly submitted one then falls into the DOWNLOADING wait below.
    		if (status != Status.DOWNLOADING && status != Status.RETRY){
    			status = Status.DOWNLOADING;
    			try{
    				executor.execute(this);
    			}catch (RejectedExecutionException e){
    				// queue is currently full
    				status = scheduleRetry();
    				return status;
    			}
    		}
    		// wait if we are allowed that time
    		switch (status){
    		case RETRY:
    			// if we are ready, just download now
    			if (System.currentTimeMillis() >= this.nextApplicableTimeMillis){
    				status = Status.DOWNLOADING;
    				try{
    					executor.execute(this);
    				}catch (RejectedExecutionException e){
    					// queue is currently full
    					status = scheduleRetry();
    					return status;
    				}
    			}
    			break;
    		case DOWNLOADING:
    			// we are downloading
    			// wait if we can
    			long age = System.currentTimeMillis() - queuedTimeMillis;
    			if (age < incallWaitTimeMillis){
    				// wait in the caller thread until complete or its good to try again
    				try {
    					haveWaiting = true;
						// wait releases the monitor so run can call setStatus; on wake-up or
						// timeout the current status is returned, which may still be DOWNLOADING.
						wait(incallWaitTimeMillis - age);
					} catch (InterruptedException e) {
						// stop waiting
					}
    			}
    			break;
    		default:
    		}
    		return status;
    	}
    	/**
    	 * Synchronized with scheduleDownload so a waiting caller sees the new status; clearing
    	 * haveWaiting makes the next waiter set it again.
    	 */
    	protected synchronized void setStatus(Status nextStatus){
    		this.status = nextStatus;
    		if (haveWaiting){
    			haveWaiting = false;
    			notifyAll();
    		}
    	}
    	@Override
		public void run() {
    		File downloadDir = new File(downloadPath);
			File file = new File(downloadDir, filename + DOWNLOADING_EXT);
			// Creates only the last directory level and ignores failure; a missing parent then
			// surfaces as an IOException from the output stream, which gives FAILED.
			downloadDir.mkdir();
			
			Status nextStatus = Status.FAILED;
			logger.log(Logger.LOG_DEBUG, "Starting download of " + filename);
			try(OutputStream out = new FileOutputStream(file);) {
				HttpRequestResponse requestResponse = new HttpRequestResponse();
				URIBuilder builder = new URIBuilder(this.downloadUrl);
				// Adds or replaces the filename query parameter, so the upstream receives the name
				// the client asked for.
				builder.setParameter("filename",filename);
				String fullUrl = builder.toString();
				int downloadBytes =	requestResponse.doDownload(fullUrl, out);
				// Closed before the rename so the data is flushed and the handle released; the
				// automatic close afterwards does nothing more.
				out.close();
				// An empty result is FAILED, and the finally block deletes the zero-length
				// temporary file.
				if (downloadBytes == 0){
					// will have zero length file
					nextStatus = Status.FAILED;
				}else if (!file.renameTo(downloadFile)){
					logger.log(Logger.LOG_ERROR, "File " + filename + " failed to download - rename failed.");
					nextStatus = Status.FAILED;
				}else{
					logger.log(Logger.LOG_DEBUG, "Completed download of " + filename);
					nextStatus = Status.DOWNLOADED;
				}
			} catch (HttpRequestResponseException e) {
				// 404 and 410 mean the file will not appear, so FAILED; 503 and any other code are
				// retried.
				switch(e.getResponseCode()){
				case HttpURLConnection.HTTP_NOT_FOUND:
				case HttpURLConnection.HTTP_GONE:
					restrictedVolumeLogger.log(Logger.LOG_ERROR, "File not found " + filename);
					nextStatus = Status.FAILED;
					break;
				case HttpURLConnection.HTTP_UNAVAILABLE:
					restrictedVolumeLogger.log(Logger.LOG_ERROR, "Server unavailable downloading " + filename + " from " + downloadUrl);
					nextStatus = Status.RETRY;
					break;
				default:
					restrictedVolumeLogger.log(Logger.LOG_ERROR, "Unexpected response " + e.getResponseCode() + " downloading " + filename);
					nextStatus = Status.RETRY;
					break;
				}
			} catch (SocketException | SocketTimeoutException e) {
				restrictedVolumeLogger.log(Logger.LOG_ERROR, "Download attempt failed for " + filename + " - " + e);
				nextStatus = Status.RETRY;
			} catch (IOException e){
				// some of our exceptions end up here
				nextStatus = Status.FAILED;
				restrictedVolumeLogger.log(Logger.LOG_ERROR, "Download permanently failed for " + filename + " - " + e);
			} catch (URISyntaxException e) {
				// probably a servlet misconfiguration.
				nextStatus = Status.FAILED;
				restrictedVolumeLogger.log(Logger.LOG_DEBUG, "Invalid download url " + filename, e);
			}finally{
				// RETRY becomes a retry time or FAILED at the limit; other failures remove the
				// temporary file, and setStatus runs last on every path so waiters are woken.
				if (nextStatus == Status.RETRY){
					nextStatus = scheduleRetry();
				}else if (nextStatus != Status.DOWNLOADED){
					if (!file.delete()){
						//failed to delete the file
						restrictedVolumeLogger.log(Logger.LOG_ERROR, "Failed to remove " + file + " after unsuccessful download");
					}
				}
				setStatus(nextStatus);
			}
    	}
    	/**
    	 * Asks the calculator for the next attempt time from the attempt count and the creation
    	 * time, then counts the attempt; RetryLimitException ends retries with FAILED.
    	 */
    	protected Status scheduleRetry(){
			try {
				nextApplicableTimeMillis = retryCalculator.nextRetryTime(retryCount, new Date(queuedTimeMillis));
				retryCount ++;
				return Status.RETRY;
			} catch (RetryLimitException e) {
				return Status.FAILED;
			}    		
    	}
     }
}
