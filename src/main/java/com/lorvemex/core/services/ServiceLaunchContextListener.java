package com.lorvemex.core.services;

/**
 * @deprecated use {@link DefaultServiceLaunchContextListener} instead.
 */
@Deprecated
public class ServiceLaunchContextListener extends BaseServiceLaunchContextListener
{}
