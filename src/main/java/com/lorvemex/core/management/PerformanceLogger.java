/*
 * Collects per-service call counts and durations for one named log into an IStats object and
 * periodically writes them to a text file. The constructor fills in start data and, unless an
 * earlier instance found it unsupported, registers a StatsMBean over JMX. It first removes any
 * bean already registered under the same name. Each logItemDuration call updates counts and times,
 * then checks DateUtils.testTimeout against the time of the last dump. When that check passes, it
 * writes every entry, sorted by average time, into a timestamped file under the application home's
 * Performance directory. The interval is one minute for the first dump and five minutes after
 * that.
 */
package com.lorvemex.core.management;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.stats.IStats;
import com.lorvemex.core.stats.IStatsEntry;
import com.lorvemex.core.stats.Stats;
import com.lorvemex.core.stats.StatsMBean;
import com.lorvemex.core.stats.StatsMBeanMBean;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PerformanceLogger
{
    public static final String STATEMENT_FILE_PREFIX = "Stats_to_";

    public static final String STATS_EXTENSION = ".txt";

    public static final String PERFORMANCE_DIR = "Performance";

    /**
     * Used for the first dump only; after any dump, logItemDuration sets outputFrequency to
     * OUTPUT_FREQUENCY_MS.
     */
    private static final long FIRST_OUTPUT_DELAY_MS = 60000L; // 1m

    private static final long OUTPUT_FREQUENCY_MS = 300000L; // 5m    

    public interface PerformanceLoggerMBeanMBean
    {
        public String[] getTimings();

        public boolean isTraceOn();

        public void setTraceOn(boolean trace);
    }

    /**
     * Non-static, so it reads and writes the stats and traceOn of the PerformanceLogger instance
     * it was created from.
     */
    public class PerformanceLoggerMBean implements PerformanceLoggerMBeanMBean
    {
        @Override
        public String[] getTimings()
        {
            String[] result;
            List<IStatsEntry> sortedList = new ArrayList<>();
            for (String entryId : stats.getEntryIdList())
            {
                sortedList.add((stats.getEntry(entryId)));
            }
            // Sorted by ascending average, so the services with the highest average time come last
            // in the array.
            Collections.sort(sortedList, new TimingComparator());
            result = new String[sortedList.size()];
            int i = 0;
            for (IStatsEntry item : sortedList)
            {
                // Each element ends with the CRLF added by getEntryString.
                result[i++] = getEntryString(item);
            }

            return result;
        }

        @Override
        public boolean isTraceOn()
        {
            return traceOn;
        }

        @Override
        public void setTraceOn(boolean trace)
        {
            traceOn = trace;
        }
    }

    /**
     * Static and shared by every logger, so once any constructor catches
     * UnsupportedOperationException, all later instances skip JMX registration.
     */
    public static boolean mBeanServerNotSupported = false;

    private static Logger log = Logger.getLogger(PerformanceLogger.class.getName());

    private IStats stats = new Stats();

    /**
     * Set at construction, so the first interval check is measured from when the logger was
     * created.
     */
    private long lastStatisticsOutput = System.currentTimeMillis();

    private String logName = "";

    private boolean traceOn;

    private long outputFrequency = FIRST_OUTPUT_DELAY_MS;

    public PerformanceLogger(String logName)
    {
        this.logName = logName;

        try
        {
            stats.setApplicationId(logName);
            stats.setStartDate(DateUtils.getNow());
            stats.setStartTime(System.currentTimeMillis());
            if (!mBeanServerNotSupported) // skip once registration has proved unsupported
            {
                StatsMBeanMBean mbean = new StatsMBean(stats);
                IJMXMBeanServer mBeanServer = JMXMBeanServerFactory.getInstance().getMBeanServer(JMXContext.getInstance().getDomainName());
                String mbeanName = "Performance->ApplicationStatistics->" + logName;

                // A bean left under the same name, such as one from an earlier logger with the
                // same logName, is removed first so this logger's stats take its place.
                if (mBeanServer.isRegistered(mbeanName))
                {
                    mBeanServer.unregisterMBean(mbeanName);
                }

                mBeanServer.registerMBean(mbean, mbeanName);
            }
        }
        catch (UnsupportedOperationException ex)
        {
            mBeanServerNotSupported = true;
            log.log(Logger.LOG_ERROR, "MBean registration not supported for:" + logName);
        }
        catch (Throwable ex)
        {
            log.log(Logger.LOG_ERROR, "Failed to register mbean for " + logName, ex);
        }
    }

    /**
     * Synchronized so that stats updates and the dump check run one thread at a time for each
     * logger.
     */
    public synchronized void logItemDuration(String serviceName, long timeTaken)
    {
        try
        {
            stats.incrementCount(serviceName);
            stats.incrementTotalCount();
            stats.incrementTime(serviceName, timeTaken);
            stats.incrementTotalTime(timeTaken);
            // Recomputed from the start time on every call rather than accumulated.
            stats.setTotalElapsedTime(System.currentTimeMillis() - stats.getStartTime());

        }
        catch (PropertyValidationException ex)
        {
            // stats log failed validation
        }

        if (DateUtils.testTimeout(lastStatisticsOutput, System.currentTimeMillis(), outputFrequency))
        {
            File performanceDir = new File(PropertyRegistry.getApplicationHome(), PERFORMANCE_DIR);
            File logDir = new File(performanceDir, logName);

            if (!logDir.exists())
            {
                // The result of mkdirs is not checked; if the directory is missing, FileWriter
                // throws and the catch below logs it.
                logDir.mkdirs();
            }

            // The millisecond timestamp in the name gives each dump its own file, so earlier files
            // are not overwritten.
            File logFile = new File(logDir, STATEMENT_FILE_PREFIX + DateUtils.formatYYYYMMDDhhmmssSSS(DateUtils.getNow()) + STATS_EXTENSION);
            StringBuilder fileData = new StringBuilder();
            List<IStatsEntry> sortedList = new ArrayList<>();
            for (String entryId : stats.getEntryIdList())
            {
                sortedList.add(stats.getEntry(entryId));
            }
            Collections.sort(sortedList, new TimingComparator());
            for (IStatsEntry item : sortedList)
            {
                fileData.append(getEntryString(item));
            }
            try (FileWriter fout = new FileWriter(logFile))
            {
                fout.write(fileData.toString());
            }
            catch (Exception ex)
            {
                log.log(Logger.LOG_ERROR, "Failed to write performance data.", ex);
            }
            // Runs even when the write failed, so a failed dump is not retried until the next
            // interval passes.
            outputFrequency = OUTPUT_FREQUENCY_MS;
            lastStatisticsOutput = DateUtils.getCurrentMillis();
        }
    }

    public boolean isTraceOn()
    {
        return traceOn;
    }

    public void setTraceOn(boolean traceOn)
    {
        this.traceOn = traceOn;
        // Turning trace off discards all collected entries, while turning it on keeps the existing
        // stats.
        if (traceOn == false)
        {
            stats.clear();
        }
    }

    /**
     * Formats one entry as count; total time; average; id, with grouping in the default locale,
     * e.g. count 3, time 12500, average 4166.666 gives "3; 12,500; 4,166.67; id".
     */
    private static String getEntryString(IStatsEntry item)
    {
        StringBuilder line = new StringBuilder();
        line.append(item.getCount()).append("; ");
        line.append(String.format("%,d", item.getTime())).append("; ");
        line.append(String.format("%,.2f", item.getAverage())).append("; ");
        line.append(item.getEntryId()).append("\r\n");
        return line.toString();
    }

    private static class TimingComparator implements Comparator<IStatsEntry>, Serializable
    {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(IStatsEntry o1, IStatsEntry o2)
        {
            // Orders entries by ascending average; Collections.sort is stable, so entries with
            // equal averages keep their input order.
            return Double.compare(o1.getAverage(), o2.getAverage());
        }
    }

}
