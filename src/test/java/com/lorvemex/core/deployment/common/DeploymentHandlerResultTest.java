/*
 * Runs three deployment handlers against a proxy context that finds no resources and answers
 * defaults, using handler configs built from key and value pairs. FileArtefactUploadHandler fails
 * without a file setting but succeeds when the named file is not found. BPELArchiveDeployer fails
 * both without an archive setting and with an archive that cannot be found. SchemaUpdateHandler
 * succeeds with nothing to do. A null context and a non-deployment state must each be rejected
 * with ExecutorRuntimeException.
 */
package com.lorvemex.core.deployment.common;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvemex.core.config.DeploymentHandlerConfig;
import com.lorvemex.core.deployment.DeploymentExecutionState;
import com.lorvemex.core.deployment.DeploymentInstruction;
import com.lorvemex.core.deployment.IPackageDeploymentContext;
import com.lorvemex.core.deployment.bpel.BPELArchiveDeployer;
import com.lorvemex.core.executor.DefaultExecutionState;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * The results deployment handlers report: failure for a missing or unresolvable configuration,
 * success when there is nothing to do, and rejection of a context or state that is not a
 * deployment one.
 */
class DeploymentHandlerResultTest
{
	/** A context whose resource lookups find nothing. */
	private static final IPackageDeploymentContext EMPTY_CONTEXT = (IPackageDeploymentContext) Proxy.newProxyInstance(
			DeploymentHandlerResultTest.class.getClassLoader(), new Class<?>[] { IPackageDeploymentContext.class },
			(proxy, method, args) -> {
				// The file resource lookup returns an empty iterator rather than null, so callers
				// iterate over nothing.
				if (method.getName().equals("getFileResourceIterator"))
				{
					return Collections.emptyIterator();
				}
				Class<?> type = method.getReturnType();
				// Every other method returns Boolean.FALSE for a boolean result, an Integer zero
				// for other primitive results, and null for objects and void; a null primitive
				// result would fail on unboxing.
				return type == boolean.class ? Boolean.FALSE : (type.isPrimitive() && type != void.class ? 0 : null);
			});

	/**
	 * noDatabase is the state's second constructor argument; the properties alternate between key
	 * and value.
	 */
	private static DeploymentExecutionState state(boolean noDatabase, String... properties)
	{
		DeploymentHandlerConfig config = new DeploymentHandlerConfig();
		config.setName("handler");
		for (int i = 0; i < properties.length; i += 2)
		{
			config.setProperty(properties[i], properties[i + 1]);
		}
		return new DeploymentExecutionState(config, noDatabase);
	}

	@Test
	void handlersFailOnMissingConfigurationAndSucceedWhenNothingIsToDo() throws Exception
	{
		assertTrue(new FileArtefactUploadHandler().execute(EMPTY_CONTEXT, state(true)).isExecutionFailed());
		assertTrue(new FileArtefactUploadHandler().execute(EMPTY_CONTEXT, state(true, "file", "missing.xml")).isExecutionSuccess());

		assertTrue(new BPELArchiveDeployer().execute(EMPTY_CONTEXT, state(true)).isExecutionFailed());
		assertTrue(new BPELArchiveDeployer().execute(EMPTY_CONTEXT, state(true, "archive", "missing.par")).isExecutionFailed());

		assertTrue(new SchemaUpdateHandler().execute(EMPTY_CONTEXT, state(true)).isExecutionSuccess());
	}

	@Test
	void instructionsRejectAContextOrStateThatIsNotForDeployment()
	{
		DeploymentInstruction handler = new SchemaUpdateHandler();
		assertThrows(ExecutorRuntimeException.class, () -> handler.execute(null, state(true)));
		// DefaultExecutionState is not a DeploymentExecutionState, so it is rejected just as the
		// null context is.
		assertThrows(ExecutorRuntimeException.class, () -> handler.execute(EMPTY_CONTEXT, new DefaultExecutionState()));
	}
}
