package com.lorvemex.core.services;

/**
 * Listener to launch services when the web context is initialised.
 *
 * Example web.xml definition: <listener> <listener-class>
 * com.lorvemex.core.services.DefaultServiceLaunchContextListener </listener-
 * class> </listener>
 */
public class DefaultServiceLaunchContextListener extends BaseServiceLaunchContextListener
{}
