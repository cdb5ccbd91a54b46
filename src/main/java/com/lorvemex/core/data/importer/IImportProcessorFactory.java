package com.lorvemex.core.data.importer;

import com.lorvemex.core.data.transform.ITransform;

import java.io.InputStream;

public interface IImportProcessorFactory {

    /**
     * Returns null when processorType is neither a known type nor a loadable class name.
     */
    IImportProcessor getImportProcessor(String processorType);

    /** @deprecated Use the version that accepts a ITransform as the final parameter */
    @Deprecated
    IImportProcessor getTransformingImportProcessor(String processorType, String transformFilename, InputStream transform);
    
    /**
     * Returns a processor that transforms its input with the given transform before importing it.
     */
    IImportProcessor getTransformingImportProcessor(String processorType, ITransform transform);

}
