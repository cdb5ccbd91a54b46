package com.lorvemex.core.factories;

/**
 * Subclass of UnknownEntityException, so handlers for that type also catch this one.
 */
public class EntityResolveException extends UnknownEntityException {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new EntityResolveException. This exception is thrown when a
	 * central class has an issue with an entity.
	 * 
	 * @param message
	 *            Message to throw.
	 * @param t
	 *            Cause.
	 */
	public EntityResolveException(String message, Throwable t) {
		super(message, t);
	}

	/**
	 * Message-only form; the cause stays unset.
	 */
	public EntityResolveException(String message) {
		super(message);

	}

}
