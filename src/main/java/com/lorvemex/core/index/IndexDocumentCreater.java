/*
 * Collects fields in a queue and copies them, in the order they arrived, into a wrapped Lucene
 * Document when getDocument is called; the package-private constructor lets the updater wrap an
 * existing document.
 */
package com.lorvemex.core.index;

import java.util.ArrayDeque;
import java.util.Queue;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Fieldable;

class IndexDocumentCreater implements IIndexDocument {
    private final Document doc;
    private final Queue<Fieldable> fields;

    IndexDocumentCreater(Document doc) {
        this.fields = new ArrayDeque<Fieldable>(); 
        this.doc = doc;
    }

    public IndexDocumentCreater() {
        this(new Document());
    }

    public void addField(Fieldable field) {
        this.fields.offer(field);
    }

    protected final Document getDocumentInternal() {
        return doc;
    }

    public final Document getDocument() {
        flushToDocument();
        return doc;
    }

    /**
     * Polling empties the queue, so calling getDocument again does not add fields twice.
     */
    private void flushToDocument() {
        while (fields.peek() != null) {
            doc.add(fields.poll());
        }
    }
}
