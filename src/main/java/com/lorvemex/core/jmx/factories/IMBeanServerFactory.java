package com.lorvemex.core.jmx.factories;

import com.lorvemex.core.jmx.JMXException;

import javax.management.MBeanServer;

/**
 * JMX MBean Server Factory Interface
 */
public interface IMBeanServerFactory {

    /**
     * @param owner
     *     Owner
     * @return Return MBeanServer
     * @throws JMXException
     *     Thrown on error.
     */
    MBeanServer getMBeanServer(String owner) throws JMXException;
}
