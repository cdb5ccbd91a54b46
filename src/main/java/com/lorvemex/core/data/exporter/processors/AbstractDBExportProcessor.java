/*
 * Exports database entities to files and leaves the file format to subclasses through header,
 * footer and per-record line hooks. process joins the current data-access session or opens one,
 * begins a transaction, fetches one list per entity QName from the export source and reports their
 * combined size to the listeners. writeEntitiesToFile then splits each list across numbered files
 * by record count and checks each file's byte size against the limit, while listeners are polled
 * to stop and told the running count. The transaction commits only if every entity was written and
 * rolls back otherwise.
 */
package com.lorvemex.core.data.exporter.processors;

import com.lorvemex.core.data.exporter.DataExportException;
import com.lorvemex.core.data.exporter.IExportProcessor;
import com.lorvemex.core.data.exporter.IExportSource;
import com.lorvemex.core.data.exporter.listeners.IProgressListener;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.el.CoreApplicationProcessFunctionMapper;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IDBServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Default processor for the data exporter. Sub class for differing file output formats.
 */
public abstract class AbstractDBExportProcessor implements IExportProcessor {

    /**
     * getListeners returns this list as it is, so callers that change it change who is polled and
     * notified; listeners are asked and told in list order.
     */
    protected List<IProgressListener> listeners = new ArrayList<IProgressListener>();
    private IExportSource exportSource = null;
    /**
     * Limit in megabytes, converted to bytes by getMaxFileSizeMb; null means no limit.
     */
    private Integer maxFileSizeMb = null;
    /**
     * Bytes written to the current file; reset when each new file is started.
     */
    private int currentSize = 0;

    static Logger logger = Logger.getLogger(DBXMLExportProcessor.class.getName());

    /**
     * Fixed at 1000 in this class: listeners are asked whether to continue only when the running
     * count is a multiple of this value.
     */
    private int iterationsForListenerCheckContinueJobProgress = 1000;
    /**
     * writeOutputLine sends progress counts when the count is a multiple of this value; setting it
     * to zero makes that modulo throw ArithmeticException.
     */
    private int iterationsForListenerUpdate = 1000;

    /*(non-Javadoc)
     * For the definition of {@code removeLastUpdated} see remarks under the
     * {@link com.lorvemex.core.data.exporter.IExportProcessor} instance for this method.
     */
    public int process(String exportDirectory, String exportType, Collection<QName> entityQNameCollection,
            Date startDate, Date endDate, IListCriteria criteria, int maxEntities, boolean removeLastUpdated) throws DataExportException {
        int entityCount = 0;
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;
        boolean success = false;
        boolean newSession = false;
        File exportDir;
        // Starts empty rather than null so the finally block can close cursor lists even when the
        // failure comes before the map is built.
        Map<QName, Iterable<IKeyedListElement<?>>> dataListMap = Collections.emptyMap();

        try {
            // An already open session is reused and left open; only a session opened here, marked
            // by newSession, is closed in the finally block.
            if (DataAccessContext.isSessionOpen()) {
                session = DataAccessContext.getCurrentSession();
            } else {
                session = DataAccessContext.openSession();
                newSession = true;
            }
            transaction = session.beginTransaction();
            dataListMap = createDataListMap(entityQNameCollection, criteria, exportType, startDate, endDate);

            exportDir = new File(exportDirectory);
            exportDir.mkdirs();

            final Date todaysDate = new Date();

            // The map is a HashMap, so entities are written in no defined order, not in the order
            // of the given collection.
            for (QName entityQName : dataListMap.keySet()) {
                if (!continueJobProgress(entityCount)) {
                    // Stopped by a listener: the transaction is rolled back
                    return entityCount;
                }
                // entityCount is passed in so that progress counts and listener checks run on
                // across entities instead of restarting at zero for each one.
                entityCount += writeEntitiesToFile(dataListMap, exportDir, entityQName, maxEntities, entityCount, todaysDate, removeLastUpdated);
            }

            // Any exception leaves success false, so the transaction rolls back; files already
            // written stay on disk.
            success = true;

        } catch (DatabaseException e) {
            logger.log(Logger.LOG_ERROR, "DatabaseException during export: " + e.getMessage());
            throw new DataExportException("Failed to load entities within the export.", e);
        } catch (UnknownEntityException e) {
            logger.log(Logger.LOG_ERROR, "UnknownEntityException during export: " + e.getMessage());
            throw new DataExportException("Failed to load entities within the export.", e);
        } catch (UnknownServerException e) {
            logger.log(Logger.LOG_ERROR, "UnknownServerException during export: " + e.getMessage());
            throw new DataExportException("Failed to load entities within the export.", e);
        } finally {
            // Cursors are closed before the transaction ends; close failures are only logged, so
            // the commit or rollback still runs.
            closeCursorDataLists(dataListMap);
            if(success){
                DatabaseUtils.safeCommit(transaction);
            }
            else{
                DatabaseUtils.safeRollback(transaction);
            }
            if (newSession) {
                DatabaseUtils.safeClose(session);
            }
        }

        return entityCount;
    }

    private int writeEntitiesToFile(Map<QName, Iterable<IKeyedListElement<?>>> dataListMap,
                                     File exportDir, QName entityQName, int maxEntities,
                                     int currentCount, Date todaysDate, boolean removeLastUpdated) throws DatabaseException, DataExportException {
        int fileCount = 0;
        int entitiesWritten = 0;
        // An entity without an entry produces no file and adds nothing to the count.
        final Iterable<IKeyedListElement<?>> dataList = dataListMap.get(entityQName);
        if (dataList == null) {
            return 0;
        }

        final BaseDBServer<?, ?> dbServer = getBaseDBServer(entityQName);
        final Iterator<IKeyedListElement<?>> iterator = dataList.iterator();

        // The limit is in bytes, not megabytes: a limit of 5 gives 5 * 1024 * 1024 = 5242880, and
        // no limit gives Long.MAX_VALUE.
        final long maxFileSize = getMaxFileSizeMb();
        // currentSize here still holds the size of the last file written, possibly for an earlier
        // entity or call, because it is reset only once a new file is begun below.
        while (iterator.hasNext()
                && continueJobProgress(currentCount + entitiesWritten)
                && currentSize < maxFileSize) {
            fileCount++;
            currentSize = 0;
            int i;
            StringBuilder fullName = new StringBuilder(512);

            OutputStream outputStream = null;
            try {
                // The callee fills fullName with the chosen path, which the close-failure message
                // uses.
                outputStream = createBufferedOutputStream(exportDir, fullName, entityQName, todaysDate, fileCount);

                // maxEntities of zero or less puts no limit on the records in one file.
                final int iCount = maxEntities > 0 ? maxEntities : Integer.MAX_VALUE;
                writeHeader(outputStream);

                i = iCount;
                // Each pass writes one record. A file ends after iCount records, when the records
                // run out, when a listener stops the job, or once its byte size reaches the limit;
                // with maxEntities 100 and 250 records, the files hold 100, 100 and 50.
                while (i > 0 && iterator.hasNext()
                        && continueJobProgress(currentCount + entitiesWritten)
                        && currentSize < maxFileSize) {

                    final IKeyedListElement<?> element = iterator.next();
                    // isLastElement is true when this record is the last of the list or fills the
                    // file's last slot. hasNext is read after next, so it looks past this record.
                    currentSize
                            += writeOutputLine(outputStream, dbServer, element, currentCount + entitiesWritten, removeLastUpdated, !iterator.hasNext() || i <= 1);
                    i--;
                    entitiesWritten++;
                }
                // Reports the count after each file; the finally block reports it again after the
                // footer, so listeners may see the same count twice.
                fireUpdateJobProgressCurrentCount(currentCount + entitiesWritten);
                // Reaching the limit ends the whole export with an exception after the current
                // record is written. The limit is checked against the size of the current file.
                if (currentSize >= maxFileSize) {
                    logger.log(Logger.LOG_ERROR, "The entity export file size has reached the maximum size limit of " + maxFileSize + " bytes");
                    throw new DataExportException("The entity export file size has reached the maximum size limit of " + maxFileSize + " bytes");
                }
            } catch (FileNotFoundException e) {
                logger.log(Logger.LOG_ERROR, "Unable to write to export file: " + e.getMessage());
                throw new DataExportException("Failed to write entities for export.", e);
            } catch (UnsupportedEncodingException e) {
                logger.log(Logger.LOG_ERROR, "Unable to write to export file: " + e.getMessage());
                throw new DataExportException("Failed to write entities for export.", e);
            } catch (IOException e) {
                logger.log(Logger.LOG_ERROR, "Error with export file: " + e.getMessage());
                throw new DataExportException("Failed to write entities for export.", e);
            } finally {
                // The footer is written and the stream closed even after an exception, so a file
                // stopped by the size limit is still completed; an IOException thrown here
                // replaces any exception already in flight.
                try {
                    if (outputStream != null) {
                        writeFooter(outputStream);
                        fireUpdateJobProgressCurrentCount(currentCount + entitiesWritten);
                        outputStream.close();
                    }
                } catch (IOException e) {
                    logger.log(Logger.LOG_ERROR, "Failed to close export file: " + fullName, e);
                    throw new DataExportException("Failed to write entities for export.", e);
                }
            }
        }
        // Counts every record taken from the iterator, including records that produced no output
        // line.
        return entitiesWritten;
    }

    private int writeOutputLine(OutputStream outputStream,
                                 BaseDBServer<?, ?> dbServer, IKeyedListElement<?> element, int currentCount, boolean removeLastUpdated, boolean isLastElement)
            throws DataExportException, DatabaseException, UnsupportedEncodingException, IOException {
        String line = "";
        int byteSize = 0;
        // Elements that notEmpty rejects, and lines that come back empty, write nothing, add zero
        // bytes and send no progress update.
        if (CoreApplicationProcessFunctionMapper.notEmpty(element)) {
            line = getOutputLine(dbServer, element, removeLastUpdated, isLastElement);
        }

        if (StringUtils.notEmpty(line)) {
            // Size is measured in UTF-8 bytes, not characters: a ten-character line containing one
            // two-byte character adds 11.
            byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
            outputStream.write(bytes);
            byteSize = bytes.length;
            // currentCount is the number of records before this one, so with the default 1000,
            // updates report 0, 1000 and 2000 at the 1st, 1001st and 2001st records.
            if (currentCount % this.iterationsForListenerUpdate == 0) {
                fireUpdateJobProgressCurrentCount(currentCount);
            }
        }
        return byteSize;
    }

    protected OutputStream createBufferedOutputStream(File exportDir, StringBuilder fullName, QName entityQName,
            Date todaysDate, int fileCount) throws FileNotFoundException {
        return new BufferedOutputStream(createFileOutputStream(exportDir, fullName, entityQName, todaysDate, fileCount));
    }

    private FileOutputStream createFileOutputStream(File exportDir, StringBuilder fullName, QName entityQName,
            Date todaysDate, int fileCount) throws FileNotFoundException {

        StringBuilder fileName = new StringBuilder(256);
        // The local part is capitalised. Entity order, processor type XML and fileCount 2 give
        // Order_<timestamp>_2.xml, while the first file carries no count. An empty local part
        // makes substring throw StringIndexOutOfBoundsException.
        fileName.append(entityQName.getLocalPart().substring(0, 1).toUpperCase());
        fileName.append(entityQName.getLocalPart().substring(1));
        fileName.append("_").append(DateUtils.formatYYYYMMDDhhmmssSSS(todaysDate));
        if (fileCount > 1) {
            fileName.append("_").append(String.valueOf(fileCount));
        }

        fullName.append(exportDir.getAbsolutePath()).append(File.separator);
        fullName.append(fileName).append(".").append(this.getProcessorType().toLowerCase());

        File file = new File(fullName.toString());
        int suffix = 1;
        // An existing file name is not reused. Instead _1, _2 and so on are added before the
        // extension, as in Order_<timestamp>_2_1.xml, until no file by that name exists.
        while (file.exists()) {
            fullName.setLength(0);
            fullName.append(exportDir.getAbsolutePath()).append(File.separator);
            fullName.append(fileName);
            fullName.append("_" + suffix++);
            fullName.append(".").append(this.getProcessorType().toLowerCase());
            file = new File(fullName.toString());
        }

        return new FileOutputStream(file);
    }

    private Map<QName, Iterable<IKeyedListElement<?>>> createDataListMap(Collection<QName> entityQNameCollection,
            IListCriteria criteria, String exportType, Date startDate, Date endDate) throws DatabaseException, UnknownEntityException, UnknownServerException {

        final Map<QName, Iterable<IKeyedListElement<?>>> dataListMap = new HashMap<QName, Iterable<IKeyedListElement<?>>>();
        long totalCount = 0;
        // The default SimpleExportSource is created once and kept, so later calls reuse it unless
        // setExportSource replaces it.
        if (this.exportSource == null) {
            this.exportSource = new SimpleExportSource();
        }

        for (QName entityQName : entityQNameCollection) {
            Iterable<IKeyedListElement<?>> dataList = null;
            // Every list is fetched under the job name export before any file is written.
            dataList = this.exportSource.getDataList("export", criteria, entityQName, exportType, startDate, endDate);

            // Only List sizes and cursor counts add to the total; any other Iterable counts as
            // zero. A QName given twice is fetched and counted twice, but only the later list
            // stays in the map.
            if (dataList instanceof List) {
                totalCount += ((List) dataList).size();
            } else if (dataList instanceof ICursorDataList) {
                totalCount += ((ICursorDataList) dataList).getListCount();
            }
            dataListMap.put(entityQName, dataList);
        }

        // Listeners receive the total once, before the first record, so the current counts sent
        // later can be read against it.
        fireUpdateJobProgressTotalCount(totalCount);

        return dataListMap;
    }

    private void closeCursorDataLists(Map<QName, Iterable<IKeyedListElement<?>>> dataListMap) {
        for(Map.Entry<QName, Iterable<IKeyedListElement<?>>> entry : dataListMap.entrySet()) {
            final QName entityQName = entry.getKey();
            final Iterable<IKeyedListElement<?>> dataList = entry.getValue();

            if (dataList instanceof ICursorDataList) {
                @SuppressWarnings("unchecked")
                ICursorDataList<IKeyedListElement<?>> cursorDataList = (ICursorDataList<IKeyedListElement<?>>) dataList;
                if (!cursorDataList.isClosed()) {
                    try {
                        cursorDataList.close();
                    } catch (DatabaseException e) {
                        logger.log(Logger.LOG_ERROR, "Error while trying to close cursor list", e);
                    }
                }
            }
        }
    }

    /**
     * Returns the text for one record, or an empty string to write nothing for it; isLastElement
     * tells whether another record follows in the same file.
     */
    protected abstract String getOutputLine(BaseDBServer<?, ?> dbServer, IKeyedListElement<?> element, boolean removeLastUpdated, boolean isLastElement) throws DatabaseException; 
    
    /**
     * Called from the finally block for every file that was opened, including a file that failed
     * part-way.
     */
    protected abstract void writeFooter(OutputStream outputStream) throws UnsupportedEncodingException, IOException;
    
    protected abstract void writeHeader(OutputStream outputStream) throws UnsupportedEncodingException, IOException;

    @Override
    public List<IProgressListener> getListeners() {
        return listeners;
    }

    @Override
    public void setExportSource(IExportSource exportSource) {
        this.exportSource = exportSource;
    }

    public void addListener(IProgressListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IProgressListener listener) {
        listeners.remove(listener);
    }

    /**
     * Logs and returns null when the QName is null or the lookup throws UnknownServerException. A
     * server that is not a BaseDBServer makes the cast throw ClassCastException.
     */
    protected BaseDBServer<?, ?> getBaseDBServer(QName serverQName) {

        IDBServer<?, ?> server = null;

        if (serverQName != null) {
            try {
                server = (IDBServer<?, ?>) EntityServerProxy.getServer(serverQName, IServer.ServerType.DATABASE);
            } catch (UnknownServerException e) {
                logger.log(Logger.LOG_ERROR, "Error retrieving DBServer for " + serverQName);
            }
        } else {
            logger.log(Logger.LOG_ERROR, "Error retrieving DBServer");
        }

        return (BaseDBServer<?, ?>) server;
    }

    /**
     * Asks the listeners whether to continue on every
     * {@code iterationsForListenerCheckContinueJobProgress}th count; on all other counts returns true.
     * @param count the number of entities processed so far
     * @return false if a listener asked to stop the export
     */
	private boolean continueJobProgress(int count) {

		boolean continueJobProgress = true;
		// With the default 1000, counts 0 and 3000 ask the listeners and 2500 does not.
		if(count % iterationsForListenerCheckContinueJobProgress == 0) {

			continueJobProgress = continueJobProgress();
		}
		return continueJobProgress;
	}

	private boolean continueJobProgress() {

		// The first listener that answers false ends the check, so later listeners are not asked;
		// with no listeners the job goes on.
		for (IProgressListener listener: listeners) {
			if (!listener.continueSendingProgress()) {
				return false;
			}
		}
		return true;
	}

    private void fireUpdateJobProgressTotalCount(long total) {
        for (IProgressListener listener: listeners) {
            listener.updateJobProgressTotalCount(total);
        }
    }    

    private void fireUpdateJobProgressCurrentCount(long currentCount) {        
        for (IProgressListener listener: listeners) {
            listener.updateJobProgressCurrentCount(currentCount);
        }	
    }

    @Override
    public void setIterationsForListenerUpdate(int iterationsForListenerUpdate) {
        this.iterationsForListenerUpdate = iterationsForListenerUpdate;
    }

    @Override
    public void setMaxFileSizeMb(Integer maxFileSizeInMb) {
        this.maxFileSizeMb = maxFileSizeInMb;
    }

    @Override
    public long getMaxFileSizeMb() {
        // Despite its name, this returns bytes: 2 MB gives 2 * 1024 * 1024 = 2097152, and the long
        // literal keeps the product from overflowing int.
        return maxFileSizeMb!=null?maxFileSizeMb*1024L*1024:Long.MAX_VALUE;
    }

}
