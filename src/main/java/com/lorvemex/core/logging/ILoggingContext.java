/*
 * Declares an interface with no methods, so implementing it adds no obligations.
 */
package com.lorvemex.core.logging;

public interface ILoggingContext {

}
