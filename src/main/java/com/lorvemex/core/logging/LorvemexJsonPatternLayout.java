package com.lorvemex.core.logging;

import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Node;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginConfiguration;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.layout.AbstractStringLayout;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * A pattern layout for plain or JSON log lines. A pattern that starts with '{' is a JSON template,
 * such as <code>{"time":"%d","message":"%m"}%n</code>: the message and exception in it are
 * JSON-escaped so every line stays valid JSON. Any other pattern formats as a PatternLayout.
 */
@Plugin(name = "LorvemexJsonPatternLayout", category = Node.CATEGORY, elementType = Layout.ELEMENT_TYPE, printObject = true)
public class LorvemexJsonPatternLayout extends AbstractStringLayout
{
    private final PatternLayout patternLayout;

    private LorvemexJsonPatternLayout(Configuration config, String pattern)
    {
        // Output is always UTF-8, with no header or footer.
        super(config, StandardCharsets.UTF_8, null, null);
        // The check ignores leading whitespace, so " {..." is still treated as a JSON template.
        if (pattern.trim().startsWith("{")) {
            // For example, %m becomes %enc{%m}{JSON}. The \b keeps a longer name such as %mdc from
            // matching %m, and lets %msg match as a whole.
            pattern = pattern.replaceAll("%(m|msg|message|ex|exception|throwable)\\b", "%enc{%$1}{JSON}");
        }
        this.patternLayout = PatternLayout.newBuilder().withConfiguration(config).withPattern(pattern).build();
    }

    @PluginFactory
    public static LorvemexJsonPatternLayout createLayout(@PluginAttribute("pattern") String pattern, @PluginConfiguration Configuration config)
    {
        // A missing pattern falls back to the simple pattern, which then goes through the same
        // JSON check.
        return new LorvemexJsonPatternLayout(config, pattern == null ? Log4jLoggerManager.SIMPLE_CONVERSION_PATTERN : pattern);
    }

    @Override
    public String toSerializable(LogEvent event)
    {
        return patternLayout.toSerializable(event);
    }
}
