package com.lorvemex.coreUI.processes;

import com.lorvemex.core.utilities.PropertyRegistry;

/**
 * Gives the context in which UI process definitions are resolved: the process set configured for
 * this installation and its parent set.
 */
public class UIProcessResolverContextFactory
{
	/**
	 * The process sets a definition is resolved against, most specific first.
	 */
	public static class ResolverContext
	{
		private final String processSet;
		private final String parentProcessSet;

		/**
		 * Either set may be null; the manager then skips that lookup.
		 */
		public ResolverContext(String processSet, String parentProcessSet)
		{
			this.processSet = processSet;
			this.parentProcessSet = parentProcessSet;
		}

		public String getProcessSet()
		{
			return processSet;
		}

		public String getParentProcessSet()
		{
			return parentProcessSet;
		}
	}

	/**
	 * One shared factory; it holds no state of its own.
	 */
	private static final UIProcessResolverContextFactory instance = new UIProcessResolverContextFactory();

	public static UIProcessResolverContextFactory getInstance()
	{
		return instance;
	}

	/**
	 * Read from the registry on each call, so a changed process set applies to the next lookup.
	 */
	public ResolverContext getContext()
	{
		return new ResolverContext(PropertyRegistry.getProcessSet(), PropertyRegistry.getParentProcessSet());
	}
}
