package com.lorvemex.commonUI.file.repository;

/**
 * Raised when a file repository, or the helper that reaches it, cannot be used.
 */
public class FileRepositoryException extends Exception
{
	private static final long serialVersionUID = 1L;

	public FileRepositoryException(String message)
	{
		super(message);
	}

	/**
	 * The cause is kept, so the stack trace of the underlying failure is reported too.
	 */
	public FileRepositoryException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
