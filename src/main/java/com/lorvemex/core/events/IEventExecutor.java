package com.lorvemex.core.events;

/**
 * An executor that implements this interface can support the execution of {@code Runnable} codes for event
 * processing.
 *
 */
public interface IEventExecutor {

    /**
     * Is the currently execution thread allowed to make event specific calls where thread safety
     * is important.
     *
     * @return true for thread safe
     */
    boolean isCurrentThreadSafe();

    /**
     * Is the thread execution (identified by the given id) allowed to make event
     * speciifc calls where thread safety is important.
     *
     * @param threadId the id of the Thread object
     * @return true for thread safe
     */
    boolean isDestinationThreadSafe(long threadId);

    /**
     * Inform the event executor that a new runnable for execution. This should not
     * be used if the execution is required to be performed straight away (see sync)
     * but implies that a thread must still be running either on the queue or in the
     * current task to execute the runnable.
     *
     * @param runnable the runnable to add for execution at the next available point
     */
    void execute(Runnable runnable);

    /**
     * Execute the given runnable and wait for its execution to finish.
     *
     * @param runnable the runnable to execute
     */
    void executeAndWait(Runnable runnable);

    /**
     * Execute the given runnable after the next draw.
     *
     * @param runnable the runnable to execute
     */
    void executeAfterDraw(Runnable runnable);

    /**
     * Inform the event executor that a new runnable for execution but put the runnable
     * ahead in the queue, if the queue supports priority (see PriorityObject).
     *
     * @param runnable the runnable to add for execution at the next available point
     * @param priority the relative priority to put it in the queue
     */
    void execute(Runnable runnable, int priority);

    /**
     * If this user is listening for events, they should wait for events having
     * processed all pending events. If there are no events to process, then they
     * can wake and assume an immediate return.
     *
     * @return true if it has processed events
     */
    boolean processEvents();

    /**
     * Adds the given thread to the executor for processing events.
     *
     * @param thread the thread to register
     */
    void addForEvents(Thread thread);

    /**
     * Remove the event execution for the thread with the given id.
     *
     * @param threadId the id of the Thread object.
     */
    void removeForEvents(long threadId);

    /**
     * Is the thread execution (identified by the given id) currently registered with the
     * event executor.
     *
     * @param threadId the id of the Thread object
     * @return true for registered
     */
    boolean isRegisteredForEvents(long threadId);

}
