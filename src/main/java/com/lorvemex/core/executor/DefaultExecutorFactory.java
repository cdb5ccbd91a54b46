/*
 * Supplies executors whose concrete class comes from the core configuration, with the two default
 * classes as fallbacks. Each method loads the named class, calls its int constructor reflectively,
 * and returns null after printing the stack trace if any step fails.
 */
package com.lorvemex.core.executor;

import com.lorvemex.core.utilities.PropertyRegistry;

import java.lang.reflect.Constructor;

public class DefaultExecutorFactory implements IExecutorFactory{

	static{
		// Runs once when the class is initialized, so loading the class is enough to register an
		// instance with ExecutorManager.
		ExecutorManager.register(new DefaultExecutorFactory());
	}
	
	@Override
	public IMultithreadedExecutor getMultithreadedEngine(int corePoolSize, int maxPoolSize) {
		String executorEngine = PropertyRegistry.getCoreConfigs().getProperty("executor.defaultMultithreadedExecutor",
				DefaultExecutorEngine.class.getName());
		if(executorEngine != null){
			try {
				Class clazz = Class
						.forName(executorEngine);
				// The configured class needs a public (int, int) constructor; the ints are boxed
				// to Integer for newInstance.
				Constructor con = clazz.getConstructor(new Class[] { int.class, int.class });
				Object[] args = new Object[2];
				args[0] = corePoolSize;
				args[1] = maxPoolSize;
				return (IMultithreadedExecutor) con
						.newInstance(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public IMultithreadedScheduleExecutor getMultithreadedScheduleExecutor(int poolSize) {
		String executorEngine = PropertyRegistry.getCoreConfigs().getProperty("executor.defaultMultithreadedScheduleExecutor",
				DefaultScheduleExecutor.class.getName());
		if(executorEngine != null){
			try {
				Class clazz = Class
						.forName(executorEngine);
				// Schedule executors need a public constructor that takes one int, the pool size.
				Constructor con = clazz.getConstructor(new Class[] { int.class });
				Object[] args = new Object[1];
				args[0] = poolSize;
				return (IMultithreadedScheduleExecutor) con
						.newInstance(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
