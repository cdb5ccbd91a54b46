/*
 * Runs instructions on a thread pool that is created in the constructor. submit wraps each
 * instruction twice: an outer callable logs failures, and the inner wrapper does the work. The
 * inner wrapper first checks the runtime context's lifecycle state, then installs the context's
 * data access session as the thread's current session. It executes the instruction, passes the
 * result to the handler configured for that context class, and submits any next instruction back
 * to this engine. The previous session is put back afterwards. Chained instructions therefore run
 * as separate pool tasks with the same context and state.
 */
package com.lorvemex.core.executor;

import com.lorvemex.core.database.CrossTxDataAccessContext;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.executor.config.DefaultExecutorConfiguration;
import com.lorvemex.core.executor.config.IExecutorConfiguration;
import com.lorvemex.core.executor.context.IExecutionResultHandler;
import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.executor.context.IRuntimeLifecycleSupport;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Default implementation of IMultithreadedExecutor.
 */
public class DefaultExecutorEngine implements IMultithreadedExecutor, ILifecycleSupport
{
	/**
	 * One logger for all engines; it records failures and slow instructions.
	 */
	private static Logger logger = Logger.getLogger(DefaultExecutorEngine.class);

	/** The thread pool on which the executor carries out its work */
	protected ThreadPoolExecutor threadPool = null;


	/**
	 * Read by start when the pool is created; later changes go straight to the pool.
	 */
	protected int corePoolSize;
	protected int maximumPoolSize;

	public DefaultExecutorEngine(int corePoolSize, int maximumPoolSize) {
		this.corePoolSize = corePoolSize;
		this.maximumPoolSize = maximumPoolSize;

		// Starting here means submit can be used right after construction; init adds nothing.
		start();
	}

	/**
	 * A wrapper class which encapsulates each Instruction execution.
	 * 
	 */
	protected class CallableInstructionWrapper implements Callable<Object>
	{
		/**
		 * The three values stay fixed for the task's lifetime and are passed on unchanged to any
		 * chained instruction.
		 */
		private IInstruction instruction = null;
		private IRuntimeContext runtimeContext = null;
		private IExecutionState executionState = null;

		public CallableInstructionWrapper(IInstruction instruction, IRuntimeContext runtimeContext, IExecutionState executionState)
		{
			this.instruction = instruction;
			this.runtimeContext = runtimeContext;
			this.executionState = executionState;
		}

		public IInstruction getInstruction()
		{
			return instruction;
		}

		@Override
		public Object call() throws Exception {
			long start = System.currentTimeMillis();
			IExecutionResult executionResult = null;

			boolean isExecutable = true;
			boolean isHandlable = true;
			// get runtime lifecycle state    	
			if (runtimeContext instanceof IRuntimeLifecycleSupport) {
				IRuntimeLifecycleSupport runtimeLifecycleSupport = (IRuntimeLifecycleSupport)runtimeContext;
				if (runtimeLifecycleSupport.getRuntimeState() != null) {
					// A null state, or any state not listed, runs normally. SUSPENDED and
					// TERMINATED drop the task without executing it or calling the handler.
					switch (runtimeLifecycleSupport.getRuntimeState()) {
						case SUSPENDED:
						case TERMINATED:
							return null;
						case TERMINATING:
							// In TERMINATING, if doTermination returns true, the instruction is
							// skipped but the handler still runs with a null result; otherwise the
							// task is dropped.
							if (runtimeLifecycleSupport.doTermination()) {
								isExecutable = false;
								// This break leaves only the switch, so control goes on to the
								// session setup.
								break;
							}
							else
								return null;
					}
				}
			}
			// set a session per transaction - set earlier session meanwhile
			IDataAccessSession dataAccessSession = runtimeContext.getDataAccessSession();
			// The previous session is kept so this pool thread can be put back afterwards, also
			// when execute or the handler throws.
			IDataAccessSession oldDataAccessSession = CrossTxDataAccessContext.setCurrentSession(dataAccessSession);
			// The restore in finally runs even if execute, the handler or the chained submit
			// throws.
			try {
			if(isExecutable){
				// When skipped, executionResult stays null, and the handler receives null.
				executionResult = instruction.execute(runtimeContext, executionState);
			}

			if (isHandlable) {
				// let the configured handler process the result, then submit any next instruction
				IExecutorConfiguration execConfig = (IExecutorConfiguration)PropertyRegistry.getPropertyConfigs("ExecutorConfig");
				if (execConfig == null) 
					execConfig = new DefaultExecutorConfiguration();

				// The handler is chosen by the concrete class of the runtime context.
				IExecutionResultHandler handler = execConfig.getRuntimeContextHandler(runtimeContext.getClass());   		
				executionResult = handler.handle(runtimeContext, executionState, executionResult);

				if (executionResult != null && executionResult.hasNextInstruction()) {
					// The next instruction is queued as a new task rather than run inline, so it
					// may run on another thread after this one has restored its session.
					DefaultExecutorEngine.this.submit(executionResult.getNextInstruction(), runtimeContext, executionState);
				}    	
			}

			} finally {
			// restore back the old data access session
			CrossTxDataAccessContext.setCurrentSession(oldDataAccessSession);
			}
			
			// The time includes the handler and the chained submit.
			long time = System.currentTimeMillis() - start;


            // Only tasks that take more than 20 ms are logged, and only at debug level.
            if(time > 20 && logger.isDebugEnabled())
                logger.log(Logger.LOG_DEBUG, "Instruction '" + instruction + "' took "+time+" ms"); 

			return null;
		}
	}

	@Override
	public void submit(IInstruction instruction, IRuntimeContext runtimeContext, IExecutionState executionState)
	{
		final CallableInstructionWrapper callableWrapper = new CallableInstructionWrapper(instruction, runtimeContext, executionState);
		// The Future from submit is not kept, so this log line is where a failed instruction is
		// reported; the exception is then rethrown into that Future.
		threadPool.submit(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				try {
					return callableWrapper.call();
				} catch (Exception e) {
					logger.log(Logger.LOG_ERROR, "Instruction '" + callableWrapper.getInstruction() + "' failed", e);
					throw e;
				}
			}
		});
	}

	@Override
	public int getCorePoolSize()
	{
		// Reads the live pool rather than the stored field.
		return threadPool.getCorePoolSize();
	}

	@Override
	public void setCorePoolSize(int corePoolSize)
	{
		threadPool.setCorePoolSize(corePoolSize);
	}

	@Override
	public int getMaximumPoolSize()
	{
		return threadPool.getMaximumPoolSize();
	}

	@Override
	public void setMaximumPoolSize(int maximumPoolSize)
	{
		this.maximumPoolSize = maximumPoolSize;
	}

	/**
	 * Start the internal executor.
	 */
	public void start()
	{
		// Does nothing while a pool exists; after stop it creates a new pool with the current
		// corePoolSize.
		if(threadPool == null)
			threadPool = new ScheduledThreadPoolExecutor(corePoolSize);
	}

	/**
	 * Stop the running executor.
	 */
	public void stop()
	{
		// shutdown lets queued tasks finish but rejects new ones; clearing the field lets start
		// build a new pool.
		threadPool.shutdown();
		threadPool = null;
	}

	@Override
	public void destroy() throws LifecycleException
	{
		//nothing to do
	}

	@Override
	public void init() throws LifecycleException {
		//nothing to do
	}

}
