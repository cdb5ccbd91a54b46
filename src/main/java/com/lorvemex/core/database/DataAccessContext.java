package com.lorvemex.core.database;

import com.lorvemex.core.factories.SessionFactory;
import com.lorvemex.core.logging.ApplicationProcessLoggingContext;
import com.lorvemex.core.logging.ILoggingContext;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.ThreadLocalVariable;

/**
 * Provides session context management for data access sessions.
 * Implements the session context (session-per-thread) approach to managing the database session.
 * The getCurrentSession() method is used to get the current data access session for the thread.
 * Session objects provide a getConnection() method to get the database connection.
 */
public class DataAccessContext
{
    // Thread local session.
    private static final ThreadLocal<IDataAccessSession> session = new ThreadLocalVariable<>();
    /**
     * Logger level is read once at class load, so enabling debug later has no effect on the
     * guarded log calls below.
     */
    private static Logger logger = Logger.getLogger(DataAccessContext.class.getName());
    /**
     * Cached once; the debug guards skip building the thread id strings when debug is off.
     */
    private static boolean debug = logger.isDebugEnabled();

    /*
     * Whether the database is available.
     */
    private static Boolean databaseAvailable = true;
    
    /**
     * Protected constructor.
     */
    protected DataAccessContext()
    {
    }

    /**
     * Get the state of the database availability.
     * @return true if the database is available
     */
    static public Boolean getDatabaseAvailable()
    {
        // Boxed Boolean: if it was set to null, the negation in openSession throws
        // NullPointerException on unboxing.
        return databaseAvailable;
    }

    /**
     * Set the state of the database availability.
     * @param dbAvailable whether the database is available
     */
    static public void setDatabaseAvailable(Boolean dbAvailable)
    {
        // Static and shared by all threads, with no synchronization; a change applies to sessions
        // opened afterwards, not to ones already open.
        databaseAvailable = dbAvailable;
    }
    
    /**
     * Return true if there is a current thread's data access session.
     */
    public static boolean isSessionOpen() {
        // A closed session left in the thread local counts as not open, so a new one can replace
        // it.
        IDataAccessSession s = session.get();
        return s != null && !s.isClosed();
    }

    /**
     * Open a database session.
     * 
     */
    public static IDataAccessSession openSession() throws DatabaseException
    {
        if (debug) {
            logger.log(Logger.LOG_DEBUG, "openCurrentSession(), thread id: " + Thread.currentThread().getId());
        }

        // Check for DatabaseUnavailability
        if(!getDatabaseAvailable()) {
            // Checked before the thread local is looked at, so an unavailable database fails even
            // when this thread already has an open session.
            throw new DatabaseException("DatabaseNotAvailable", "Database Not Available");
        }
        IDataAccessSession s = session.get();
        // Only one open session per thread; opening twice is an error, not a reuse.
        if(s != null && !s.isClosed()) {
            //set an appropriate message and throw an exception
            String str = writeLoggingContext(((SimpleDataAccessSession) s).getOpenedLoggingContext());
            String message;
            if (str.length() > 0) {
                message = "There is already an open data access session. Use getCurrentSession() instead.\n-------------------------------------\n" +
                          "The session was opened by:\n" + str + "\n-------------------------------------\n";
            } else {
                message = "There is already an open data access session. Use getCurrentSession() instead.";
            }
            
            // The exception recorded at opening time is chained as the cause so its stack trace
            // shows where the first session came from.
            Exception openedBy = ((SimpleDataAccessSession) s).getAlreadyOpenedByException();
            
            if (openedBy!= null) {
                throw new DatabaseException("SessionAlreadyOpen", message, openedBy);
            } else {
                throw new DatabaseException("SessionAlreadyOpen", message);
            }
      }
        
        // A closed session in the thread local is overwritten here without being closed again.
        s = createDataAccessSession();
        session.set(s);
        return s;
    }
    
    /**
     * Get a data access session that wraps the current session or open a new one.
     */
    public static IDataAccessSession getSession() throws DatabaseException
    {
        // The wrapper joins the open session if there is one, otherwise opens one that it alone
        // will close.
        return new DataAccessSessionWrapper();
    }

    public static IDataAccessSession getSession(String datasourceName) throws DatabaseException
    {
        // Null or empty falls back to the thread's default session.
        if(StringUtils.isEmpty(datasourceName)) {
            return getSession();
        } else {
            return new DataAccessSessionWrapper(datasourceName);
        }
    }

    public static IDataAccessSession getCrossTxSession() throws DatabaseException
    {
        return new CrossTxDataAccessSessionWrapper();
    }

    
    /**
     * Get the current database session for the current thread.
     * @throws DatabaseException 
     */
    public static IDataAccessSession getCurrentSession() throws DatabaseException
    {
        if (debug) {
            logger.log(Logger.LOG_DEBUG, "getCurrentSession(), thread id: " + Thread.currentThread().getId());
        }
    
        IDataAccessSession s = session.get();
        
        // Unlike getThreadSession, this refuses both a missing and a closed session.
        if(s == null) {
            if (debug) logger.log(Logger.LOG_DEBUG, "Thread does not have a data access session.");
            throw new DatabaseException("NoCurrentSession", "There is no data access session.");
        }

        if(s.isClosed()) {
            if (debug) logger.log(Logger.LOG_DEBUG, "Thread data access session is closed.");

            //set an appropriate message and throw an exception

            String str = writeLoggingContext(((SimpleDataAccessSession) s).getClosedLoggingContext());
            String message;
            if (str.length() > 0) {
                message = "Thread data access session is closed.\n-------------------------------------\n" +
                        "The session was closed by:\n" + str + "\n-------------------------------------\n";
            } else {
                message = "Thread data access session is closed.";
            }
            
            Exception closedBy = ((SimpleDataAccessSession) s).getAlreadyClosedByException();
            
            if (closedBy!= null) {
                throw new DatabaseException("NoCurrentSession", message, closedBy);
            } else {
                throw new DatabaseException("NoCurrentSession", message);
            }
        }
       
        return s;
    }

    /**
     * Get the current session for the current thread.
     * This returns the session object associated with the current thread in all cases 
     * i.e. even if closed.
     */
    public static IDataAccessSession getThreadSession() throws DatabaseException
    {
        // May return null or a closed session; callers must check.
        return session.get();
    }

    public static String getOpenedBy()
    {
        IDataAccessSession s = session.get();
        if(s != null) 
        {
            return getOpenedBy(s);
        }
        // Empty string, not null, when the thread has no session.
        return "";
    }

    public static String getClosedBy()
    {
        IDataAccessSession s = session.get();
        if(s != null) 
        {
            return getClosedBy(s);
        }
        return "";
    }

    /**
     * Replaces the thread's session without closing the old one and returns the old one so callers
     * can restore it.
     */
    protected static IDataAccessSession setCurrentSession(IDataAccessSession accessSession) throws DatabaseException {
        if (debug) {
            logger.log(Logger.LOG_DEBUG, "getCurrentSession(), thread id: " + Thread.currentThread().getId());
        }
    
        IDataAccessSession s = session.get();
        // Passing null clears the thread's session.
        session.set(accessSession);
        return s;
   }

   protected static IDataAccessSession createDataAccessSession() {
       return SessionFactory.getInstance().getDataAccessSession();
   }

    protected static String getOpenedBy(IDataAccessSession s)
    {
        // Other session types have no opening history, so they give an empty string.
        if(s instanceof SimpleDataAccessSession) 
        {
            StringBuffer str = new StringBuffer();
            str.append(writeLoggingContext(((SimpleDataAccessSession)s).getOpenedLoggingContext()));
            
            Exception openedBy = ((SimpleDataAccessSession)s).getAlreadyOpenedByException();
            if (openedBy!= null) {
                for (StackTraceElement e : openedBy.getStackTrace())
                {
                    str.append(e.toString() + '\n');
                }
            }
            return str.toString();
         }
        return "";
    }

    protected static String getClosedBy(IDataAccessSession s)
    {
        StringBuffer str = new StringBuffer();
        
        if(s instanceof SimpleDataAccessSession) 
        {
            str.append(writeLoggingContext(((SimpleDataAccessSession)s).getClosedLoggingContext()));
            Exception closedBy = ((SimpleDataAccessSession)s).getAlreadyClosedByException();
            if (closedBy!= null) {
                for (StackTraceElement e : closedBy.getStackTrace())
                {
                    str.append(e.toString() + '\n');
                }
               
                // Returns only when a closing exception exists, so a logging context alone without
                // an exception still yields an empty string.
                return str.toString();
            }
        }
        return "";
    }
    
    private static String writeLoggingContext(ILoggingContext loggingContext) {
        StringBuilder str = new StringBuilder();
        
        // Other context types give an empty string, which the callers treat as no closing or
        // opening information.
        if(loggingContext instanceof ApplicationProcessLoggingContext) {
            ApplicationProcessLoggingContext appLoggingContext = (ApplicationProcessLoggingContext) loggingContext;
            str.append("Process:").append(appLoggingContext.getProcess());
            str.append(" State:").append(appLoggingContext.getState());
            str.append(" Action:").append(appLoggingContext.getAction());
            str.append('\n');
        }
        return str.toString();
    }
}
