package com.lorvemex.messageService.status.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The connection times reported while no connection to the database has been timed yet.
 */
class ConnectionStatusMBeanTest
{
	@Test
	void minAndMaxTimesAreZeroWhileNoConnectionHasBeenMade()
	{
		ConnectionStatusMBean mBean = new ConnectionStatusMBean();
		assertEquals(0, mBean.getMinTime());
		assertEquals(0, mBean.getMaxTime());
	}
}
