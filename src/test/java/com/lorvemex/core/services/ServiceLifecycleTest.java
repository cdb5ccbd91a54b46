package com.lorvemex.core.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.services.managers.IServiceManager;
import com.lorvemex.core.services.managers.ServiceManager;
import com.lorvemex.core.services.remote.RMIServiceManagersRepository;
import com.lorvemex.core.services.remote.RemoteServiceManagerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A background worker service run through the service manager: its states, a failing worker, and
 * the same service managed over RMI on 127.0.0.1.
 */
class ServiceLifecycleTest
{
	/** Records the hooks the service calls; doWork fails once when asked to. */
	private static class Worker implements IServiceWorker
	{
		/**
		 * Synchronized because the hooks are called on the service thread while the test thread
		 * reads the list.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * Volatile because the test thread sets it and the service thread reads and clears it.
		 */
		volatile boolean failOnce;

		public void startup() { calls.add("startup"); }

		/**
		 * Clears the flag before throwing, so only one pass fails and the next start runs
		 * normally; every normal pass records "work" and returns false.
		 */
		public boolean doWork() throws ServiceException
		{
			if (failOnce)
			{
				failOnce = false;
				throw new ServiceException("Failed", "Work failed");
			}
			calls.add("work");
			return false;
		}

		public void shutdown() { calls.add("shutdown"); }

		public void pausing() { calls.add("pausing"); }

		public void resuming() { calls.add("resuming"); }

		public String getCurrentActivity() { return ""; }
	}

	/**
	 * Polls every 100 ms for at most 100 tries, about 10 seconds, then asserts, so a status never
	 * reached fails showing the last one seen.
	 */
	private static void await(IServiceManager manager, String serviceID, IService.Status status) throws Exception
	{
		for (int i = 0; i < 100 && manager.getStatus(serviceID) != status; i++)
		{
			Thread.sleep(100);
		}
		assertEquals(status, manager.getStatus(serviceID));
	}

	@Test
	void runsPausesResumesStopsAndRestarts() throws Exception
	{
		IServiceManager manager = ServiceManager.getInstance();
		Worker worker = new Worker();
		BackgroundWorkerService service = new BackgroundWorkerService(worker, true);
		manager.addService(service);
		String id = service.getServiceID();
		assertEquals(IService.Status.WAITING_TO_START, manager.getStatus(id));
		// Pausing a service that has not yet started is rejected.
		assertThrows(InvalidServiceOperationException.class, () -> manager.pause(id));

		manager.start(id);
		await(manager, id, IService.Status.RUNNING);
		assertThrows(InvalidServiceOperationException.class, () -> manager.start(id));
		manager.pause(id);
		await(manager, id, IService.Status.PAUSED);
		manager.resume(id);
		await(manager, id, IService.Status.RUNNING);
		manager.stop(id);
		await(manager, id, IService.Status.STOPPED);
		assertThrows(InvalidServiceOperationException.class, () -> manager.stop(id));
		// doWork runs over and over, so equal neighbouring entries are collapsed: startup, work,
		// work, pausing becomes startup, work, pausing.
		List<String> hooks = new ArrayList<String>();
		for (String call : worker.calls)
		{
			if (hooks.isEmpty() || !hooks.get(hooks.size() - 1).equals(call))
			{
				hooks.add(call);
			}
		}
		assertEquals(List.of("startup", "work", "pausing", "resuming", "work", "shutdown"), hooks);

		// A worker that throws ends the service thread: the service is stopped and starts again.
		worker.failOnce = true;
		// The failing pass ends the run, so the status settles on STOPPED rather than RUNNING.
		manager.start(id);
		await(manager, id, IService.Status.STOPPED);
		// The flag was cleared by the failing call, so this start keeps running.
		manager.start(id);
		await(manager, id, IService.Status.RUNNING);
		manager.stop(id);
		await(manager, id, IService.Status.STOPPED);
	}

	@Test
	void managesServicesOverRmi() throws Exception
	{
		IServiceManager manager = ServiceManager.getInstance();
		BackgroundWorkerService service = new BackgroundWorkerService(new Worker(), true);
		manager.addService(service);
		// Wait for the manager to register with the repository.
		for (int i = 0; i < 100 && RMIServiceManagersRepository.getRepository("127.0.0.1").getManagerForService(service.getServiceID()) == null; i++)
		{
			Thread.sleep(200);
		}

		// A host-qualified ID goes through the host's repository to the remote manager adaptor.
		String remoteID = "127.0.0.1/" + service.getServiceID();
		manager.start(remoteID);
		await(manager, remoteID, IService.Status.RUNNING);
		// The local service object itself reports RUNNING, so the remote start reached it.
		assertEquals(IService.Status.RUNNING, service.getStatus());

		// A service handed to a remote manager is called back through its RMI adaptor.
		BackgroundWorkerService handed = new BackgroundWorkerService(new Worker(), true);
		IServiceManager remote = RemoteServiceManagerProxy.getServiceManagerProxy(
				RMIServiceManagersRepository.getRepository("127.0.0.1").getManagerForService(service.getServiceID()));
		remote.addService(handed);
		// The handed service is then tested and started through the local manager by its plain ID.
		assertTrue(manager.testService(handed.getServiceID()));
		manager.start(handed.getServiceID());
		await(manager, handed.getServiceID(), IService.Status.RUNNING);
		assertEquals(IService.Status.RUNNING, handed.getStatus());

		manager.stop(remoteID);
		manager.stop(handed.getServiceID());
		await(manager, remoteID, IService.Status.STOPPED);
	}
}
