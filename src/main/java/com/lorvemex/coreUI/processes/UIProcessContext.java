package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ELContext;
import com.lorvemex.core.signOn.IPrivilegeManager;

import java.util.concurrent.Executor;

import javax.el.ExpressionFactory;

/**
 * The per-thread context UI processes run in while a view handles a request: the view's process
 * runner and privilege manager. Made at the start of the request and cleared at its end.
 */
public class UIProcessContext
{
	/**
	 * One context per thread, so requests handled on different threads never see each other's
	 * runner or privilege manager.
	 */
	private static final ThreadLocal<UIProcessContext> current = new ThreadLocal<UIProcessContext>();

	private final Executor processRunner;

	private final IPrivilegeManager privilegeManager;

	private UIProcessContext(Executor processRunner, IPrivilegeManager privilegeManager)
	{
		this.processRunner = processRunner;
		this.privilegeManager = privilegeManager;
	}

	/**
	 * Makes the context of the calling thread, replacing any earlier one.
	 */
	public static void makeContext(Executor processRunner, IPrivilegeManager privilegeManager)
	{
		current.set(new UIProcessContext(processRunner, privilegeManager));
	}

	/**
	 * @return the calling thread's context, or null when none was made
	 */
	public static UIProcessContext getContext()
	{
		return current.get();
	}

	public static void clearContext()
	{
		// Removes the entry rather than setting null, so a pooled thread keeps nothing from the
		// request; getContext then returns null.
		current.remove();
	}

	/**
	 * The expression factory UI process expressions are created with.
	 */
	public ExpressionFactory getELExpressionFactory()
	{
		// Not held by this context: read from the thread's EL context on each call.
		return ELContext.getContext().getELExpressionFactory();
	}
}
