/*
 * Stand-in for Apache WSIF's org.apache.wsif.WSIFCorrelationId (WSIF is not on Maven Central).
 */
package org.apache.wsif;

import java.io.Serializable;

/**
 * Identifies the request an asynchronous response belongs to.
 */
public interface WSIFCorrelationId extends Serializable
{
}
