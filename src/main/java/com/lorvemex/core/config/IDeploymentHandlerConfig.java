/*
 * Narrows IHandlerConfig to deployment handlers so IHandlerChain and IDeploymentConfig can be
 * typed on it.
 */
package com.lorvemex.core.config;

public interface IDeploymentHandlerConfig extends IHandlerConfig
{
}
