package com.lorvemex.coreUI.web.JSP;

/**
 * Holds the JSP context of the request the current thread is handling.
 */
public class JSPContext
{
	private static final ThreadLocal<IJSPContext> current = new ThreadLocal<IJSPContext>();

	/**
	 * @param context the thread's context, or null to remove it
	 */
	public static void setCurrentInstance(IJSPContext context)
	{
		if (context == null)
		{
			// Removing rather than storing null leaves no entry on pooled request threads.
			current.remove();
		}
		else
		{
			current.set(context);
		}
	}
}
