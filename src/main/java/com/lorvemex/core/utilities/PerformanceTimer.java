/*
 * Times nested sections of code per thread and keeps a combined report of how long each named
 * timer ran. open() pushes an Instance onto a per-thread stack, and close() pops it and adds the
 * elapsed nanoseconds to its timer. The time is split into total time and exclusive time, which
 * leaves out time spent in nested instances. Each timer adds itself to a shared linked list the
 * first time it records a sample. The report methods walk that list, take a snapshot of each
 * timer, reset it and sort the results by exclusive time.
 */
package com.lorvemex.core.utilities;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is a ThreadLocal system for timing performances of various parts of code to get a high-level view of time
 * distribution in a program.
 *
 */
public class PerformanceTimer {

    private static final String NEWLINE = System.getProperty("line.separator", "\n");

    /**
     * Each thread has its own stack, so instances opened on different threads never nest inside
     * each other.
     */
    private static final ThreadLocal<Stack> threadTimerStack = new ThreadLocal<Stack>()
    {
        @Override
        protected Stack initialValue()
        {
            return new Stack();
        }
    };

    /**
     * Head of the list of every timer that has recorded at least one sample. New timers are added
     * at the front, and nothing is ever taken off the list.
     */
    private static PerformanceTimer first;

    private static synchronized void link(PerformanceTimer timer)
    {
        timer.next = first;
        timer.linked = true;
        first = timer;
    }

    private static synchronized PerformanceTimer first()
    {
        return first;
    }

    private static List<ReportElement> getReportElements()
    {
        List<ReportElement> elements = new ArrayList<ReportElement>();
        // first() reads the head under the class lock. After that the walk follows next fields,
        // which link() sets only before a timer becomes reachable from the head.
        for (PerformanceTimer timer = first() ; timer != null ; timer = timer.next)
        {
            ReportElement element = timer.getReportElement();
            if (element != null) elements.add(element);
        }
        // ReportElement sorts in descending order, so the timers with the most exclusive time come
        // first.
        Collections.sort(elements);
        return elements;
    }

    private static void writeReport(List<ReportElement> elements, Appendable out)
    {
        try
        {
            out.append("Performance Report: count totalTime, totalExclusiveTime - timer name").append(NEWLINE);

            long total = 0L;
            for (ReportElement element: elements)
            {
                element.report(out);
                // The total adds up exclusive times only, so time inside nested timers is counted
                // once.
                total += element.totalExclusiveTime;
            }
            out.append("Total time: ").append(formatTime(total));
        }
        catch (IOException e) {}
    }

    public static void report(PrintStream out)
    {
        List<ReportElement> elements = getReportElements();
        if (!elements.isEmpty())
        {
            writeReport(elements, out);
            // writeReport does not end the "Total time" line, so the newline is added here. The
            // Logger overload adds no trailing newline.
            out.println();
        }
    }

    public static void report(Logger logger, int level)
    {
        List<ReportElement> elements = getReportElements();
        if (!elements.isEmpty())
        {
            StringBuilder buffer = new StringBuilder();
            writeReport(elements, buffer);
            logger.log(level, buffer.toString());
        }
    }

    public static void reset()
    {
        for (PerformanceTimer timer = first() ; timer != null ; timer = timer.next)
        {
            timer.resetTimer();
        }
    }

    public static void report()
    {
        report(System.out);
    }

    private final String name;

    private long totalTime;

    private long totalInnerTime;

    private int count;



    private boolean linked;

    private PerformanceTimer next;

    public PerformanceTimer(String name)
    {
        this.name = name;
    }

    private synchronized void resetTimer()
    {
        count = 0;
        totalTime = 0;
        totalInnerTime = 0;
    }

    private static String formatTime(long time)
    {
        String unit;
        float value;
        // For example, 1500 ns is between 1000 and 1000000, so it becomes 1.5 followed by "us".
        if (time < 1000L) { unit =  "ns"; value = (float)time;           }
        else if (time < 1000000L) { unit =  "us"; value = time * 1e-3F;  }
        else if (time < 1000000000L) { unit =  "ms"; value = time * 1e-6F;  }
        else { unit =  "s"; value = time * 1e-9F;  }
        return value + unit;
    }

    private synchronized ReportElement getReportElement()
    {
        if (count != 0)
        {
            ReportElement result = new ReportElement(count, totalTime, totalTime - totalInnerTime, name);
            resetTimer();
            return result;
        }
        return null;
    }

    private synchronized void add(long time, long innerTime)
    {
        totalTime += time;
        totalInnerTime += innerTime;
        count += 1;
        // linked is checked and set under this timer's lock, so each timer joins the shared list
        // at most once.
        if (!linked)
            link(this);
    }

    public Instance open()
    {
        return new Instance();
    }

    private static class Stack { Instance top; }

    public class Instance implements AutoCloseable {

        private final Stack stack;

        private final Instance previous;

        private final long start;

        private long innerTime;

        private long adjust;

        /**
         * Instances must be closed on the opening thread in reverse order of opening. close()
         * restores the stack top from its own previous field.
         */
        private Instance()
        {
            this.stack = threadTimerStack.get();
            this.previous = stack.top;
            stack.top = this;
            this.start = System.nanoTime();
        }

        private PerformanceTimer timer() {
            return PerformanceTimer.this;
        }

        @Override
        public void close()
        {
            long time = System.nanoTime() - start;

            if (previous != null)
                previous.innerTime += time;

            stack.top = previous;

            // adjust removes time already counted by a nested instance of this same timer.
            // Example: outer A runs 10 ns and contains an inner A that runs 3 ns. The inner close
            // adds (3, 0) and sets outer.adjust to 3. The outer close then adds (10-3, 3-3) = (7,
            // 0). The totals become count 2, total 10 and exclusive 10, with no double counting.
            PerformanceTimer.this.add(time - adjust, innerTime - adjust);

            // Only the nearest enclosing instance of the same timer is adjusted. Outer instances
            // further up are handled when that one closes and passes its own time upward.
            for (Instance r = previous ; r != null ; r = r.previous)
            {
                if (PerformanceTimer.this == r.timer())
                {
                    r.adjust += time;
                    break;
                }
            }
        }
    }

    private static class ReportElement implements Comparable<ReportElement>
    {
        private int count;

        private long totalTime;

        private long totalExclusiveTime;

        private String name;

        public ReportElement(int count, long totalTime, long totalExclusiveTime, String name)
        {
            this.count = count;
            this.totalTime = totalTime;
            this.totalExclusiveTime = totalExclusiveTime;
            this.name = name;
        }

        public void report(Appendable out) throws IOException
        {
            out.append(String.format("%1$d %2$s, %3$s - %4$s%n",
                    count, formatTime(totalTime), formatTime(totalExclusiveTime), name));
        }

        @Override
        public int compareTo(ReportElement o)
        {
            // The arguments are compared in reverse order, which sorts by descending exclusive
            // time.
            return Long.compare(o.totalExclusiveTime, totalExclusiveTime);
        }
    }
}
