package com.lorvemex.core.data.transformer;

import java.io.Reader;

/**
 * This is an extension of Reader that provides the ability to read XML data and
 * to know when the next batch of XML data is ready.
 *
 */
public abstract class BatchingReader extends Reader
{
    /**
     * This moves the reader onto the next batch - should only read the next batch
     * once the current batch has been completely read.
     * @return true if another batch of data is available.
     */
    public abstract boolean nextBatch();
}
