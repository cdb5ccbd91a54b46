package com.lorvemex.core.data.importer.processors;

import com.lorvemex.core.data.importer.IImportProcessor;
import com.lorvemex.core.data.importer.listeners.IImportProcessorListener;
import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.data.transformer.BatchFlatFileXMLTransformer;
import com.lorvemex.core.data.transformer.DataTransformException;
import com.lorvemex.core.data.transformer.IBatchDataTransformer;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Flat File import processor implementation that delegates to XML Import Processor.
 * This allows you to XSL Transform a Flat File into XML and then import into the database
 *
 */
public class DBFlatFileImportProcessor extends TransformingDelegatingImportProcessor {

    public static final String PROCESSOR_TYPE = "FLAT";

    /**
     * These listeners belong to this processor. They are copied into each delegate importer when
     * it is created, so listeners added afterwards do not reach an importer that has already been
     * built.
     */
    private List<IImportProcessorListener> listeners = new ArrayList<>();

    /**
     * Create a new processor that will use the supplied transform to convert incoming data files into XML format.
     *
     * @param transformFilename The name of the stylesheet
     * @param transform The stylesheet to use for transforming the incoming data files.
     */
    @Deprecated
    public DBFlatFileImportProcessor(String transformFilename, InputStream transform) {
        this(new TransformFromStream(transform));
    }

    /**
     * Create a new processor that will use the supplied transform to convert incoming data files into XML format.
     * @param transform
     *            The stylesheet to use for transforming the incoming data files.
     */
    public DBFlatFileImportProcessor(ITransform transform) {
        super(transform);
    }

    /**
     * Settings are copied onto a new XML importer, which does the actual database work on the
     * transformed output. It writes into the same temporary directory.
     */
    @Override
    protected IImportProcessor initialiseImporter(File tempDir) {
        IImportProcessor importer = new DBXMLImportProcessor();
        importer.setRoleKey(roleKey);
        importer.setUser(user);
        importer.setTemporaryDir(tempDir);
        importer.setBatchSize(getBatchSize());
        importer.setInitialLoad(getInitialLoad());
        importer.setServerQName(getServerQName());
        importer.getListeners().addAll(listeners);
        return importer;
    }

    @Override
    protected IBatchDataTransformer initialiseTransformer(InputStreamReader inputStreamReader) throws DataTransformException {
        // The transformer converts the flat input into XML in chunks of the configured batch size.
        // Transform parameters are optional and skipped when null.
        IBatchDataTransformer transformer = new BatchFlatFileXMLTransformer(getTransform(), inputStreamReader, getBatchSize());
        if (getTransformParameters() != null) {
            for (Map.Entry<String, Object> entry : getTransformParameters().entrySet()) {
                transformer.setParameter(entry.getKey(), entry.getValue());
            }
        }
        return transformer;
    }

    @Override
    public String getProcessorType() {
        return PROCESSOR_TYPE;
    }

    @Override
    public List<IImportProcessorListener> getListeners() {
        return listeners;
    }

    @Override
    public void addListener(IImportProcessorListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(IImportProcessorListener listener) {
        listeners.remove(listener);
    }
}
