/*
 * Declares the getters that StandardMBean introspects for StatsMBean, each becoming a read-only
 * attribute, and the name prefix StatsManager uses when registering.
 */
package com.lorvemex.core.stats;

import java.util.Date;
import java.util.List;

import javax.management.DynamicMBean;
import javax.management.openmbean.TabularData;

public interface StatsMBeanMBean extends DynamicMBean {

    /**
     * Resolves to Performance->ApplicationStatistics->, so the application ID app1 registers under
     * Performance->ApplicationStatistics->app1.
     */
    public static final String STATS_MBEAN_PREFIX = "Performance" +
                                                        "->" +
                                                        "ApplicationStatistics" +
                                                        "->";

    public Date getLastUpdated();

    public String getApplicationId();

    public int getTotalCount();

    public long getTotalTime();

    public long getTotalElapsedTime();

    public List<String> getRecentHistory();

    public Date getStartDate();

    public long getStartTime();

    public long getEndTime();

    public double getAverageTime();

    public double getThroughput();

    public TabularData getEntries();

    public TabularData getLongestEntriesByAvgTime();

    public TabularData getLongestEntriesByTotalTime();
}
