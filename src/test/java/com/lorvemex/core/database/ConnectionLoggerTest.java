/*
 * Opens and closes two connections through the ConnectionLogger singleton with tracing on. It then
 * reads the private threadCallerInfo map by reflection and checks that no caller entry remains.
 */
package com.lorvemex.core.database;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The connection trace holds the callers of connections that are still open.
 */
class ConnectionLoggerTest
{
	@Test
	void secondClosedConnectionLeavesTheTrace() throws Exception
	{
		ConnectionLogger connectionLogger = ConnectionLogger.getInstance();
		connectionLogger.setTraceOn(true);
		connectionLogger.logNewConnection();
		connectionLogger.logCloseConnection();
		connectionLogger.logNewConnection();
		connectionLogger.logCloseConnection();

		Field open = ConnectionLogger.class.getDeclaredField("threadCallerInfo");
		// The field is private, so it has to be made accessible before it can be read.
		open.setAccessible(true);
		assertTrue(((Map<?, ?>) open.get(connectionLogger)).isEmpty());
	}
}
