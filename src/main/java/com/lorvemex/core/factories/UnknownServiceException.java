package com.lorvemex.core.factories;

/**
 * <p>Title: UnknownServiceException</p>
 * <p>Description: An exception thrown when a factory cannot find a registered service</p>
 *
 */
public class UnknownServiceException extends Exception {

    /**
     * Exceptions are Serializable, so the version id keeps serialized forms compatible across
     * builds.
     */
    private static final long serialVersionUID = 1L;

    /**
	 * UnknowServiceException Constructor
	 * @param msg
	 */
    public UnknownServiceException(String msg) {
        super(msg);
    }
}
