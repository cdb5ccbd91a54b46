/*
 * Exports entities by first letting a DBXMLExportProcessor write its files into a fresh temporary
 * directory under the application home, then running each of those files through an XML
 * transformer into the caller's export directory under the requested extension. The transformer is
 * built lazily from the current ITransform and the parameters gathered by addParameter, reused for
 * every file in one process call, and closed and cleared when the call ends, so parameters and
 * transform changes only take effect on the next call. Listener, export-source and iteration
 * settings are handed straight to the inner exporter, while the max file size is kept here and
 * reported in bytes.
 */
package com.lorvemex.core.data.exporter.processors;

import com.lorvemex.core.data.exporter.DataExportException;
import com.lorvemex.core.data.exporter.IExportProcessor;
import com.lorvemex.core.data.exporter.IExportSource;
import com.lorvemex.core.data.exporter.listeners.IProgressListener;
import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.data.transformer.DataTransformException;
import com.lorvemex.core.data.transformer.DefaultXMLTransformer;
import com.lorvemex.core.data.transformer.IDataTransformer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.FileUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class WorkingFileTransformingExportProcessor implements ITransformingExportProcessor {

    /**
     * Returned by getProcessorType; the inner exporter is asked for its own type instead.
     */
    public static final String PROCESSOR_TYPE = "XSLT";
    /**
     * Sub-directory of the application home under which each process call gets its own unique
     * temporary directory.
     */
    public static final String EXPORT_PROCESSOR = "ExportProcessor";
    
    private static Logger logger = Logger.getLogger(WorkingFileTransformingExportProcessor.class.getName());

    /**
     * Null between process calls; created on the first file of a call and shared by the rest of
     * that call's files.
     */
    private IDataTransformer transformer;
    private IExportProcessor exporter;
    private ITransform transform;
    private Map<String, Object> parameters;
    /**
     * Null means no limit; getMaxFileSizeMb converts it to bytes.
     */
    private Integer maxFileSizeMb;

    /**
     * @deprecated Use the version that accepts a ITransform object
     */
    @Deprecated
    public WorkingFileTransformingExportProcessor(String transformFilename, InputStream transform) {
        this(transformFilename, transform, null);
    }
    
    public WorkingFileTransformingExportProcessor(ITransform transform) {
        this(transform, null);
    }

    /**
     * @deprecated Use the version that accepts a ITransform object
     */
    @Deprecated
    public WorkingFileTransformingExportProcessor(String transformFilename, InputStream transform,
            String overrideXMLColumn) {
        this(new TransformFromStream(transformFilename, transform), overrideXMLColumn);
    }

    public WorkingFileTransformingExportProcessor(ITransform transform, String overrideXMLColumn) {
        this.parameters = new HashMap<>();
        this.maxFileSizeMb = null;
        // The cast on the next statement depends on the exporter always being this concrete class.
        this.exporter = new DBXMLExportProcessor();
        this.transform = transform;
        ((DBXMLExportProcessor) exporter).setOverrideXMLColumn(overrideXMLColumn);
    }

    @Override
    public String getProcessorType() {
        return PROCESSOR_TYPE;
    }

    @Override
    public int process(String exportDirectory, String exportType, QName entityQName, Date startDate, Date endDate,
            IListCriteria criteria, int maxEntities, boolean removeLastUpdated) throws DataExportException {
        // Tracks the file being transformed so each error message can name it; it is still null if
        // the failure happens before the first file.
        String tempFilename = null;
        InputStream in = null;
        OutputStream out = null;
        int entityCount = 0;
        File tempDir = null;
        try {
            File exportDir = new File(exportDirectory);
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            // Output paths are built by string concatenation, so without the separator "/out" and
            // "Item.csv" would give "/outItem.csv".
            if (!exportDirectory.endsWith(File.separator)) {
                exportDirectory += File.separator;
            }

            // The inner exporter writes here rather than into exportDirectory, so partial output
            // never lands in the export directory.
            String tempDirectoryName = FileUtils.getUniqueDirectoryName(PropertyRegistry.getApplicationHome()
                    + File.separatorChar + EXPORT_PROCESSOR);
            // The entity count comes only from the inner export; the transform step does not
            // change it.
            entityCount = exporter.process(tempDirectoryName, exporter.getProcessorType(), entityQName, startDate,
                    endDate, criteria, maxEntities, removeLastUpdated);
            tempDir = new File(tempDirectoryName);
            // listFiles gives null when the directory was never created, in which case nothing is
            // transformed but the count is still returned.
            File[] files = tempDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        if (file.exists()) {
                            tempFilename = file.getAbsolutePath();
                            in = new FileInputStream(file.getAbsolutePath());
                            String bareName = file.getName();
                            // Only the part from the last dot on is dropped, so "Item.part1.xml"
                            // with type "csv" becomes "Item.part1.csv"; files whose names differ
                            // before the extension write to separate outputs.
                            if (bareName.lastIndexOf('.') != -1) {
                                // Only the part from the last dot on is dropped, so "Item.xml"
                                // with type "csv" becomes "Item.csv".
                                bareName = bareName.substring(0, bareName.lastIndexOf('.'));
                            }
                            out = new FileOutputStream(exportDirectory + bareName + "." + exportType);
                            // Built on the first file so the parameters present at this point are
                            // applied.
                            if (transformer == null) {
                                transformer = createTransformer(transform);
                            }
                            transformer.transform(in, out);
                            in.close();
                            out.close();
                            // The source is removed after its output is written so the directory
                            // can be deleted at the end.
                            file.delete();
                        }
                    }
                }
            }
            // Nulling after close keeps the finally block from closing it a second time and forces
            // the next call to build a fresh transformer.
            if (transformer != null) {
                transformer.close();
                transformer = null;
            }
        } catch (FileNotFoundException e) {
            logger.log(Logger.LOG_ERROR, "Failed to find transformed file - " + tempFilename);
            throw new DataExportException("Failed to find transformed file - " + tempFilename, e);
        } catch (IOException e) {
            logger.log(Logger.LOG_ERROR, "Failed to export file - " + tempFilename);
            throw new DataExportException("Failed to export file - " + tempFilename, e);
        } catch (DataTransformException e) {
            logger.log(Logger.LOG_ERROR, "Failed to transform file - " + tempFilename);
            throw new DataExportException("Failed to transform file - " + tempFilename, e);
        } finally {
            // Closes streams still open when an exception interrupted a file part way through.
            FileUtils.safeClose(in);
            FileUtils.safeClose(out);
            try {
                if (transformer != null) {
                    transformer.close();
                    transformer = null;
                }
            } catch (DataTransformException e) {
                logger.log(Logger.LOG_ERROR, "Error closing transform", e);
            }
            if (tempDir != null) {
                // File.delete removes a directory only when it is empty, so after a failed
                // transform the leftover files keep it and a warning is logged.
                boolean deleteSuccessful = tempDir.delete();
                if (!deleteSuccessful) {
                    logger.log(Logger.LOG_WARNING, "Unable to delete temp directory " + tempDir.getAbsolutePath()
                            + " after performing transform export.");
                }
            }
        }

        return entityCount;
    }

    /**
     * Parameters are copied at creation, so later addParameter calls reach only the next
     * transformer built.
     */
    private IDataTransformer createTransformer(ITransform transform) throws DataTransformException {
        IDataTransformer dataTransformer = new DefaultXMLTransformer(transform);
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            dataTransformer.setParameter(entry.getKey(), entry.getValue());
        }
        return dataTransformer;
    }

    @Override
    public void setTransform(InputStream transform) {
        // Wraps the stream without a filename.
        setTransform(new TransformFromStream(transform));
    }
    
    @Override
    public void setTransform(ITransform transform) {
        // Used when the next transformer is built, which is at the next process call since the
        // transformer is null between calls.
        this.transform = transform;
    }

    @Override
    public List<IProgressListener> getListeners() {
        return exporter.getListeners();
    }

    @Override
    public void setExportSource(IExportSource exportSource) {
        exporter.setExportSource(exportSource);
    }

    @Override
    public void setIterationsForListenerUpdate(int iterationsForListenerUpdate) {
        exporter.setIterationsForListenerUpdate(iterationsForListenerUpdate);
    }

    /**
     * A repeated name replaces the earlier value.
     */
    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    @Override
    public void setMaxFileSizeMb(Integer maxFileSizeMb) {
        this.maxFileSizeMb = maxFileSizeMb;
    }

    @Override
    public long getMaxFileSizeMb() {
        // The int is widened to long before multiplying, so 5 gives 5242880 and 4096 gives
        // 4294967296 without int overflow; null gives Long.MAX_VALUE.
        return this.maxFileSizeMb != null ? (long) this.maxFileSizeMb * 1024 * 1024 : Long.MAX_VALUE;
    }
    
}
