/*
 * Jackson annotation holder that keeps the deprecated date-time-written getter out of JSON.
 */
package com.lorvemex.core.mail.store;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public abstract class EmailDraftMessageMixin
{
    @JsonIgnore
    public abstract Date getDeprecatedDateTimeWritten();
}
