package com.lorvemex.core.managers;

/**
 * Any object that may register with an <code>IManager</code> as a listener
 * should implement the <code>IManagerListener</code> interface.
 * This is a marker interface.
 * Sub-interfaces  will define what functionality a listener provides.  
 */
public interface IManagerListener {

}
