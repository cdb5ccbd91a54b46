package com.lorvemex.core.utilities;

/**
 * Thread local variable for debug
 * 
 *
 * @param <T>
 */
public class ThreadLocalVariable<T> extends ThreadLocalVariableImpl<T> {

    /** Time to output message - initialised to output message to start with */
    private static long nextOutputTime;
    /** Message delay in milliseconds (1 minute) */
    private static final int MESSAGE_DELAY = 1 * 60 * 1000;
    
    private transient Logger logger = Logger.getLogger(ThreadLocalVariable.class);
    
        
    /** Constructor */
    public ThreadLocalVariable() {
        super();        
        doMessage();
    }    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void set(T value) {
        super.set(value);
        doMessage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove() {
        super.remove();
        doMessage();
    }
    

    /**
     * Prints to standard output rather than through the logger. This happens only when debug is
     * enabled and at most once per minute. nextOutputTime starts at 0, so the first call prints.
     */
    private void doMessage() {
        if (logger.isDebugEnabled() && System.currentTimeMillis() > nextOutputTime) {
            System.out.println("Class ThreadLocalVariable: Number of thread locals=" + threadLocals); //$NON-NLS-1$
            nextOutputTime = System.currentTimeMillis() + MESSAGE_DELAY;            
        }
    }
}
