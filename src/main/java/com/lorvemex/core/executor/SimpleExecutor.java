/*
 * Runs an instruction and then each next instruction its result names, synchronously on the
 * caller's thread. While it runs, the runtime context's data access session is installed as the
 * current cross-transaction session, and the previous session is put back afterwards. The
 * three-argument submit either follows the chain directly when post-execution handling is skipped,
 * or hands over to the four-argument form with a null handler. That form, given no handler, looks
 * one up from the "ExecutorConfig" property configuration by runtime context class and passes
 * every result through it before following its next instruction. Database and executor runtime
 * exceptions are logged, not rethrown.
 */
package com.lorvemex.core.executor;

import com.lorvemex.core.database.CrossTxDataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.executor.config.IExecutorConfiguration;
import com.lorvemex.core.executor.context.IExecutionResultHandler;
import com.lorvemex.core.executor.context.IRuntimeContext;
import com.lorvemex.core.executor.exception.ExecutorRuntimeException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;

/**
 * A simple executor class that runs instructions synchronously.
 */
public class SimpleExecutor implements IExecutor
{
    /**
     * Logger instance.
     */
    private static Logger logger = Logger.getLogger(SimpleExecutor.class.getName());

    /**
     * Flag to indicate whether the execution results are handled post execution.
     */
    private boolean skipPostExecutionHandling = false;

    /**
     * Default constructor.
     */
    public SimpleExecutor()
    {
    }

    /**
     * Constructor with flag to indicate whether the post execution result handling is skipped or not.
     * @param skipPostExecutionHandling - indicates whether the execution result handling is skipped or not.
     */
    public SimpleExecutor(boolean skipPostExecutionHandling)
    {
        // When true, neither submit looks up or calls a result handler, and results are followed
        // through their next instructions exactly as returned.
        this.skipPostExecutionHandling = skipPostExecutionHandling;
    }

    @Override
    public void submit(IInstruction instruction, IRuntimeContext runtimeContext, IExecutionState executionState)
    {
        // Run the instruction chain directly when post execution handling is skipped
        if (skipPostExecutionHandling)
        {
            try
            {

                // Set the cross transaction session for the execution
                IDataAccessSession dataAccessSession = runtimeContext.getDataAccessSession();
                // setCurrentSession returns the session it replaces, which is kept so the finally
                // block can restore it even when an instruction throws.
                IDataAccessSession oldDataAccessSession =
                                CrossTxDataAccessContext.setCurrentSession(dataAccessSession);
                try
                {

                IExecutionResult executionResult = instruction.execute(runtimeContext, executionState);

                // The chain ends on a null result or one without a next instruction; for example,
                // A returning a result that names B, and B returning one that names nothing, runs
                // A then B and stops.
                while (executionResult != null && executionResult.hasNextInstruction())
                {
                    instruction = executionResult.getNextInstruction();
                    // The same runtime context and execution state go to every instruction in the
                    // chain, so changes one makes are seen by the next.
                    executionResult = instruction.execute(runtimeContext, executionState);
                }
                }
                finally
                {
                    // Reset session on completion or failure
                    CrossTxDataAccessContext.setCurrentSession(oldDataAccessSession);
                }
            }
            catch (DatabaseException e)
            {
                // The failure is logged with its stack trace and swallowed, so the caller returns
                // normally; the session was already restored by the finally block.
                logger.logWithStackTrace(Logger.LOG_ERROR, e.getMessage());
            }
            catch (ExecutorRuntimeException e)
            {
                logger.logWithStackTrace(Logger.LOG_ERROR, e.getMessage());
            }
            return;
        } // if (skipPostExecutionHandling)

        // Delegate rest of the flow to the other submit
        submit(instruction, runtimeContext, executionState, null);
    }

    public void submit(IInstruction instruction, IRuntimeContext runtimeContext, IExecutionState executionState,
                    IExecutionResultHandler handler)
    {
        try
        {

            // Set the cross transaction session for the execution
            IDataAccessSession dataAccessSession = runtimeContext.getDataAccessSession();
            IDataAccessSession oldDataAccessSession = CrossTxDataAccessContext.setCurrentSession(dataAccessSession);
            try
            {

            // Configuration is consulted only when no handler was passed and handling is not
            // skipped, so a caller-supplied handler is used as given.
            if (handler == null && !skipPostExecutionHandling)
            {
                // No handler given, look one up from the executor configuration
                try
                {
                    // A configuration of another type fails this cast with a ClassCastException,
                    // which the catch below logs like any other runtime error.
                    IExecutorConfiguration exeConfig = (IExecutorConfiguration) PropertyRegistry.getPropertyConfigs("ExecutorConfig");

                    if (exeConfig != null)
                    {
                        // The lookup key is the concrete class of the runtime context, and the
                        // handler found may be null.
                        handler = exeConfig.getRuntimeContextHandler(runtimeContext.getClass());
                    }
                }
                catch (RuntimeException e)
                {
                    logger.log(Logger.LOG_ERROR, "Unexpected error in getting context handler: " + e.getMessage());
                }
            }

            // The first instruction runs even when no handler was found.
            IExecutionResult executionResult = instruction.execute(runtimeContext, executionState);

            // With no handler and handling not skipped, the first result is discarded and its next
            // instruction is never run.
            if (handler != null || skipPostExecutionHandling)
            {
                if (!skipPostExecutionHandling)
                {
                    // The handler may replace the result, and the loop below follows what the
                    // handler returns rather than the instruction's own result.
                    executionResult = handler.handle(runtimeContext, executionState, executionResult);
                }
                while (executionResult != null && executionResult.hasNextInstruction())
                {
                    IInstruction nextInstruction = executionResult.getNextInstruction();
                    executionResult = nextInstruction.execute(runtimeContext, executionState);
                    if (!skipPostExecutionHandling)
                    {
                        executionResult = handler.handle(runtimeContext, executionState, executionResult);
                    }
                }
            }

            }
            finally
            {
                // Reset session on completion or failure
                CrossTxDataAccessContext.setCurrentSession(oldDataAccessSession);
            }
        }
        catch (DatabaseException e)
        {
            logger.logWithStackTrace(Logger.LOG_ERROR, e.getMessage());
        }
        catch (ExecutorRuntimeException e)
        {
            logger.logWithStackTrace(Logger.LOG_ERROR, e.getMessage());
        }
    }

    @Override
    public void destroy() throws LifecycleException
    {
    }

    @Override
    public void init() throws LifecycleException
    {
    }

    @Override
    public void start() throws LifecycleException
    {
    }

    @Override
    public void stop() throws LifecycleException
    {
    }
}
