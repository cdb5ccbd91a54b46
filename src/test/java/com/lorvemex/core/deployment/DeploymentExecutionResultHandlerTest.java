/*
 * Drives DeploymentExecutionResultHandler through a deployment config with two handlers. A proxy
 * context answers only three calls: the config, a shared map of loaded handler instances and the
 * class loader. The first call reports success for the first handler and must return a next
 * instruction, the very instance cached in the map under the handler class name. The second call,
 * on the same state, reports a failure that does not abort and must end the run.
 */
package com.lorvemex.core.deployment;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.config.DeploymentConfig;
import com.lorvemex.core.config.DeploymentHandlerConfig;
import com.lorvemex.core.deployment.common.SchemaUpdateHandler;
import com.lorvemex.core.executor.ExecutionResult;
import com.lorvemex.core.executor.IExecutionResult;
import com.lorvemex.core.executor.IInstruction;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The deployment result handler moves a run through its handlers: the next handler's instance is
 * the one it caches, and a failure of the last handler that does not abort completes the run.
 */
class DeploymentExecutionResultHandlerTest
{
	@Test
	void cachesTheHandlerItRunsAndCompletesAfterTheLastHandlerFails()
	{
		DeploymentConfig config = new DeploymentConfig();
		DeploymentHandlerConfig first = handler("first");
		DeploymentHandlerConfig last = handler("last");
		last.setAbortOnFailure(false);
		// Handler configs with the same class and properties are equal, so a property tells them apart.
		last.setProperty("step", "last");
		config.getDeploymentHandlers().add(first);
		config.getDeploymentHandlers().add(last);
		// The result handler fills this map, and the test reads it back by the handler class name
		// to check identity.
		Map<String, IInstruction> loaded = new HashMap<String, IInstruction>();
		IPackageDeploymentContext context = (IPackageDeploymentContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IPackageDeploymentContext.class }, (proxy, method, args) -> {
					switch (method.getName())
					{
						case "getDeploymentConfig": return config;
						case "getLoadedDeploymentHandlers": return loaded;
						case "getClassLoader": return getClass().getClassLoader();
						// Every other method of the context returns null.
						default: return null;
					}
				});
		// Both handle calls get this one state object, so the second call sees it as the first
		// call left it, moved on to the last handler.
		DeploymentExecutionState state = new DeploymentExecutionState(first, true);
		DeploymentExecutionResultHandler resultHandler = new DeploymentExecutionResultHandler();

		IExecutionResult next = resultHandler.handle(context, state, new ExecutionResult(ExecutionResult.EXECUTION_SUCCESS));
		assertNotNull(next.getNextInstruction());
		assertSame(loaded.get(SchemaUpdateHandler.class.getName()), next.getNextInstruction());

		// The failure does not abort, and no handler follows the last one, so the run is complete.
		IExecutionResult end = resultHandler.handle(context, state, new ExecutionResult(ExecutionResult.EXECUTION_FAILED));
		assertTrue(end.isExecutionComplete());
	}

	private static DeploymentHandlerConfig handler(String name)
	{
		DeploymentHandlerConfig config = new DeploymentHandlerConfig();
		config.setName(name);
		config.setHandlerClassName(SchemaUpdateHandler.class.getName());
		return config;
	}
}
