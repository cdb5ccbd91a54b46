/*
 * Jackson annotation holder that hides the deprecated data getter from JSON.
 */
package com.lorvemex.core.mail.store;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class EmailAttachmentMixin {
    @JsonIgnore
    public abstract Object getDeprecatedData();
}
