package com.lorvemex.core.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.executor.context.DefaultRuntimeContextHandler;
import com.lorvemex.core.executor.context.IRuntimeContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * SimpleExecutor runs an instruction chain on the caller's thread: every instruction once when
 * result handling is skipped, and only as far as the handler lets it otherwise.
 */
class SimpleExecutorTest
{
	private final List<String> ran = new ArrayList<String>();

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
				return new ExecutionResult(ExecutionResult.EXECUTION_SUCCESS, next);
			}
		};
	}

	@Test
	void runsTheChainAsFarAsItsHandlerLets()
	{
		new SimpleExecutor(true).submit(step("first", step("second", null)), context, new DefaultExecutionState());
		assertEquals(List.of("first", "second"), ran);

		// The default handler completes the execution after the first instruction.
		ran.clear();
		new SimpleExecutor().submit(step("first", step("second", null)), context, new DefaultExecutionState(), new DefaultRuntimeContextHandler());
		assertEquals(List.of("first"), ran);
	}
}
