package com.lorvemex.core.data.exporter.processors;

import com.lorvemex.core.data.exporter.IExportProcessor;
import com.lorvemex.core.data.transform.ITransform;

import java.io.InputStream;

/**
 * An export processor that runs a transform on the data before writing it out.
 */
public interface ITransformingExportProcessor extends IExportProcessor {

    /**
     * An input stream which holds a transform to run on the data before writing it out.
     *
     * @param uncommittedInputStream An input stream holding the transform
     * @deprecated Use {@link #setTransform(ITransform transform)} instead
     */
    @Deprecated
    void setTransform(InputStream uncommittedInputStream);

    /**
     * A transform to run on the data before writing it out.
     *
     * @param transform The transform
     */
    void setTransform(ITransform transform);
}
