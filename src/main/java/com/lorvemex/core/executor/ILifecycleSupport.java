package com.lorvemex.core.executor;

/**
 * To foster an environment where when building new, or refactoring old objects, their
 * lifecycle is well defined. This allows the atomic initialisation and destruction of
 * resource against the more loosely coupled starting and stopping of operations.
 *
 * The basic lifecycle says that initialisation and destruction is atomic, whereas
 * starting and stopping just restarts operations without a loss of resource. This
 * allows the object to be initialised once, but restarted multiple times ready to
 * take on new work.
 *
 * Exceptions that can be reasonably expected to be recovered from should be handled
 * by the implementations. The exceptions that propagate out of the Lifecycle methods are
 * fatal and should cause the basic running of the product to be shutdown.
 *
 */
public interface ILifecycleSupport {

    /**
     * Initialise the implementing class. This only happens once. After this point
     * it should be ready for use.
     * 
     */
    public void init() throws LifecycleException;

    /**
     * The class should be destroyed. This shouldn't need to call anything of the server
     * other than ensuring total disposal of resource including object references to
     * create circular references that can't be garbage collected.
     *
     */
    public void destroy() throws LifecycleException;

    /**
     * Start the operations of the implementing class. The resource should remain attached,
     * but a restart is required after a previous stop.
     *
     */
    public void start() throws LifecycleException;

    /**
     * The class should stop its operation, but keep its resource. A later start will require
     * them.
     *
     */
    public void stop() throws LifecycleException;
}
