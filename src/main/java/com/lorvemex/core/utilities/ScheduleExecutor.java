/*
 * Lazily creates one shared schedule executor on the first submit and hands each instruction to
 * it. The initializing flag lets only one thread at a time run init or destroy, and other
 * submitters yield until the executor field is set. init first tries the ExecutorManager, then
 * loads a configured factory class and asks again, and otherwise falls back to a
 * DefaultScheduleExecutor, so it ends with an executor unless a constructor throws.
 */
package com.lorvemex.core.utilities;

import com.lorvemex.core.executor.DefaultScheduleExecutor;
import com.lorvemex.core.executor.ExecutorManager;
import com.lorvemex.core.executor.IExecutionState;
import com.lorvemex.core.executor.IMultithreadedScheduleExecutor;
import com.lorvemex.core.executor.IScheduledStatefulInstruction;
import com.lorvemex.core.executor.context.IRuntimeContext;

import java.util.concurrent.atomic.AtomicBoolean;

public class ScheduleExecutor {
	private static ScheduleExecutor instance = new ScheduleExecutor();
	private static Logger logger = Logger.getLogger(ScheduleExecutor.class);
	private volatile IMultithreadedScheduleExecutor executor;
	private AtomicBoolean initializing = new AtomicBoolean(false);

	private ScheduleExecutor(){
	}

	public static ScheduleExecutor getInstance(){
		return instance;
	}
	
	public void submit(IScheduledStatefulInstruction instruction,IRuntimeContext runtimeContext,IExecutionState executionState){
		// Only the caller that wins the flag runs init; a concurrent caller that loses waits
		// until the executor has been set.
		IMultithreadedScheduleExecutor current;
		while ((current = executor) == null) {
			if (initializing.compareAndSet(false, true)) {
				try {
					// If init throws, finally clears the flag so a later submit can retry, and the
					// exception reaches this caller.
					init();
				} finally {
					initializing.set(false);
				}
			} else {
				Thread.yield();
			}
		}
		current.schedule(instruction, runtimeContext, executionState);
	}
	
	public void destroy()
	{
		// Claiming the flag keeps destroy from running while init does; once the field is nulled,
		// the next submit builds a new executor.
		if(executor!=null && initializing.compareAndSet(false, true)){
			executor.stop();			
			executor=null;
			initializing.set(false);
		}
	}
	
	private void init(){
		if (executor != null)
		{
			return;
		}
		
		executor = ExecutorManager.getMultithreadedScheduledExecutor(10);
		
		if (executor == null) {
			try {
				// loading the factory class lets it register itself with the ExecutorManager
				Class.forName(PropertyRegistry.getCoreConfigs().getProperty("ExecutorFactory", "com.lorvemex.core.executor.DefaultExecutorFactory"));
				executor = ExecutorManager.getMultithreadedScheduledExecutor(10);
			} catch (ClassNotFoundException e) {
				logger.log(Logger.LOG_ERROR, "Unexpected Error:" + e.getMessage());
			}
		}

		if (executor == null) {

			logger.log(
					Logger.LOG_DEBUG,
					"An ExecutorFactory has not been registered with the ExecutorManger. Using the default schedule executor..");
			
			executor = new DefaultScheduleExecutor(10);
		}
	}
}
