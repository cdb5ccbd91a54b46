/*
 * Runs SimpleExecutor over chains of stateful instructions and checks which ones ran and what
 * session the thread holds afterwards. Each instruction made by step records its name in the
 * shared ran list and returns a success result that points to the next instruction, so comparing
 * ran with an expected list shows how far a chain went. One stub context has no data access
 * session. A second stub returns a proxy session, and after a failing or result-less instruction
 * the test reads CrossTxDataAccessContext on this same thread and expects no current session.
 */
package com.lorvemex.core.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lorvemex.core.database.CrossTxDataAccessContext;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.executor.context.DefaultRuntimeContextHandler;
import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * SimpleExecutor runs an instruction chain on the caller's thread: every instruction once when
 * result handling is skipped, and only as far as the handler lets it otherwise.
 */
class SimpleExecutorTest
{
	/**
	 * Holds instruction names in the order they executed; both submits in the first test write
	 * here, which is why it is cleared between them.
	 */
	private final List<String> ran = new ArrayList<String>();

	/**
	 * Context with no data access session; the setter drops its argument, so the getter keeps
	 * returning null.
	 */
	private final IRuntimeContext context = new IRuntimeContext()
	{
		public IDataAccessSession getDataAccessSession() { return null; }

		public void setDataAccessSession(IDataAccessSession session) { }
	};

	/** An instruction that records its name and hands on to the next one. */
	private IInstruction step(String name, IInstruction next)
	{
		return new DefaultStatefulInstruction()
		{
			@Override
			public IExecutionResult execute(IRuntimeContext runtimeContext, IExecutionState executionState)
			{
				ran.add(name);
				// The result names the next instruction to run; the innermost step passes null, so
				// step("first", step("second", null)) builds a chain of exactly two.
				return new ExecutionResult(ExecutionResult.EXECUTION_SUCCESS, next);
			}
		};
	}

	@Test
	void runsTheChainAsFarAsItsHandlerLets()
	{
		// Built with true and given no handler, the executor runs the chain to its end, giving the
		// list ["first", "second"].
		new SimpleExecutor(true).submit(step("first", step("second", null)), context, new DefaultExecutionState());
		assertEquals(List.of("first", "second"), ran);

		// The default handler completes the execution after the first instruction.
		ran.clear();
		// This four-argument submit takes the handler that decides after each instruction whether
		// the run goes on.
		new SimpleExecutor().submit(step("first", step("second", null)), context, new DefaultExecutionState(), new DefaultRuntimeContextHandler());
		assertEquals(List.of("first"), ran);
	}

	@Test
	void restoresTheThreadSessionWhenAnInstructionFailsOrReturnsNoResult() throws Exception
	{
		// A proxy whose every method returns null is enough here: it only has to be a non-null
		// session, so the null checks below show the thread's session was cleared rather than
		// never set.
		IDataAccessSession session = (IDataAccessSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IDataAccessSession.class }, (proxy, method, args) -> null);
		IRuntimeContext withSession = new IRuntimeContext()
		{
			public IDataAccessSession getDataAccessSession() { return session; }

			public void setDataAccessSession(IDataAccessSession s) { }
		};
		IInstruction failing = new DefaultStatefulInstruction()
		{
			@Override
			public IExecutionResult execute(IRuntimeContext runtimeContext, IExecutionState executionState) throws ExecutorRuntimeException
			{
				// The submits below are not wrapped in assertThrows, so this exception must be
				// handled inside the executor and never reach the test.
				throw new ExecutorRuntimeException("failed");
			}
		};
		new SimpleExecutor(true).submit(failing, withSession, new DefaultExecutionState());
		// Read on the test thread, which is the thread the executor ran the instruction on.
		assertNull(CrossTxDataAccessContext.getCurrentSession());
		new SimpleExecutor().submit(failing, withSession, new DefaultExecutionState(), new DefaultRuntimeContextHandler());
		assertNull(CrossTxDataAccessContext.getCurrentSession());

		// An instruction that returns no result ends the chain.
		new SimpleExecutor(true).submit(new DefaultStatefulInstruction()
		{
			@Override
			public IExecutionResult execute(IRuntimeContext runtimeContext, IExecutionState executionState)
			{
				return null;
			}
		}, withSession, new DefaultExecutionState());
		assertNull(CrossTxDataAccessContext.getCurrentSession());
	}
}
