/*
 * Lets the indexer collect a row's fields, then fetch the finished Lucene document.
 */
package com.lorvemex.core.index;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Fieldable;

public interface IIndexDocument {
    Document getDocument();

    void addField(Fieldable field);
}
