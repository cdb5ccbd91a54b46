/*
 * Log4j file appender that writes through a RollingFileManager and archives the log under
 * filePattern when a composite triggering policy fires. createAppender builds the policy with
 * dailyPolicy and the manager with createManager; DailyCircularFileAppender uses both too. append
 * asks the manager to check for rollover before each write. delete stops the appender before
 * removing the active file.
 */
package com.lorvemex.core.logging;

import java.io.File;
import java.io.Serializable;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Core;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractOutputStreamAppender;
import org.apache.logging.log4j.core.appender.rolling.CompositeTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.DefaultRolloverStrategy;
import org.apache.logging.log4j.core.appender.rolling.OnStartupTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.TimeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.appender.rolling.TriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginConfiguration;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

/**
 * File appender which moves the log file into the archive (the file pattern) once a day, and on
 * startup too when archiveOnStartup is set.
 */
@Plugin(name = "DailyRollingFile", category = Core.CATEGORY_NAME, elementType = Appender.ELEMENT_TYPE, printObject = true)
public class DailyRollingFileAppender extends AbstractOutputStreamAppender<RollingFileManager>
{
    /**
     * Path of the active log file, kept only so that delete can remove it.
     */
    private final String fileName;

    protected DailyRollingFileAppender(String name, Layout<? extends Serializable> layout, Filter filter, RollingFileManager manager, String fileName)
    {
        // Exceptions are ignored, each event is flushed at once, and no extra properties are set.
        super(name, layout, filter, true, true, Property.EMPTY_ARRAY, manager);
        this.fileName = fileName;
    }

    @PluginFactory
    public static DailyRollingFileAppender createAppender(@PluginAttribute("name") String name, @PluginAttribute("fileName") String fileName,
            @PluginAttribute("filePattern") String filePattern, @PluginAttribute("archiveOnStartup") boolean archiveOnStartup,
            @PluginElement("Layout") Layout<? extends Serializable> layout, @PluginElement("Filter") Filter filter,
            @PluginConfiguration Configuration config)
    {
        // There is no size policy and the maximum is null, so files roll only by time or on
        // startup.
        RollingFileManager manager = createManager(fileName, filePattern, dailyPolicy(archiveOnStartup), null, layout, config);
        return manager == null ? null : new DailyRollingFileAppender(name, layout, filter, manager, fileName);
    }

    /**
     * A daily policy, also rolling on startup when archiveOnStartup is set, plus any other policy given.
     */
    protected static TriggeringPolicy dailyPolicy(boolean archiveOnStartup, TriggeringPolicy... others)
    {
        // One slot holds the time policy, one goes to each extra policy and one more to the
        // startup policy. For example, a size policy with archiveOnStartup gives length 3: [time,
        // size, startup].
        TriggeringPolicy[] policies = new TriggeringPolicy[others.length + (archiveOnStartup ? 2 : 1)];
        // Built with defaults, so it rolls at the finest date unit in filePattern; rolling is
        // daily only when that unit is the day.
        policies[0] = TimeBasedTriggeringPolicy.newBuilder().build();
        System.arraycopy(others, 0, policies, 1, others.length);
        if (archiveOnStartup) {
            // Placed last so it does not overwrite the extra policies copied from index 1 on; 1 is
            // the minimum file size, so an empty file is not rolled at startup.
            policies[policies.length - 1] = OnStartupTriggeringPolicy.createPolicy(1);
        }
        return CompositeTriggeringPolicy.createPolicy(policies);
    }

    protected static RollingFileManager createManager(String fileName, String filePattern, TriggeringPolicy policy, String maxFiles,
            Layout<? extends Serializable> layout, Configuration config)
    {
        // A null maxFiles leaves the strategy at its default maximum.
        DefaultRolloverStrategy strategy = DefaultRolloverStrategy.newBuilder().withMax(maxFiles).withConfig(config).build();
        // Appends to an existing file, uses buffered IO of 8192 bytes with immediate flush, and
        // opens the file now rather than on the first event.
        RollingFileManager manager = RollingFileManager.getFileManager(fileName, filePattern, true, true, policy, strategy, null, layout,
                8192, true, false, null, null, null, config);
        if (manager != null) {
            // Initializes the triggering policy with this manager; until then the policy cannot
            // decide on rollovers.
            manager.initialize();
        }
        return manager;
    }

    @Override
    public void append(LogEvent event)
    {
        // Rolls first, so an event past the period boundary lands in the new file rather than in
        // the one being archived.
        getManager().checkRollover(event);
        super.append(event);
    }

    /**
     * Stops the appender and deletes its log file.
     */
    public void delete()
    {
        // Stopping first releases the manager's stream so the file can be removed; File.delete
        // reports failure only by returning false, and that result is ignored.
        stop();
        new File(fileName).delete();
    }
}
