/*
 * Base for stats managers, supplying a factory and a helper that publishes an IStats through JMX.
 * registerMBean wraps the stats in a StatsMBean, builds its name from the shared prefix and the
 * application ID, and registers it with the server for the current JMX domain.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.utilities.Logger;

import javax.management.NotCompliantMBeanException;

public abstract class StatsManager implements IStatsManager {

    private static Logger logger = Logger.getLogger(StatsManager.class);

    /**
     * Gets an instance of the stats manager.
     *
     * @return An instance of a class that implements IStatsManager.
     */
    public static IStatsManager getInstance() {
        // Returns a new FileStatsManager on every call rather than a shared instance.
        return new FileStatsManager();
    }

    protected void registerMBean(final IStats stats) {
        try {

            StatsMBeanMBean mbean = new StatsMBean(stats);
            String mbeanName = StatsMBeanMBean.STATS_MBEAN_PREFIX +
                    stats.getApplicationId();

            IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance()
                    .getMBeanServer(JMXContext.getInstance().getDomainName());

            // Unregistering first lets a second registration for the same application ID replace
            // the earlier bean instead of failing; JMX and compliance errors are only logged,
            // never thrown to the caller.
            if (mBeanServer.isRegistered(mbeanName)) {
                mBeanServer.unregisterMBean(mbeanName);
            }

            mBeanServer.registerMBean(mbean, mbeanName);

        } catch (JMXException e) {
            logger.log(Logger.LOG_ERROR,
                    "Failed to register mbean for message queue.", e);
        } catch (NotCompliantMBeanException e) {
            logger.log(Logger.LOG_ERROR,
                    "Failed to register mbean for message queue.", e);
        }
    }
}
