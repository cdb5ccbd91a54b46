/*
 * Defines the exception for manager operations on top of XMLException. Each instance carries a
 * string code and a description, with an optional underlying cause.
 */
package com.lorvemex.core.managers;

import com.lorvemex.core.utilities.XMLException;

public class ManagerException
extends XMLException {

    /**
	 * The serial version UID.
	 */
    static final long serialVersionUID = -1;

    /**
     * Codes to pass as the code argument; they name failures of repositories, manager creation or
     * registration and remote calls, and invalid resource or manager names.
     */
    public static final String REPOSITORY_NOT_ACTIVE = "RepositoryNotActive";    
    public static final String COULD_NOT_MAKE_REPOSITORY = "CouldNotMakeRepository";    
    public static final String COULD_NOT_MAKE_MANAGER = "CouldNotMakeManager";    
    public static final String COULD_NOT_REGISTER_MANAGER = "CouldNotRegisterManager";
	public static final String COULD_NOT_GET_REPOSITORY = "CouldNotGetRepository";
    public static final String REMOTE_EXCEPTION = "RemoteException";
    public static final String INVALID_RESOURCE_NAME = "InvalidResourceName";
	public static final String INVALID_MANAGER_NAME = "InvalidManagerName";
    
	/**
	 * Empty constructor for ManagerException.
	 */
	public ManagerException() {
		
	}

	public ManagerException(String code,
	String description) {

		super(code, description);
	}

	/**
	 * Takes the code first and the cause last, but forwards to the same XMLException constructor
	 * as the next overload, which takes the cause first.
	 */
	public ManagerException(String code,
	String description,
	Exception exception) {

		super(exception,
		code,
		description);
	}

	public ManagerException(Exception exception,
	String code,
	String description) {

		super(exception,
		code,
		description);
	}

	/**
	 * Accepts any Throwable as the cause, not only an Exception.
	 */
	public ManagerException(Throwable throwable,
	String code,
	String description) {

		super(throwable,
		code,
		description);
	}

}
