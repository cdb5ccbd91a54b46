package com.lorvemex.core.database;

import com.lorvemex.core.utilities.ThreadLocalVariable;

import java.util.Stack;

/**
 * A data access context that holds a stack of data access sessions against the thread.
 * This class can be used in a way similar to the data access context when you want 
 * to associate a session with the current thread, except this one lets you start 
 * sub sessions and stack the data access sessions.
 */
public class StackingDataAccessContext {

    /**
     * One stack per thread, so nested sessions on different threads never see each other.
     */
    private static ThreadLocal<Stack<IDataAccessSession>> threadSessionStack = new ThreadLocalVariable();

    /**
     * Opens a new session, 
     * Which you can get from the stack.
     * @return The Data Access Session object that has been opened.
     * @throws DatabaseException Thrown when we fail to create a session.
     */
    public static IDataAccessSession openSession() throws DatabaseException {
        return DataAccessContext.openSession();
    }

    /**
     * Get the current session of the thread.
     * @return The current data access session.
     * @throws DatabaseException If a data access session has not been opened.
     */
    public static IDataAccessSession getCurrentSession() throws DatabaseException {
        return DataAccessContext.getThreadSession();
    }

    /**
     * Opens a new subnested data access session.
     * You can set up a session in a nested transaction environement by creating a second session.
     * @return A nested session.
     * @throws DatabaseException If we are unable to create a nested session.
     */
    public static IDataAccessSession startNestedSession() throws DatabaseException {
        // The outer session is saved only if one is open, so an unnested start leaves the stack
        // empty.
        if (DataAccessContext.isSessionOpen()) {
            IDataAccessSession oldSession = DataAccessContext.getCurrentSession();
            getSessionStack().push(oldSession);
        }
        IDataAccessSession newSession = DataAccessContext.createDataAccessSession();
        // The new session becomes current without closing the outer one; the caller must close it
        // before calling endNestedSession.
        DataAccessContext.setCurrentSession(newSession);
        return newSession;
    }
    
    /**
     * End the current nested session, restoring the previous session if there is one.
     * @return The session that was current when this was called.
     * @throws DatabaseException If we are unable to get or restore the session.
     */
    public static IDataAccessSession endNestedSession() throws DatabaseException {
        // The session being ended is returned without being closed; closing it is left to the
        // caller.
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        // With an empty stack the current session is left in place, so extra end calls do nothing
        // harmful.
        if (getSessionStack().size() > 0) {
            IDataAccessSession oldSession = getSessionStack().pop();
            DataAccessContext.setCurrentSession(oldSession);
        }
        return session;
    }

    /**
     * Get the session stack.
     * @return A stack of currently opened data access sessions.
     */
    private static Stack<IDataAccessSession> getSessionStack() {
        Stack<IDataAccessSession> stack = threadSessionStack.get();
        // Created lazily on first use for each thread.
        if (stack == null) {
            stack = new Stack<IDataAccessSession>();
            threadSessionStack.set(stack);
        }
        return stack;
    }
}
