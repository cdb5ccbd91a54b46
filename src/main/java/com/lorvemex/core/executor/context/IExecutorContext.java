/*
 * Declares no members, so it serves only as a type.
 */
package com.lorvemex.core.executor.context;

public interface IExecutorContext {

}
