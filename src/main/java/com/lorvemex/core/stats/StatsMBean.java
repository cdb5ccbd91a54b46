/*
 * Publishes one IStats source as a read-only open MBean. The constructor builds the open types
 * once, and getMBeanInfo advertises thirteen readable attributes with no operations or
 * notifications. Each getter reads current values from the wrapped stats at call time. Scalar
 * getters pass values straight through, getThroughput derives a rate, and the three tabular
 * getters copy every entry into a fresh TabularData. The two longest-entry tables share one path:
 * it sorts entries in descending order, keeps at most ten and numbers them from 1 as their row
 * key.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenMBeanAttributeInfo;
import javax.management.openmbean.OpenMBeanAttributeInfoSupport;
import javax.management.openmbean.OpenMBeanConstructorInfo;
import javax.management.openmbean.OpenMBeanInfoSupport;
import javax.management.openmbean.OpenMBeanOperationInfo;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

public class StatsMBean extends StandardMBean implements
	StatsMBeanMBean {

    /**
     * Row type of the Entries table (entry ID, count, time and average); static, so every instance
     * shares it and each constructor call assigns it again.
     */
    private static CompositeType ENTRY_COMPOSITE_TYPE = null;
    /**
     * Entries table type keyed on EntryId, so each entry ID can appear only once per table.
     */
    private static TabularType ENTRY_TABULAR_TYPE = null;
    /**
     * Row type for the longest-entry tables; it adds an integer Id holding the 1-based rank ahead
     * of the entry columns.
     */
    private CompositeType longestEntryCompositeType = null;
    /**
     * Both longest-entry table types are keyed on the rank Id rather than on EntryId, and differ
     * from each other only in name.
     */
    private TabularType entryAvgQueryTimeTabularType = null;
    private TabularType entryTotalQueryTimeTabularType = null;

    private static Logger logger = Logger.getLogger(StatsMBean.class);
    /**
     * Source of every value the getters return; it is assigned only after all open types are
     * built.
     */
    private IStats stats = null;

    /**
     * Wraps the given stats; the StatsMBeanMBean interface passed to super defines the getters
     * that StandardMBean dispatches attribute reads to.
     */
    public StatsMBean(final IStats stats) throws NotCompliantMBeanException {
        super(StatsMBeanMBean.class);

        try {
            ENTRY_COMPOSITE_TYPE = new CompositeType("Entry", "Entry",
                    new String[] { "EntryId", "Count",
                            "Time", "Average" }, new String[] {
                            "Entry ID", "Count", "Time", "Average" },
                    new OpenType[] { SimpleType.STRING,
                                    SimpleType.INTEGER,
                                    SimpleType.LONG,
                                    SimpleType.DOUBLE });

            ENTRY_TABULAR_TYPE = new TabularType("Entries", "Entries",
                    ENTRY_COMPOSITE_TYPE, new String[] { "EntryId" });

            longestEntryCompositeType = new CompositeType(
                    "Entry",
                    "Entry",
                    new String[] { "Id", "EntryId", "Count", "Time",
                            "Average" }, new String[] { "Id",
                            "Entry ID", "Count", "Time", "Average" },
                    new OpenType[] { SimpleType.INTEGER,
                            SimpleType.STRING, SimpleType.INTEGER,
                            SimpleType.LONG, SimpleType.DOUBLE });

            entryAvgQueryTimeTabularType = new TabularType(
                    "Average Entries", "Average Entries",
                    longestEntryCompositeType, new String[] { "Id" });

            entryTotalQueryTimeTabularType = new TabularType(
                    "Total Entries", "Total Entries",
                    longestEntryCompositeType, new String[] { "Id" });

        } catch (OpenDataException e) {

            // Any open-type construction error is reported as a non-compliant MBean, so no
            // instance is created with missing types.
            throw new NotCompliantMBeanException(
                    "Failed to initialise mbean.");
        }

        // Makes this object the implementation whose interface getters serve attribute reads.
        setImplementation(this);

        this.stats = stats;
    }

    /**
     * Replaces the introspected description with an open-MBean one, so clients see the tabular
     * attributes with their open types; the empty operation, constructor and notification arrays
     * leave attributes only.
     */
    @Override
    public MBeanInfo getMBeanInfo() {
        OpenMBeanAttributeInfo[] attributes = this.getAttributes();
        MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[0];
        OpenMBeanOperationInfo[] operations = new OpenMBeanOperationInfo[0];
        OpenMBeanConstructorInfo[] constructors = new OpenMBeanConstructorInfo[0];

        return new OpenMBeanInfoSupport(
                StatsMBean.class.getName(), "Statistics MBean",
                attributes, constructors, operations, notifications);
    }

    /**
     * Marks each attribute as readable, not writable and not an is-getter. The names must match
     * the interface getters for reads to resolve, for example AverageTime for getAverageTime. If
     * building any info throws, null is returned instead of an array.
     */
    private OpenMBeanAttributeInfo[] getAttributes() {
        try {
            return new OpenMBeanAttributeInfo[] {
                    new OpenMBeanAttributeInfoSupport("ApplicationId",
                                                      "Application ID",
                                                      SimpleType.STRING,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("EndTime",
                                                      "End Time",
                                                      SimpleType.LONG,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("LastUpdated",
                                                      "Last Updated",
                                                      SimpleType.DATE,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("StartTime",
                                                      "Start Time",
                                                      SimpleType.LONG,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("StartDate",
                                                      "Start Date",
                                                      SimpleType.DATE,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("TotalElapsedTime",
                                                      "Total Elapsed Time",
                                                      SimpleType.LONG,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("TotalCount",
                                                      "Total Count",
                                                      SimpleType.INTEGER,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("TotalTime",
                                                      "Total Time",
                                                      SimpleType.LONG,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("AverageTime",
                                                      "Average Time",
                                                      SimpleType.DOUBLE,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("Throughput",
                                                      "Throughput",
                                                      SimpleType.DOUBLE,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("Entries",
                                                      "Entries",
                                                      ENTRY_TABULAR_TYPE,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("LongestEntriesByTotalTime",
                                                      "Longest Entries By Total Time",
                                                      entryTotalQueryTimeTabularType,
                                                      true, false,
                                                      false),
                    new OpenMBeanAttributeInfoSupport("LongestEntriesByAvgTime",
                                                      "Longest Entries By Average Time",
                                                      entryAvgQueryTimeTabularType,
                                                      true, false,
                                                      false) };

        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getApplicationId() {
        return stats.getApplicationId();
    }

    @Override
    public long getEndTime() {
        return stats.getEndTime();
    }

    @Override
    public Date getLastUpdated() {
        return stats.getLastUpdated();
    }

    @Override
    public List<String> getRecentHistory() {
        return stats.getRecentHistory();
    }

    @Override
    public Date getStartDate() {
        return stats.getStartDate();
    }

    @Override
    public long getStartTime() {
        return stats.getStartTime();
    }

    @Override
    public int getTotalCount() {
        return stats.getTotalCount();
    }

    @Override
    public long getTotalElapsedTime() {
        return stats.getTotalElapsedTime();
    }

    @Override
    public long getTotalTime() {
        return stats.getTotalTime();
    }

    /**
     * Backs the AverageTime attribute with IStats.getAverage.
     */
    @Override
    public double getAverageTime() {
        return stats.getAverage();
    }

    @Override
    public double getThroughput() {
        // Divides the total count by the elapsed time scaled down by 1000. For example, 50 counts
        // over an elapsed time of 2000 gives 50 / 2.0 = 25.0. A zero or negative elapsed time
        // returns 0.0 instead of dividing.
        if (stats.getTotalElapsedTime() > 0) {
            return ((double) stats.getTotalCount()) /
                    ((double) stats.getTotalElapsedTime() / 1000.0);
        } else {
            return 0.0;
        }
    }

    @Override
    public TabularData getEntries() {
        // Builds a new table on each call, with one row per ID from getEntryIdList keyed by that
        // ID; a repeated ID would make put throw, because row keys must be unique.
        TabularData data = null;

        try {
            data = new TabularDataSupport(ENTRY_TABULAR_TYPE);

            for (String entryId : stats.getEntryIdList()) {

                IStatsEntry statsEntry = stats.getEntry(entryId);

                CompositeData entryData = new CompositeDataSupport(
                        ENTRY_COMPOSITE_TYPE, new String[] { "EntryId",
                                "Count", "Time", "Average" },
                        new Object[] { entryId,
                                statsEntry.getCount(),
                                statsEntry.getTime(),
                                statsEntry.getAverage() });

                data.put(entryData);
            }
        } catch (OpenDataException e) {
            // On a type mismatch the error is logged, and the rows added so far are returned
            // instead of an exception.
            logger.log(Logger.LOG_ERROR,
                    "Failed to construct tabular mbean data for statistics mbean.",
                    e);
        }

        return data;
    }

    @Override
    public TabularData getLongestEntriesByTotalTime() {
        // The criteria string selects both the comparator and the table type in
        // getLogestEntriedSorted.
        return getLogestEntriedSorted("Total");
    }

    @Override
    public TabularData getLongestEntriesByAvgTime() {
        return getLogestEntriedSorted("Average");
    }

    /**
     * Collects every entry, sorts the list in descending order by the chosen measure, keeps the
     * top ten and numbers them as row Id. For example, entries with times 30, 90 and 60 under
     * Total become Id 1 = 90, Id 2 = 60 and Id 3 = 30.
     */
    private TabularData getLogestEntriedSorted(final String criteria) {

        List<IStatsEntry> sortedList = new ArrayList<IStatsEntry>();

        for (String entryId : stats.getEntryIdList()) {
            sortedList.add(stats.getEntry(entryId));
        }

        // Only Average and Total pick a comparator; any other text leaves the list in
        // getEntryIdList order.
        if (criteria.equals("Average")) {
            Collections.sort(sortedList, new AverageTimingComparator());
        } else if (criteria.equals("Total")) {
            Collections.sort(sortedList, new TotalTimingComparator());
        }

        if (!sortedList.isEmpty()) {
            // Math.min keeps subList in range, so a list of four entries stays at four while a
            // list of fifty is cut to its first ten.
            sortedList = sortedList.subList(0, Math.min(10, sortedList.size()));
        }

        TabularData data = null;

        try {
            // The table type must follow the same criteria as the sort, since both longest-entry
            // tables share one row type but are published under different table names.
            if (criteria.equals("Average")) {
                data = new TabularDataSupport(entryAvgQueryTimeTabularType);
            } else if (criteria.equals("Total")) {
                data = new TabularDataSupport(entryTotalQueryTimeTabularType);
            }

            // The rank counter is incremented before each row, so Ids run 1, 2, 3 in sorted order
            // and stay unique as the table key even if two entries share an entry ID.
            int id = 0;
            for (IStatsEntry item : sortedList) {

                id++;

                CompositeData entryData = new CompositeDataSupport(
                        longestEntryCompositeType, new String[] { "Id",
                                "EntryId", "Count", "Time",
                                "Average" }, new Object[] { id,
                                item.getEntryId(),
                                item.getCount(),
                                item.getTime(),
                                item.getAverage() });

                data.put(entryData);
            }

        } catch (OpenDataException e) {
            logger.log(
                    Logger.LOG_ERROR,
                    "Failed to construct tabular mbean data for statistics mbean in longest queries sorted by average time.",
                    e);
        }

        return data;
    }

    /**
     * Orders by average in descending order: returning 1 when o1 is smaller puts larger averages
     * first, so 5.0, 9.0 and 2.0 sort to 9.0, 5.0 and 2.0. Equal averages keep their relative
     * order because Collections.sort is stable.
     */
    private class AverageTimingComparator implements
            Comparator<IStatsEntry> {

        @Override
        public int compare(final IStatsEntry o1, final IStatsEntry o2) {
            if (o1.getAverage() < o2.getAverage()) {
                return 1;
            } else if (o1.getAverage() == o2.getAverage()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Same descending order as AverageTimingComparator, applied to each entry's total time.
     */
    private class TotalTimingComparator implements
            Comparator<IStatsEntry> {

        @Override
        public int compare(final IStatsEntry o1, final IStatsEntry o2) {
            if (o1.getTime() < o2.getTime()) {
                return 1;
            } else if (o1.getTime() == o2.getTime()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
