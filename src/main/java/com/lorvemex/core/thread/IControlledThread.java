/*
 * Declares a single stopThread call for threads that can be asked to stop.
 */
package com.lorvemex.core.thread;

public interface IControlledThread
{
    public void stopThread();
}
