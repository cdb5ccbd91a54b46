/*
 * Checks that closing the repository stops each registered manager, in the order added. The three
 * managers are dynamic proxies that record their own ID when stop is called.
 */
package com.lorvemex.core.queues.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The queue managers repository of the local RMI registry: closing it stops every registered
 * queue manager.
 */
class RMIQueueManagersRepositoryTest
{
	@Test
	void closeStopsEveryManager() throws Exception
	{
		List<String> stopped = Collections.synchronizedList(new ArrayList<String>());
		RMIQueueManagersRepository repository = new RMIQueueManagersRepository();
		for (String id : new String[] { "m1", "m2", "m3" })
		{
			repository.addManager((IRemoteQueueManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IRemoteQueueManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("stop"))
					{
						stopped.add(id);
					}
					// Any method whose name starts with getManager answers with this proxy's own
					// ID, and every other call returns null.
					return method.getName().startsWith("getManager") ? id : null;
				}));
		}
		repository.close();
		// The list must match in order as well as content, so m1 has to be stopped first and m3
		// last.
		assertEquals(Arrays.asList("m1", "m2", "m3"), stopped);
	}
}
