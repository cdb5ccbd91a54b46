/*
 * Keeps an in-memory registry of applications, keyed by ids that register hands out, and a
 * separate registry of database MBean endpoints keyed by database URL, both exposed through the
 * standard MBean interface. Applications call register, then call heartBeat with the returned id,
 * context and host to refresh their timestamp, and unregister removes them the same way. A daemon
 * thread started by the constructor sweeps the application map once a minute and drops entries
 * whose last heartbeat is older than one minute. The listing methods turn the current entries into
 * JMX service URLs or into open-type CompositeData built from parallel name and type arrays.
 */
package com.lorvemex.core.jmx;

import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * Central registry for applications that send heartbeats over JMX. A
 * background thread removes registrations whose last heartbeat is older than
 * one minute. Database MBeans can also be registered and listed.
 *
 */

public class MonitoringRegistryMBean implements MonitoringRegistryMBeanMBean {

    /**
     * Keys are System.nanoTime values taken when an entry is first stored; register, heartBeat,
     * unregister and the sweep thread all read or change this map.
     */
    private final ConcurrentHashMap<Long, Registration> registrations = new ConcurrentHashMap<>();

    /**
     * Concurrent map keyed by database URL, like all other state here.
     */
    private final Map<String, DatabaseMbeanClient> databases = new ConcurrentHashMap<>();
    /**
     * Sleep time between sweeps; the one-minute age limit itself is computed separately in
     * CheckHeartBeat.run.
     */
    private static final int TIMER_PERIOD_MILLIS = 60000; // every one minute
    private static final String JMX_RMI_CONNECTION_MONITOR_THREAD_NAME = "Monitoring Registry Heartbeat Monitor";
    private static final String JMX_SERVICE_STRING = "service:jmx:rmi:///jndi/rmi://";
    private static final String JMX_RMI_STRING = "/jmxrmi/";

    public MonitoringRegistryMBean() {

        // Each instance starts its own sweep thread; it is a daemon, so it does not keep the JVM
        // alive.
        CheckHeartBeat checkHeartBeat = new CheckHeartBeat();
        checkHeartBeat.start();
    }

    private static final Logger logger = Logger.getLogger(MonitoringRegistryMBean.class.getName());

    @Override
    public Long register(String contextName, String hostName, String ipAddress, int port, String applicationId,
            String serviceName) {
        Registration newRegistration = new Registration(contextName, hostName, ipAddress, port, applicationId,
                serviceName);
        // The id is taken before the duplicate check but is only used if no equal registration is
        // found.
        Long registerId = System.nanoTime();
        // The timestamp is set before the entry becomes visible, so the sweep thread never reads a
        // null lastHeartbeat for an entry stored here.
        newRegistration.setLastHeartbeat(DateUtils.getNow());
        // The duplicate check compares every identifying field through Registration.equals, so a
        // second identical call gets back the id of the stored registration.
        boolean exists = isRegistered(contextName, hostName, ipAddress, port, applicationId, serviceName);
        // On a match, the stored entry's heartbeat is refreshed and its original key is returned.
        // For example, two identical calls return the same id, and the second call counts as a
        // heartbeat.
        if (exists) {
            for (Map.Entry<Long, Registration> entry : registrations.entrySet()) {
                if (entry.getValue().equals(newRegistration)) {
                    entry.getValue().setLastHeartbeat(DateUtils.getNow());
                    return entry.getKey();
                }
            }
        }
        registrations.put(registerId, newRegistration);
        logger.log(Logger.LOG_DEBUG, "New registration added:" + newRegistration.applicationId);
        return registerId;
    }

    @Override
    public boolean isRegistered(String contextName, String hostName, String ipAddress, int port, String applicationId,
            String serviceName) {

        // A throwaway Registration used only for its equals; containsValue scans every value, so
        // the cost grows with the number of registrations.
        Registration compare = new Registration(contextName, hostName, ipAddress, port, applicationId, serviceName);

        return registrations.containsValue(compare);

    }

    @Override
    public void unregister(Long registeredId, String contextName, String hostName) {

        // An id of -1 is treated as "no id", and the call does nothing.
        if (registeredId != (-1)) {
            Registration registration = registrations.get(registeredId);
            // The entry is removed only when both the id and the stored context and host match. A
            // wrong context or host leaves it in place, without any error.
            if (registration != null && registration.getContextName() != null
                    && registration.getContextName().equals(contextName) && registration.getHostName().equals(hostName))
                registrations.remove(registeredId);
        }

    }

    @Override
    public boolean heartBeat(Long registeredId, String contextName, String hostName) {
        // A false result means the id is -1, unknown, already removed by the sweep thread, or
        // owned by a different context or host.
        if (registeredId != (-1) && !registrations.isEmpty()) {
            Registration registration = registrations.get(registeredId);
            if (registration != null && registration.getContextName() != null && registration.getHostName() != null
                    && registration.getContextName().equals(contextName)
                    && registration.getHostName().equals(hostName)) {
                registration.setLastHeartbeat(DateUtils.getNow());
                return true;
            }
        }
        return false;
    }

    /**
     * Holds one application's identity plus the time of its last heartbeat. Only identity fields
     * take part in equals and hashCode, so the lastHeartbeat value never affects matching.
     */
    private class Registration {
        private String contextName;
        private String hostName;
        private String ipAddress;
        private int port;
        private String applicationId;
        private String serviceName;
        private Date lastHeartbeat;

        public Registration(String contextName, String hostName, String ipAddress, int port, String applicationId,
                String serviceName) {
            this.contextName = contextName;
            this.hostName = hostName;
            this.ipAddress = ipAddress;
            this.port = port;
            this.applicationId = applicationId;
            this.serviceName = serviceName;
        }

        public String getContextName() {
            return contextName;
        }

        public void setContextName(String contextName) {
            this.contextName = contextName;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public void setApplicationId(String applicationId) {
            this.applicationId = applicationId;
        }

        public Date getLastHeartbeat() {
            return lastHeartbeat;
        }

        public void setLastHeartbeat(Date lastHeartbeat) {
            this.lastHeartbeat = lastHeartbeat;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        @Override
        public boolean equals(Object obj) {
            // Every string field must be non-null on this side, and port is compared by value. A
            // Registration with any null identifying field equals nothing, not even itself, so
            // register always stores a new entry for such input.
            if (obj instanceof Registration)

            {
                Registration compare = (Registration) obj;
                if (contextName != null && contextName.equals(compare.getContextName()) && hostName != null
                        && hostName.equals(compare.getHostName()) && ipAddress != null
                        && ipAddress.equals(compare.getIpAddress()) && port == compare.getPort() && serviceName != null
                        && serviceName.equals(compare.getServiceName()) && applicationId != null
                        && applicationId.equals(compare.getApplicationId()))
                    return true;
                else
                    return false;
            } else
                return false;
        }

        /**
         * Port is left out of the hash. Equal objects still hash alike, because equals requires
         * every field used here to match.
         */
        @Override
        public int hashCode() {
            // context, host, IP address, service name and application id
            return (getContextName() + "|" + getHostName() + "|" + getIpAddress() + "|" + getServiceName() + "|"
                    + getApplicationId()).hashCode();
        }

    }

    /**
     * Runs the expiry loop for as long as shouldRun stays true. Nothing in this class clears that
     * flag.
     */
    public class CheckHeartBeat extends Thread {

        protected boolean shouldRun = true;

        public CheckHeartBeat() {
            super(JMX_RMI_CONNECTION_MONITOR_THREAD_NAME);
            super.setDaemon(true);
        }

        public void run() {

            while (shouldRun) {
                synchronized (registrations) {
                    // Removal goes through the iterator, so entries can be dropped while the map
                    // is being walked.
                    Iterator<Map.Entry<Long, Registration>> iter = registrations.entrySet().iterator();
                    for (; iter.hasNext();) {
                        Registration registration = iter.next().getValue();

                        Date lastHeartbeat = registration.getLastHeartbeat();
                        // The threshold is recomputed for each entry as now minus one minute.
                        // Because passes are 60 s apart, an entry can outlive its last heartbeat
                        // by up to about two minutes before it is removed.
                        Date thresholdDate = DateUtils.addMinutes(DateUtils.getNow(), -1);
                        int checkTime = DateUtils.compareDateTimes(lastHeartbeat, thresholdDate);
                        // A negative comparison is treated as a heartbeat older than the
                        // threshold, and the entry is removed.
                        if (checkTime < 0) {
                            // Heartbeat failed, remove the
                            // registration
                            iter.remove();
                            logger.log(Logger.LOG_DEBUG, "Removed Application: " + registration.getApplicationId());
                        }
                    }
                }
                // Wait
                try {

                    Thread.sleep(TIMER_PERIOD_MILLIS);
                } catch (InterruptedException ie) {
                    // Restores the interrupt status before logging. The loop condition depends
                    // only on shouldRun.
                    Thread.currentThread().interrupt();
                    logger.log(Logger.LOG_ERROR, "CheckHeartBeat(): Error in checking active registrations: ", ie);
                }
            }
        }
    }

    @Override
    public String[] getServerList() {
        List<String> list = new ArrayList<>();
        for (Registration registration : registrations.values()) {
            list.add(JMX_SERVICE_STRING + registration.getHostName() + ":" + registration.getPort() + JMX_RMI_STRING
                    + registration.getApplicationId());

        }
        return list.toArray(new String[0]);
    }

    @Override
    public CompositeData[] getRegistrationList() throws OpenDataException {
        List<CompositeDataSupport> list = new ArrayList<CompositeDataSupport>();
        for (Registration registration : registrations.values()) {
            // The order must match registrationAttributeNames and registrationAttributeTypes index
            // by index. port autoboxes to Integer to fit SimpleType.INTEGER, and any mismatch
            // makes CompositeDataSupport throw OpenDataException.
            Object[] itemValues = { registration.getContextName(), registration.getHostName(),
                    registration.getIpAddress(), registration.getPort(), registration.getApplicationId(),
                    registration.getServiceName() };
            // A new CompositeType is built for every entry. An empty map yields an empty array.
            final CompositeDataSupport support = new CompositeDataSupport(getRegistrationDataType(),
                    registrationAttributeNames(), itemValues);
            list.add(support);
        }
        return list.toArray(new CompositeData[list.size()]);
    }

    /**
     * Holds one database's URL, the JMX service URL built for it, and the MBean name; it is stored
     * in databases under its database URL.
     */
    public class DatabaseMbeanClient {
        private String databaseURL;
        private String jmxURL;
        private String mbeanName;

        public DatabaseMbeanClient(String databaseURL, String jmxURL, String mbeanName) {
            this.databaseURL = databaseURL;
            this.jmxURL = jmxURL;
            this.mbeanName = mbeanName;
        }

        public String getDatabaseURL() {
            return databaseURL;
        }

        public void setDatabaseURL(String databaseURL) {
            this.databaseURL = databaseURL;
        }

        public String getJmxURL() {
            return jmxURL;
        }

        public void setJmxURL(String jmxURL) {
            this.jmxURL = jmxURL;
        }

        public String getMbeanName() {
            return mbeanName;
        }

        public void setMbeanName(String mbeanName) {
            this.mbeanName = mbeanName;
        }

    }

    @Override
    public void registerDatabase(String databaseURL, String jmxHost, String jmxPort, String jmxApplicaitonId,
            String databaseMBeanName) {

        String jmxURL = JMX_SERVICE_STRING + jmxHost + ":" + jmxPort + JMX_RMI_STRING + jmxApplicaitonId;
        DatabaseMbeanClient client = new DatabaseMbeanClient(databaseURL, jmxURL, databaseMBeanName);
        // putIfAbsent keeps the first registration. A later call for the same database URL is only
        // logged and does not replace the JMX URL or MBean name.
        if (databases.putIfAbsent(databaseURL, client) == null) {
            logger.log(Logger.LOG_DEBUG, "New database registration added: " + databaseURL);
        } else {
            logger.log(Logger.LOG_DEBUG, "A database mbean is already registratered: " + databaseURL);
        }

    }

    @Override
    public void deregisterDatabase(String databaseURL, String jmxHost, String jmxPort, String jmxApplicationId) {
        String jmxURL = JMX_SERVICE_STRING + jmxHost + ":" + jmxPort + JMX_RMI_STRING + jmxApplicationId;
        DatabaseMbeanClient client = databases.get(databaseURL);
        if (client != null) {
            String url = client.getJmxURL();
            // The rebuilt URL must match the stored one exactly, including host, port and
            // application id.
            if (url.equals(jmxURL)) {
                // The two-argument remove deletes the entry only if it is still mapped to this
                // same client instance.
                databases.remove(databaseURL, client);
            } else {
                logger.log(Logger.LOG_DEBUG,
                        "Provided JMX URL does not match with the regiserted database. Could not deregister the database:"
                                + databaseURL);
            }
        }
    }

    @Override
    public boolean isRegisteredDatabase(String databaseURL) {
        return databases.containsKey(databaseURL);
    }

    @Override
    public CompositeData[] getDatabaseMBeans() throws OpenDataException {
        List<CompositeDataSupport> list = new ArrayList<CompositeDataSupport>();
        Collection<DatabaseMbeanClient> databasesClients = databases.values();
        for (DatabaseMbeanClient client : databasesClients) {

            // Values follow databaseRegistrationAttributeNames order: database URL, JMX URL, MBean
            // name.
            Object[] clientValues = { client.getDatabaseURL(), client.getJmxURL(), client.getMbeanName() };
            final CompositeDataSupport support = new CompositeDataSupport(getDatabaseRegistrationDataType(),
                    databaseRegistrationAttributeNames(), clientValues);
            list.add(support);
        }
        return list.toArray(new CompositeData[list.size()]);
    }

    private static CompositeType getRegistrationDataType() throws OpenDataException {

        return new CompositeType("registration data type", "data type for registrations",
                registrationAttributeNames(), registrationAttributeDescriptions(), registrationAttributeTypes());

    }

    private static CompositeType getDatabaseRegistrationDataType() throws OpenDataException {

        return new CompositeType("database registration data type", "data type for database registrations",
                databaseRegistrationAttributeNames(), databaseRegistrationAttributeDescriptions(),
                databaseRgistrationAttributeTypes());

    }

    private static String[] registrationAttributeNames() {
        return new String[] { "contextName", "hostName", "ipAddress", "port", "applicationId", "serviceName" };
    }

    private static String[] databaseRegistrationAttributeNames() {
        return new String[] { "databaseURL", "JMXURL", "mbeanName" };
    }

    /**
     * The attribute names double as their descriptions, so the two arrays always have the same
     * length.
     */
    private static String[] registrationAttributeDescriptions() {
        return registrationAttributeNames();
    }

    private static String[] databaseRegistrationAttributeDescriptions() {
        return databaseRegistrationAttributeNames();
    }

    /**
     * Index 3 is INTEGER for port and every other slot is STRING. This must stay aligned with
     * registrationAttributeNames and with the value order in getRegistrationList.
     */
    private static OpenType[] registrationAttributeTypes() {
        OpenType[] attributeTypes = new OpenType[6];
        attributeTypes[0] = SimpleType.STRING;
        attributeTypes[1] = SimpleType.STRING;
        attributeTypes[2] = SimpleType.STRING;
        attributeTypes[3] = SimpleType.INTEGER;
        attributeTypes[4] = SimpleType.STRING;
        attributeTypes[5] = SimpleType.STRING;
        return attributeTypes;
    }

    /**
     * There are three STRING slots, one for each of the database URL, JMX URL and MBean name.
     */
    private static OpenType[] databaseRgistrationAttributeTypes() {
        OpenType[] attributeTypes = new OpenType[3];
        attributeTypes[0] = SimpleType.STRING;
        attributeTypes[1] = SimpleType.STRING;
        attributeTypes[2] = SimpleType.STRING;
        return attributeTypes;
    }

}
