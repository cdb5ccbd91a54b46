/*
 * Log4j plugin factory for a file appender that rolls on the day boundary, on file size and,
 * optionally, on startup. It reuses the manager setup and append path of DailyRollingFileAppender.
 * The configuration supplies name, fileName, filePattern, archiveOnStartup, size, maxFileCount,
 * layout and filter. createAppender builds the combined policy and a manager, and it returns an
 * appender only when the manager was created.
 */
package com.lorvemex.core.logging;

import java.io.Serializable;

import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Core;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.appender.rolling.RollingFileManager;
import org.apache.logging.log4j.core.appender.rolling.SizeBasedTriggeringPolicy;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginConfiguration;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

/**
 * Daily file appender which also rolls the file when it reaches the given size, keeping at most
 * maxFileCount files per day: the oldest file of the day is overwritten in a circle.
 */
@Plugin(name = "DailyCircularFile", category = Core.CATEGORY_NAME, elementType = Appender.ELEMENT_TYPE, printObject = true)
public class DailyCircularFileAppender extends DailyRollingFileAppender
{
    /**
     * Private, so instances come only from createAppender, which has already built and initialized
     * the manager.
     */
    private DailyCircularFileAppender(String name, Layout<? extends Serializable> layout, Filter filter, RollingFileManager manager, String fileName)
    {
        super(name, layout, filter, manager, fileName);
    }

    @PluginFactory
    public static DailyCircularFileAppender createAppender(@PluginAttribute("name") String name, @PluginAttribute("fileName") String fileName,
            @PluginAttribute("filePattern") String filePattern, @PluginAttribute("archiveOnStartup") boolean archiveOnStartup,
            @PluginAttribute("size") String size, @PluginAttribute("maxFileCount") String maxFileCount,
            @PluginElement("Layout") Layout<? extends Serializable> layout, @PluginElement("Filter") Filter filter,
            @PluginConfiguration Configuration config)
    {
        // The time policy comes first, the size policy second and, with archiveOnStartup, the
        // startup policy last. maxFileCount is handed to the rollover strategy as its maximum.
        RollingFileManager manager = createManager(fileName, filePattern,
                dailyPolicy(archiveOnStartup, SizeBasedTriggeringPolicy.createPolicy(size)), maxFileCount, layout, config);
        // When Log4j could not create the manager, the factory returns null rather than an
        // appender with no output stream.
        return manager == null ? null : new DailyCircularFileAppender(name, layout, filter, manager, fileName);
    }
}
