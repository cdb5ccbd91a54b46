/*
 * Jackson mix-in that leaves the getCause throwable out of serialized exceptions.
 */
package com.lorvemex.core.json.mixin.exception;

import com.fasterxml.jackson.annotation.JsonIgnore;

public abstract class XMLExceptionMixIn
{
    @JsonIgnore
    abstract Throwable getCause();
}
