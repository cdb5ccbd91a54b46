/*
 * Replaces fields of an existing document: each added field first removes same-named fields from
 * the wrapped document, but not queued additions, so analyzed and stored copies both survive.
 */
package com.lorvemex.core.index;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Fieldable;

class IndexDocumentUpdater extends IndexDocumentCreater {
    public IndexDocumentUpdater(Document doc) {
        super(doc);
    }

    public void addField(Fieldable field) {
        getDocumentInternal().removeFields(field.name());
        super.addField(field);
    }
}
