/*
 * Runs ServicesLauncher against an in-memory definition server whose four definitions differ in
 * auto-start, disabled flag and device type, then reads the statuses the ServiceManager singleton
 * reports. The launch result arrives through a callback, so launch waits on a future for it.
 * Starting is asynchronous, so the test polls the local service descriptions until "Started" is
 * running. A second launch with an unknown service type must report false.
 */
package com.lorvemex.coreUI.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.SimpleKeyedListElement;
import com.lorvemex.core.group.GroupKey;
import com.lorvemex.core.servers.BaseFileServer;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceDescription;
import com.lorvemex.core.services.definitions.IServiceDefinition;
import com.lorvemex.core.services.definitions.IServiceDefinitionKey;
import com.lorvemex.core.services.definitions.IServiceDefinitionServer;
import com.lorvemex.core.services.definitions.ServiceDefinition;
import com.lorvemex.core.services.managers.ServiceManager;
import com.lorvemex.core.services.types.ServiceTypeKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The launching rules of ServicesLauncher, with the definitions handed in through its definition
 * server argument.
 */
class ServicesLauncherTest
{
	@Test
	void launchesTheEnabledDefinitionsOfItsDeviceType() throws Exception
	{
		Definitions definitions = new Definitions();
		// Only this entry is enabled, auto-started and of the launched device type, so it alone
		// should reach RUNNING.
		definitions.add("DemoService", "Started", "LauncherDevice", true, false);
		definitions.add("DemoService", "Added", "LauncherDevice", false, false);
		definitions.add("DemoService", "Disabled", "LauncherDevice", true, true);
		definitions.add("DemoService", "OtherDevice", "AnotherDevice", true, false);
		assertTrue(launch(definitions, "LauncherDevice"));

		Map<String, IService.Status> statuses = new HashMap<String, IService.Status>();
		// At most 50 polls of 100 ms, so about five seconds before the assertions run on whatever
		// was last seen; each poll overwrites earlier statuses by name.
		for (int i = 0; i < 50 && statuses.get("Started") != IService.Status.RUNNING; i++)
		{
			Thread.sleep(100);
			for (ServiceDescription description : ServiceManager.getInstance().getLocalServiceDescriptions())
			{
				statuses.put(description.getName(), description.getStatus());
			}
		}
		assertEquals(IService.Status.RUNNING, statuses.get("Started"));
		// Known to the manager but not auto-started, so it stays waiting.
		assertEquals(IService.Status.WAITING_TO_START, statuses.get("Added"));
		// Neither a disabled definition nor one for another device type may be registered at all.
		assertFalse(statuses.containsKey("Disabled"));
		assertFalse(statuses.containsKey("OtherDevice"));

		// A definition whose service type no factory makes fails the launch.
		Definitions unknown = new Definitions();
		unknown.add("NoSuchService", "Unknown", "LauncherDevice", true, false);
		assertFalse(launch(unknown, "LauncherDevice"));
	}

	private static boolean launch(IServiceDefinitionServer definitions, String deviceType) throws Exception
	{
		CompletableFuture<Boolean> outcome = new CompletableFuture<Boolean>();
		// The callback completes the future with the launcher's boolean result; start() returns
		// before that happens.
		new ServicesLauncher("LauncherTest", deviceType, outcome::complete, definitions, 0).start();
		// Waits up to 60 seconds; if the callback never fires, get throws TimeoutException and
		// fails the test.
		return outcome.get(60, TimeUnit.SECONDS);
	}

	/** Definitions held in memory. */
	private static class Definitions extends BaseFileServer<IServiceDefinitionKey, IServiceDefinition> implements IServiceDefinitionServer
	{
		/**
		 * Kept in the order add was called; listAll and load both scan this list.
		 */
		private List<IServiceDefinition> definitions = new ArrayList<IServiceDefinition>();

		void add(String serviceTypeId, String name, String deviceType, boolean autoStart, boolean disabled) throws Exception
		{
			ServiceDefinition definition = new ServiceDefinition();
			definition.setServiceTypeKey(new ServiceTypeKey(serviceTypeId));
			definition.setName(name);
			definition.setDeviceType(deviceType);
			definition.setClusterNode(name);
			definition.setGroupKey(new GroupKey("Test"));
			definition.setAutoStart(autoStart);
			definition.setDisabled(disabled);
			definitions.add(definition);
		}

		@Override
		public List<IKeyedListElement> listAll(IListCriteria criteria)
		{
			List<IKeyedListElement> elements = new ArrayList<IKeyedListElement>();
			for (IServiceDefinition definition : definitions)
			{
				// Each element carries only the key; a caller gets the full definition through
				// load.
				elements.add(new SimpleKeyedListElement<IServiceDefinitionKey>(definition.getKey()));
			}
			return elements;
		}

		@Override
		public IServiceDefinition load(IServiceDefinitionKey key, LockType lockType)
		{
			for (IServiceDefinition definition : definitions)
			{
				// Returns the first definition whose key is equal, or null if none is.
				if (definition.getKey().equals(key))
				{
					return definition;
				}
			}
			return null;
		}
	}
}
