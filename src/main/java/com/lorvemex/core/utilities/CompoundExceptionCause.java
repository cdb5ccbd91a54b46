/*
 * Exception that carries several causes at once, handing the first to the standard cause chain and
 * keeping the whole array for getCauses. toString and both printStackTrace overrides list every
 * cause, the latter with at most ten frames each.
 */
package com.lorvemex.core.utilities;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CompoundExceptionCause extends Exception
{
	private static final long serialVersionUID = 1L;

	private Throwable[] causes;
	
	public CompoundExceptionCause(Throwable... causes)
	{
		this(null, causes);
	}
	
	public CompoundExceptionCause(String message, Throwable... causes)
	{
		// With empty varargs the standard cause is null, while getCauses still returns the empty
		// array.
		super(message, causes.length > 0 ? causes[0] : null);
		this.causes = causes;
	} 
	
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append(this.getClass().getName());
		if (this.getMessage() != null)
		{
			builder.append(" " + this.getMessage());
		}
		builder.append(" [");
		if (causes.length > 0)
		{
			for (Throwable ex : causes)
			{
				builder.append(ex.toString() + ", ");
			}
			// Cuts the trailing ", " after the last cause, e.g. "[A, B, " becomes "[A, B". This is
			// skipped when there are no causes, so the result stays "[]".
			builder.delete(builder.length() - 2, builder.length());
		}
		builder.append("]");
		
		return builder.toString();
	}
	
	public void printStackTrace(PrintStream s)
	{		
		s.print(this.getClass().getName());
		if (this.getMessage() != null)
		{
			s.print(" " + this.getMessage());
		}
		s.println();
		s.println(causes.length + " causes: ");
		for (Throwable ex : causes)
		{
			s.println("   " + ex);
			
			// Prints at most the first ten frames of each cause, then "..." when more exist; the
			// frames of this exception itself are never printed.
			for (int i = 0; i < 10 && i < ex.getStackTrace().length; i++)
			{
				s.println("      " + ex.getStackTrace()[i]);
			}
			if (ex.getStackTrace().length > 10)
			{
				s.println("      ...");
			}
		}
		s.println("------------------------------");
	}
	
	/**
	 * Same layout as the PrintStream overload; keep the two in step when changing either.
	 */
	public void printStackTrace(PrintWriter s)
	{
		s.print(this.getClass().getName());
		if (this.getMessage() != null)
		{
			s.print(" " + this.getMessage());
		}
		s.println();
		s.println(causes.length + " causes: ");
		for (Throwable ex : causes)
		{
			s.println("   " + ex);
			
			for (int i = 0; i < 10 && i < ex.getStackTrace().length; i++)
			{
				s.println("      " + ex.getStackTrace()[i]);
			}
			if (ex.getStackTrace().length > 10)
			{
				s.println("      ...");
			}
		}
		s.println("------------------------------");
	}
	
	public Throwable[] getCauses()
	{
		return causes;
	}
}
