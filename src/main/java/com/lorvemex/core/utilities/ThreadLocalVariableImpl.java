package com.lorvemex.core.utilities;

/**
 * Thread Local variable.
 */
public class ThreadLocalVariableImpl<T> extends ThreadLocal<T> {
    
    /** Thread locals: number of thread_local variables created and not yet removed */
    protected static int threadLocals;
    /**
     * The flag is per variable, not per thread. The count drops on the first remove and rises on
     * the next set, e.g. create 1, remove 0, remove 0, set 1.
     */
    private boolean removed;
    
    /** Constructor */
    public ThreadLocalVariableImpl() {
        super();
        threadLocals++;
    }
    
    
    /** {@inheritDoc} */
    @Override
    public void set(T value) {
        super.set(value);
        if (removed) {            
            threadLocals++;
            removed = false;
        }
    }


    /** {@inheritDoc} */
    @Override
    public void remove() {
        super.remove();
        if (!removed) {
            threadLocals--;
            removed = true;
        }
    }
}
