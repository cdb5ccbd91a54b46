/*
 * Records an exception as an Event with a fixed type and name. It keeps the live Throwable next to
 * three strings taken from it: class name, message and top stack frame. Only the strings go to
 * XML, so getException rebuilds an Exception from them when the Throwable is absent, such as after
 * unmarshalling. Both throwing constructors and setException fill the strings through
 * setThrowable.
 */
package com.lorvemex.core.events;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExceptionEvent", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "exceptionEvent", namespace = "http://www.lorvemex.com/core")
public class ExceptionEvent extends Event implements IExceptionEvent
{
	public static final String ENTITY_NAME = "exceptionEvent";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	private static final long serialVersionUID = 1L;
	
	private static final String EXCEPTION_EVENT_TYPE = "ExceptionEventType";
	private static final String EXCEPTION_EVENT = "ExceptionEvent";
	
	/**
	 * Transient, so this is null after unmarshalling and getException falls back to the string
	 * fields.
	 */
	@XmlTransient
	private Throwable exception = null;
	private String className = "";
	private String message = "";
	private String stackTraceTopLine = "";
	
	public ExceptionEvent()
	{
		// Fixes the type to "ExceptionEventType" and the name to "ExceptionEvent", which getKey
		// then uses.
		super(EXCEPTION_EVENT_TYPE, EXCEPTION_EVENT);
	}
	
	public ExceptionEvent(Exception e)
	{
		this();
		setException(e);
	}
	
	public ExceptionEvent(Throwable t) {
		this();
		setThrowable(t);
	}
	
	/**
	 * Subclasses choose their own type and name; the string fields stay "" until they are set.
	 */
	protected ExceptionEvent(String eventType, String eventName)
	{
		super(eventType, eventName);
	}

	@Override
	public Exception getException()
	{
		// Cases are tried in order: a stored Exception as is, any other stored Throwable, then a
		// rebuild from the strings.
		if (exception instanceof Exception)
		{
			return (Exception)exception;
		}
		else if (exception != null)
		{
			// A non-Exception Throwable, such as an Error, is wrapped in a new Exception on every
			// call and not stored.
			return new Exception(exception);
		}
		else if (StringUtils.notEmpty(message))
		{
			// The rebuilt Exception is stored, so later calls return the same object. Its message
			// joins the parts with spaces, e.g. "boom java.io.IOException Foo.run(Foo.java:10)",
			// and its stack trace is that of this call.
			exception = new Exception(message + " " + className + " " + stackTraceTopLine);
			return (Exception)exception;
		}
		// Null when there is no Throwable and the message is empty.
		return null;
	}

	@Override
	public void setException(Exception e)
	{
		setThrowable(e);
	}
	
	@Override
	public String getSimpleName()
	{
		int index;
		// "java.io.IOException" gives "IOException"; a name with no dot is returned whole.
		if ((index = className.lastIndexOf('.')) != -1)
		{
			return className.substring(index + 1);
		}
		return className;
	}
	
	@Override
	public String getFullName()
	{
		return className;
	}

	@Override
	public void setClassName(String className) throws PropertyValidationException
	{
		if (className == null)
		{
			throw new PropertyValidationException("className", className, 
				"CannotBeNull", "CANNOT_BE_NULL");
		}
		else
		{
			this.className = className;
		}
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	@Override
	public void setMessage(String message) throws PropertyValidationException
	{
		if (message == null)
		{
			throw new PropertyValidationException("message", message, 
				"CannotBeNull", "CANNOT_BE_NULL");
		}
		else
		{
			this.message = message;
		}
	}

	@Override
	public String getStackTraceTop()
	{
		return stackTraceTopLine;
	}

	@Override
	public void setStackTraceTop(String stackTraceTopLine) throws PropertyValidationException
	{
		if (stackTraceTopLine == null)
		{
			throw new PropertyValidationException("stackTraceTop", stackTraceTopLine, 
				"CannotBeNull", "CANNOT_BE_NULL");
		}
		else
		{
			this.stackTraceTopLine = stackTraceTopLine;
		}
	}
	
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
	
	private void setThrowable(Throwable e) {
		this.exception = e;
		// A null argument clears the Throwable but leaves the three strings as they were.
		if (e != null)
		{
			className = e.getClass().getName();
			message = e.getMessage();
			// An empty stack trace, which a Throwable may have when trace writing is off, keeps
			// the previous top line.
			if (e.getStackTrace().length != 0)
			{
				stackTraceTopLine = e.getStackTrace()[0].toString();
			}
		}
	}
}
