/*
 * This is a checked exception: it extends Exception, not RuntimeException, so callers must catch
 * or declare it. Each constructor passes its message and cause straight to Exception.
 */
package com.lorvemex.core.executor.exception;

public class ExecutorRuntimeException extends  Exception{
	private static final long serialVersionUID = 1L;
	
	
	public ExecutorRuntimeException(){
		super();
	}
	
	public ExecutorRuntimeException(String message){
		super(message);
	}
	
	public ExecutorRuntimeException(Throwable throwable){
		super(throwable);
	}
	
	public ExecutorRuntimeException(String message, Throwable cause){
		super(message,cause);
	}

}
