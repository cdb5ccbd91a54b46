package com.lorvemex.core.factories;

import com.lorvemex.core.database.SimpleDataAccessSessionFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.ThreadLocalVariable;

import java.lang.reflect.Constructor;

/**
 * Factory for ISession objects. 
 *  The factory class property 'SessionFactory' can be set to another qualified name of an implementation of ISessionFactory
 */
public class SessionFactory
{
	/**
	 * The singleton factory instance
	 */
	private static ISessionFactory sessionFactory = null;

    /**
     * A session Factory that can be set for a thread to override the system wide
     * one.
     */
    private static ThreadLocal<ISessionFactory> threadSessionFactory = new ThreadLocalVariable();

	/**
	 * Get the singleton session factory
	 * @return The singleton session factory
	 */
	public static ISessionFactory getInstance()
	{
        // If thread session factory is available the always use that instead
        if(threadSessionFactory.get() != null){
            // A thread-scoped factory always takes precedence and does not affect the shared
            // instance.
            return threadSessionFactory.get();
        }
        else 
        //Else use stored system session factory
        {
            // Lazy creation is unsynchronized, so threads racing on first use may each build a
            // factory and the last assignment wins.
            if (sessionFactory == null)
            {
                String classname = PropertyRegistry.getFactoryClass("SessionFactory", "com.lorvemex.core.database" +
                        ".SimpleDataAccessSessionFactory");

                try
                {
                    Class<?> factoryClass = Class.forName(classname);
                    // Only the first public constructor is used and is called with no arguments,
                    // so the configured class needs a public no-argument constructor listed first.
                    Constructor<?>[] constructors = factoryClass.getConstructors();
                    if (constructors.length > 0)
                    {
                        sessionFactory = (ISessionFactory)constructors[0].newInstance();
                    }
                    else
                    {
                        Logger.getLogger(SessionFactory.class.getName()).log(Logger.LOG_ERROR, "getInstance() - Failed" +
                                " to dynamically load factory: " + classname);
                        // With no public constructor, or if loading fails, the simple data access
                        // factory is used as the fallback.
                        sessionFactory = new SimpleDataAccessSessionFactory();
                    }
                } catch (Exception e)
                {
                    Logger.getLogger(SessionFactory.class.getName()).log(Logger.LOG_ERROR,"getInstance() - Failed to " +
                            "dynamically load factory: " + classname, e);
                    sessionFactory = new SimpleDataAccessSessionFactory();
                }
            }
            return sessionFactory;
        }
    }

    /**
     * Method to set thread local session Factory to override the global session factory
     *  CAUTION: Be sure to remove the factory by calling removeThreadSessionFactory() after you're done using it to so that
     * you don't accidently get it from a thread pool.
     * @param sessionFactory the session factory to set to thread scope
     */
    public static void setThreadSessionFactory(ISessionFactory sessionFactory){
        // The field is never null, so this always sets the value; passing null stores null, which
        // getInstance treats as no override.
        if(threadSessionFactory != null){
            threadSessionFactory.set(sessionFactory);
        }
        else
        {
            threadSessionFactory.remove();
        }
    }

    /**
     * Method to remove the thread local session factory.
     * CAUTION: You might want to use this when done with the thread local session factory so that you don't accidently
     * pick up session factory from the pool.
     */
    public static void removeThreadSessionFactory(){
        if(threadSessionFactory != null)
        {
            threadSessionFactory.remove();
        }
    }
}
