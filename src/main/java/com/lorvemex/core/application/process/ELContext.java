package com.lorvemex.core.application.process;

import javax.el.ExpressionFactory;

/**
 * The environment's EL context, holding the one expression factory from which every expression is
 * built. The factory is created on first use.
 */
public class ELContext implements IELContext
{
	/**
	 * Every caller of getContext shares this one instance, and with it one factory.
	 */
	private static final ELContext context = new ELContext();

	private ExpressionFactory factory = null;

	/**
	 * @return the environment's context
	 */
	public static ELContext getContext()
	{
		return context;
	}

	/**
	 * Creates a new expression factory, looking up the EL implementation through the given class
	 * loader.
	 *
	 * @param classLoader the loader to find the implementation with
	 * @return the new factory
	 */
	public static ExpressionFactory makeExpressionFactory(ClassLoader classLoader)
	{
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		// ExpressionFactory.newInstance finds the implementation through the thread context class
		// loader, so that loader is swapped in first. The finally block restores it even if the
		// lookup throws.
		thread.setContextClassLoader(classLoader);
		try
		{
			return ExpressionFactory.newInstance();
		}
		finally
		{
			thread.setContextClassLoader(previous);
		}
	}

	@Override
	public ExpressionFactory getELExpressionFactory()
	{
		// The current thread's loader is used only when no factory exists yet.
		return getELExpressionFactory(Thread.currentThread().getContextClassLoader());
	}

	@Override
	public synchronized ExpressionFactory getELExpressionFactory(ClassLoader newFactoryClassloader)
	{
		if (factory == null)
		{
			// The first caller's loader decides the implementation. Loaders passed later are
			// ignored until setELExpressionFactory replaces the factory. Setting it to null makes
			// the next get build a new one.
			factory = makeExpressionFactory(newFactoryClassloader);
		}
		return factory;
	}

	@Override
	public synchronized void setELExpressionFactory(ExpressionFactory factory)
	{
		this.factory = factory;
	}
}
