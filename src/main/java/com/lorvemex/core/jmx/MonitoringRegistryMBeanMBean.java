package com.lorvemex.core.jmx;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * Standard MBean management interface of the class
 * MonitoringRegistryMBean. It allows that instance to be registered in a JMX
 * server where it can be controlled remotely.
 * 
 */
public interface MonitoringRegistryMBeanMBean {
    /**
     * Registers an application and returns its registration id.
     * 
     * @param context
     * @param hostName
     * @param ipAddress
     * @param port
     * @param appId
     * @param serviceName
     */
    Long register(String context, String hostName, String ipAddress, int port, String appId, String serviceName);

    /**
     * Unregisters a particular registrationId
     * 
     * @param registeredId
     * @param contextName
     * @param hostName
     */
    public void unregister(Long registeredId, String contextName, String hostName);

    /**
     * Returns true only when the id is stored with matching context and host names; false means
     * the caller should register again.
     */
    public boolean heartBeat(Long registeredId, String contextName, String hostName);

    boolean isRegistered(String contextName, String hostName, String ipAddress, int port, String appId,
            String serviceName);

    /**
     * Returns one JMX RMI service URL per live registration, built from host name, port and
     * application id.
     */
    String[] getServerList();

    /**
     * Gets the list of registrations as composite data
     * 
     * @return registration data list
     * @throws OpenDataException
     */
    CompositeData[] getRegistrationList() throws OpenDataException;

    /**
     * Only the first registration for a database URL is stored; later calls for the same URL are
     * ignored.
     */
    public void registerDatabase(String databaseURL, String jmxHost, String jmxPort, String jmxApplicationId,
            String databaseMBeanName);

    /**
     * Removes the database only when host, port and application id rebuild the JMX URL that was
     * stored.
     */
    public void deregisterDatabase(String databaseURL, String jmxHost, String jmxPort, String jmxApplicationId);

    public boolean isRegisteredDatabase(String databaseURL);

    public CompositeData[] getDatabaseMBeans() throws OpenDataException;

}
