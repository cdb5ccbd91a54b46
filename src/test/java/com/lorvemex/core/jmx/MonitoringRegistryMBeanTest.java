package com.lorvemex.core.jmx;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * An application registered with the monitoring registry keeps its registration through
 * heartbeats.
 */
class MonitoringRegistryMBeanTest
{
	@Test
	void applicationRegisteringAgainKeepsBeating()
	{
		MonitoringRegistryMBean registry = new MonitoringRegistryMBean();
		registry.register("Services", "host1", "10.0.0.1", 2100, "App", "svc");
		// A second registration with the same details must give an id that heartbeats accept.
		Long id = registry.register("Services", "host1", "10.0.0.1", 2100, "App", "svc");
		assertTrue(registry.heartBeat(id, "Services", "host1"));
	}
}
