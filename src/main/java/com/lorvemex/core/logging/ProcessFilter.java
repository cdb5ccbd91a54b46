package com.lorvemex.core.logging;

import com.lorvemex.core.utilities.StringUtils;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.filter.AbstractFilter;

/**
 * A log filter based on the id of the process that causes the message to be logged
 */
@Plugin(name = "ProcessFilter", category = "Core", elementType = "filter", printObject = true)
public class ProcessFilter extends AbstractFilter {
	private final String[] processes;
	
	@PluginFactory
	public static ProcessFilter createFilter(@PluginAttribute("processes") final String processes,
			@PluginAttribute("onMatch") final Filter.Result match,
			@PluginAttribute("onMismatch") final Filter.Result mismatch) {
		// A missing onMatch attribute defaults to NEUTRAL and a missing onMismatch to DENY.
		final Filter.Result onMatch = match == null ? Filter.Result.NEUTRAL : match;
		final Filter.Result onMismatch = mismatch == null ? Filter.Result.DENY : mismatch;
		return new ProcessFilter(StringUtils.isEmpty(processes) ? null : processes.split(","), onMatch, onMismatch);
	}
	
	private ProcessFilter(final String[] processes, final Result onMatch, final Result onMismatch) {
		super(onMatch, onMismatch);
		this.processes = processes;
	}
	
	@Override
	public Result filter(final LogEvent event) {
		// With no process list configured, every event is accepted, so an empty filter element
		// never silences logging.
		if (processes == null || processes.length == 0) {
			return Filter.Result.ACCEPT;
		}
		// Only ApplicationProcessLoggingEvent carries a process id; any other event type falls
		// through to the onMismatch result.
		if (event instanceof ApplicationProcessLoggingEvent) {
			if (StringUtils.notEmpty(((ApplicationProcessLoggingEvent) event).getProcessId())) {
				for (String logProcess : processes) {
					// Matching is exact and case-sensitive; the first listed process equal to the
					// event's id yields the onMatch result.
					if (logProcess.equals(((ApplicationProcessLoggingEvent) event).getProcessId())) {
						return onMatch;
					}
				}
			}
		}
		// The onMatch and onMismatch results built in the factory decide what this method returns.
		return onMismatch;
	}
}
