package com.lorvemex.core.data.exporter;

import com.lorvemex.core.data.exporter.processors.DBJSONExportProcessor;
import com.lorvemex.core.data.exporter.processors.DBRawExportProcessor;
import com.lorvemex.core.data.exporter.processors.DBXMLExportProcessor;
import com.lorvemex.core.data.exporter.processors.WorkingFileTransformingExportProcessor;
import com.lorvemex.core.data.transform.ITransform;
import com.lorvemex.core.data.transform.TransformFromStream;
import com.lorvemex.core.utilities.Logger;

import java.io.InputStream;

/**
 * Factory class to create the appropriate {@link IExportProcessor}.
 * Application implementations may extend and override the methods of this class.
 */
public class ExportProcessorFactory implements IExportProcessorFactory {

    private static Logger logger = Logger.getLogger(ExportProcessorFactory.class.getName());

    /**
     * Gets an instance of the factory. Application implementations may override this method
     * and return a class deriving from {@link ExportProcessorFactory}.
     */
    public static IExportProcessorFactory getInstance() {
        return new ExportProcessorFactory();
    }

    /**
     * This method should return an {@link IExportProcessor} without any {@link ITransform} attached,
     * the output of the {@code transform} method will be identical to the {@code process} method.
     * Currently it can return either:<br><br>
     * an {@link com.lorvemex.core.data.exporter.processors.DBXMLExportProcessor} for processor type "XML",<br>
     * a {@link com.lorvemex.core.data.exporter.processors.DBRawExportProcessor} for processor type "RAW",<br>
     * a {@link com.lorvemex.core.data.exporter.processors.DBJSONExportProcessor} for processor type "JSON",<br>
     * or an instance of the class whose fully qualified name is {@code processorType} for all other types
     * (null if that class cannot be instantiated).<br><br>
     * Application implementations may extend {@link ExportProcessorFactory} and override this method to
     * use their own processor creation logic (or delegate to the core's logic by calling the base class).
     * Application implementations may also want to override this method to catch any core processor types
     * and perform application-specific processor initialisation. If the processor type is not known they
     * should call the core's implementation of {@link #getExportProcessor(String)}.
     * @param processorType The name of the type of processor to be returned
     * @return Returns an instance of the {@link IExportProcessor} with type {@code processorType}
     */
    @Override
    public IExportProcessor getExportProcessor(String processorType) {
        // Stays null when reflective creation fails, so callers must check the result.
        IExportProcessor processor = null;

        // processorType must not be null; the comparison is case sensitive, so "xml" falls through
        // to the class-name lookup.
        if (processorType.equals("XML")) {
            processor = new DBXMLExportProcessor();
        } else if (processorType.equals("RAW")) {
            processor = new DBRawExportProcessor();
        } else if (processorType.equals("JSON")) {
            processor = new DBJSONExportProcessor();
        } else {
            try {
                // Any other value is treated as a fully qualified class name, which needs a public
                // no-argument constructor.
                final Class<?> clazz = Class.forName(processorType);
                // A class that loads but does not implement IExportProcessor throws
                // ClassCastException here, which is not caught. Exceptions thrown by its
                // constructor also propagate.
                processor = (IExportProcessor) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                // Each failure is only logged and null is returned, so a misspelt type shows up
                // later as a NullPointerException.
                logger.log(Logger.LOG_ERROR, "Processor class not found: " + processorType, e);
            } catch (InstantiationException e) {
                logger.log(Logger.LOG_ERROR, "Instantiation Exception: " + processorType, e);
            } catch (IllegalAccessException e) {
                logger.log(Logger.LOG_ERROR, "IllegalAccess Exception: " + processorType, e);
            }
        }

        return processor;
    }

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
     */
    @Override
    public final IExportProcessor getTransformingExportProcessor(String processorType, String xslFilePrefix, InputStream transform) {
        // The InputStream is wrapped as an ITransform, and every overload ends in the
        // three-argument method, so subclasses override that one only.
        return getTransformingExportProcessor(processorType, new TransformFromStream(xslFilePrefix, transform), null);
    }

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
     */
    @Override
    public final IExportProcessor getTransformingExportProcessor(String processorType, String xslFilePrefix, InputStream transform, String overrideXMLColumn) {
        return getTransformingExportProcessor(processorType, new TransformFromStream(xslFilePrefix, transform), overrideXMLColumn);
    }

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
    @Override
    public IExportProcessor getTransformingExportProcessor(String processorType, ITransform transform) {
        // A null column tells the processor to find the key element from the entity type.
        return getTransformingExportProcessor(processorType, transform, null);
    }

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
    @Override
    public IExportProcessor getTransformingExportProcessor(String processorType, ITransform transform, String overrideXMLColumn) {
        IExportProcessor processor = null;

        // "XSLT" and "XML" give the same processor; any other type, "JSON" included, returns null.
        if (processorType.equals("XSLT") || processorType.equals("XML")) {
            processor = new WorkingFileTransformingExportProcessor(transform, overrideXMLColumn);
        }

        return processor;
    }
}
