package com.lorvemex.core.data.exporter;

import com.lorvemex.core.data.transform.ITransform;

import java.io.InputStream;

public interface IExportProcessorFactory {

    /**
     * Returns null when the type cannot be resolved to a processor.
     */
    IExportProcessor getExportProcessor(String processorType);

    /**
     * This method should return an {@link IExportProcessor} that applies the {@link ITransform} as part of the export
     * process. Currently it can return either:<br><br>
     * an {@link com.lorvemex.core.data.exporter.processors.WorkingFileTransformingExportProcessor} for
     * processor type "XSLT" or "XML",<br>
     * or null for all other types.
     * @param processorType The type of processor to be returned
     * @param xslFilePrefix This value is used as a prefix when naming the XSLT file
     * @param transform An InputStream whose contents is the XSLT to be applied to the exported data
     * @return An {@link IExportProcessor}
     * @deprecated This method will probably be removed in a future release.
     */
    @Deprecated
    IExportProcessor getTransformingExportProcessor(String processorType, String xslFilePrefix, InputStream transform);

    /**
     * This method should return an {@link IExportProcessor} that applies the {@link ITransform} as part of the export
     * process. Currently it can return either:<br><br>
     * an {@link com.lorvemex.core.data.exporter.processors.WorkingFileTransformingExportProcessor} for
     * processor type "XSLT" or "XML",<br>
     * or null for all other types.
     * @param processorType The type of processor to be returned
     * @param xslFilePrefix This value is used as a prefix when naming the XSLT file
     * @param transform An InputStream whose contents is the XSLT to be applied to the exported data.
     * @param overrideXMLColumn The name of the column in the data export XML which contains the remote record
     * key. Use the alternative signature {@code getTransformingExportProcessor(String processorType,String transformFilename, InputStream transform)}
     * which will find the key element using the entity type.
     * @return An {@link IExportProcessor}
     * @deprecated This method will probably be removed in a future release.
     */
    @Deprecated
    IExportProcessor getTransformingExportProcessor(String processorType, String xslFilePrefix, InputStream transform, String overrideXMLColumn);

    /**
     * This method should return an {@link IExportProcessor} that applies the {@link ITransform} as part of the export
     * process. Currently it can return either:<br><br>
     * an {@link com.lorvemex.core.data.exporter.processors.WorkingFileTransformingExportProcessor} for
     * processor type "XSLT" or "XML",<br>
     * or null for all other types.
     * @param processorType The type of processor to be returned
     * @param transform An implementation of {@link ITransform} encapsulating the content of the transform
     * @return An {@link IExportProcessor}
     */
    IExportProcessor getTransformingExportProcessor(String processorType, ITransform transform);

    /**
     * This method should return an {@link IExportProcessor} that applies the {@link ITransform} as part of the export
     * process. Currently it can return either:<br><br>
     * an {@link com.lorvemex.core.data.exporter.processors.WorkingFileTransformingExportProcessor} for
     * processor type "XSLT" or "XML",<br>
     * or null for all other types.
     * @param processorType The type of processor to be returned
     * @param transform An implementation of {@link ITransform} encapsulating the content of the transform
     * @param overrideXMLColumn The name of the column in the data export XML which contains the remote record
     * key. Use the alternative signature {@code getTransformingExportProcessor(String processorType, ITransform transform)}
     * which will use the entity type to find the appropriate key element.
     * @return An {@link IExportProcessor}
     */
    IExportProcessor getTransformingExportProcessor(String processorType, ITransform transform, String overrideXMLColumn);

}
