/*
 * Runs instructions on a ScheduledThreadPoolExecutor, either delayed or right away. Delayed ones
 * are tracked in a map from InstructionSubmission to Future, so cancel can find a pending task by
 * building an equal submission from the same three values. Each task removes its own map entry
 * when it starts, executes the instruction, passes the result to the configured handler, and sends
 * any next instruction through submit. Instructions that are not IScheduledStatefulInstruction run
 * with zero delay and are never tracked.
 */
package com.lorvemex.core.executor;

import com.lorvemex.core.executor.config.DefaultExecutorConfiguration;
import com.lorvemex.core.executor.config.IExecutorConfiguration;
import com.lorvemex.core.executor.context.IExecutionResultHandler;
import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default implementation of Schedule executor. This uses the ThreadPoolExecutor API of JDK
 * 
 */
public class DefaultScheduleExecutor implements IMultithreadedScheduleExecutor {

	protected ScheduledThreadPoolExecutor internalExecutor;

	/**
	 * Mirrors the executor's core size; setPoolSize updates both.
	 */
	private int poolSize = 1;

	/**
	 * Entries are added by schedule and removed when the task starts or is cancelled; the map is
	 * concurrent because pool threads remove entries while callers add them.
	 */
	Map<InstructionSubmission, Future<?>> scheduledEventsMap = new ConcurrentHashMap<InstructionSubmission, Future<?>>();

	public DefaultScheduleExecutor(int poolSize) {
		this.poolSize = poolSize;
		this.internalExecutor = new ScheduledThreadPoolExecutor(poolSize);
	}

	@Override
	public void schedule(IScheduledStatefulInstruction instruction, IRuntimeContext runtimeContext, IExecutionState executionState) {
		Future<?> future = null;
		InstructionSubmission instructionSubmission = new InstructionSubmission(instruction, runtimeContext, executionState);
		// A delay of zero or less runs as soon as possible: -5 becomes 0, and 250 waits 250 ms.
		long delay = instruction.getDelay() > 0 ? instruction.getDelay() : 0;
		future = this.internalExecutor.schedule(new CallableInstructionWrapper(instructionSubmission), delay,
				TimeUnit.MILLISECONDS);
		// An equal submission replaces the Future stored earlier, so cancel then reaches only the
		// latest one.
		this.scheduledEventsMap.put(instructionSubmission, future);
	}

	@Override
	public int getPoolSize() {
		return this.poolSize;
	}

	@Override
	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
		// Also changes the live executor's core size.
		this.internalExecutor.setCorePoolSize(poolSize);
	}

	/**
	 * A wrapper class which encapsulates each Instruction execution.
	 * 
	 */
	protected class CallableInstructionWrapper implements Callable<Object> {
		protected InstructionSubmission instruction;
		public CallableInstructionWrapper(InstructionSubmission instructionSubmission) {
			this.instruction = instructionSubmission;
		}

		@Override
		public Object call() throws Exception {

			// The entry is removed before execution, so a cancel after the task has started finds
			// nothing, and finished tasks do not stay in the map.
			DefaultScheduleExecutor.this.scheduledEventsMap.remove(instruction);

			IExecutionResult executionResult = null;
			// An exception from execute leaves call before the handler runs and is held in the
			// task's Future.
			executionResult = instruction.instruction.execute(instruction.runtimeContext, instruction.executionState);

			// let the configured handler process the result, then submit any next instruction
			IExecutorConfiguration executorConfig = (IExecutorConfiguration)PropertyRegistry.getPropertyConfigs("ExecutorConfig");
			if (executorConfig == null) {
				executorConfig = new DefaultExecutorConfiguration();
			}

			// The handler is chosen by the concrete class of the runtime context.
			IExecutionResultHandler handler = executorConfig.getRuntimeContextHandler(instruction.runtimeContext.getClass());
			executionResult = handler.handle(instruction.runtimeContext, instruction.executionState, executionResult);

			if (executionResult != null && executionResult.hasNextInstruction()) {
				// Going through submit means a scheduled next instruction gets its own delay and
				// its own map entry.
				DefaultScheduleExecutor.this.submit(executionResult.getNextInstruction(), instruction.runtimeContext, instruction.executionState);
			}
			return null;
		}
	};

	@Override
	public void cancel(IScheduledStatefulInstruction instruction, IRuntimeContext runtimeContext, IExecutionState executionState) {
		// A new submission matches the stored key through equals and hashCode.
		InstructionSubmission instructionSubmission = new InstructionSubmission(instruction, runtimeContext, executionState);
		if (this.scheduledEventsMap.containsKey(instructionSubmission)) {
			Future<?> future = this.scheduledEventsMap.get(instructionSubmission);
			// Futures from ScheduledThreadPoolExecutor are the queued tasks themselves, so
			// removing one stops it only if it has not started yet.
			this.internalExecutor.remove((Runnable) future);
			this.scheduledEventsMap.remove(instructionSubmission);
		}
	}

	/**
	 * Internal wrapper object used to store information regarding a scheduled instruction.
	 * 
	 */
	protected class InstructionSubmission
	{
		public IInstruction instruction;
		public IRuntimeContext runtimeContext;
		public IExecutionState executionState;

		public InstructionSubmission(IInstruction instruction, IRuntimeContext runtimeContext, IExecutionState executionState)
		{
			this.instruction = instruction;
			this.runtimeContext = runtimeContext;
			this.executionState = executionState;
		}

		@Override
		public boolean equals(Object obj)
		{
			if(obj instanceof InstructionSubmission)
			{
				InstructionSubmission other = (InstructionSubmission)obj;
				// The instruction is compared with equals; the context and the state match when
				// both are null or equal.
				return	instruction.equals(other.instruction)
						&& isNullOrEqual(runtimeContext, other.runtimeContext)
						&& isNullOrEqual(executionState, other.executionState);
			}
			// For any other type this is an identity check, which returns false.
			return super.equals(obj);
		}

		// consistent with equals so that map lookups by an equal submission succeed
		@Override
		public int hashCode()
		{
			// Objects.hash accepts nulls, and equal submissions give equal hashes.
			return Objects.hash(instruction, runtimeContext, executionState);
		}

		protected boolean isNullOrEqual(Object first, Object second)
		{
			// Both null counts as equal; a null first value against a non-null second value does
			// not.
			if (first == null && second == null) return true;
			if (first != null && first.equals(second)) return true;
			return false;
		}
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {
		// By default, ScheduledThreadPoolExecutor still runs delayed tasks already queued after
		// shutdown; the map is not cleared.
		if(this.internalExecutor != null)
			this.internalExecutor.shutdown();
	}

	@Override
	public void destroy() throws LifecycleException {
	}

	@Override
	public void init() throws LifecycleException {
	}

	@Override
	public void submit(IInstruction instruction, IRuntimeContext runtimeContext, IExecutionState executionState) {
		if(instruction instanceof IScheduledStatefulInstruction) {
			schedule((IScheduledStatefulInstruction)instruction, runtimeContext, executionState);
		} else {
			// Plain instructions run as soon as a thread is free and are not tracked, so they
			// cannot be cancelled.
			this.internalExecutor.schedule(new CallableInstructionWrapper(new InstructionSubmission(instruction, runtimeContext, executionState)), 0,
				TimeUnit.MILLISECONDS);
		}
	}
}
