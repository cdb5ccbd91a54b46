package com.lorvemex.core.xml;

import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.IJavaClassCollection;
import com.lorvemex.core.factories.ListFilterFactory;
import com.lorvemex.core.jaxb.JAXBClassCollection;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * <pre>
 * Singleton class for maintaining the shared JAXBContext used by the application.
 * 
 * This class maintains a local cache of the shared context.
 * </pre>
 * 
 */
public class JAXBContextCache
{
	/**
	 * Created eagerly when the class loads; all static methods delegate to this single instance.
	 */
	private static JAXBContextCache cache = new JAXBContextCache();

	private JAXBContext jc = null;

	/**
	 * Starts dirty, so the first getContext call builds the context.
	 */
	private Boolean isDirty = true;

	/**
	 * Monitor guarding isDirty and the rebuild of the context.
	 */
	private final Object lock = new Object();

	/**
	 * @return The JAXBContext held by the cache, rebuilt first if the cache is dirty.
	 * @throws JAXBException
	 */
	public static JAXBContext getContext() throws JAXBException
	{
		return cache.getJAXBContext();
	}

	/**
	 * Creates a JAXBContext using the registered entity factories, list filter factories and JAXB class collection.
	 * 
	 * @param classLoader
	 *            Classloader used to load the context
	 * @return The newly created JAXB context
	 * @throws JAXBException
	 */
	public static JAXBContext createContext(ClassLoader classLoader) throws JAXBException
	{
		return cache.createJAXBContext(classLoader);

	}

	/**
	 * Creates a JAXBContext using the specified java class collections.
	 * 
	 * @param classLoader
	 *            Classloader used to load the context
	 * @param javaClassCollection
	 *            A pre configured class collection
	 * @return The newly created JAXB context
	 * @throws JAXBException
	 */
	public static JAXBContext createContext(ClassLoader classLoader, IJavaClassCollection... javaClassCollection) throws JAXBException
	{
		return cache.createJAXBContext(classLoader, javaClassCollection);

	}

	/**
	 * Marks the cached JAXB context as dirty. The context will be rebuilt next time it is required.
	 */
	public static void markDirty()
	{
		cache.markDirtyFlag();
	}

	/**
	 * Returns the cached JAXBContext, creating it with the thread's context class loader if the cache is dirty.
	 * 
	 * @return the cached JAXBContext
	 * @throws JAXBException
	 */
	public JAXBContext getJAXBContext() throws JAXBException
	{
		// Locks on a dedicated monitor shared with markDirtyFlag, so every thread locks the same
		// object.
		synchronized (lock)
		{
			if (isDirty)
			{
				// Built with the calling thread's context class loader, so which classes resolve
				// depends on the thread that first asks after the cache is marked dirty.
				jc = createContext(Thread.currentThread().getContextClassLoader());
				isDirty = false;
			}
		}
		// Read outside the lock, so a caller can get the previous context while another thread
		// rebuilds it.
		return jc;
	}

	/**
	 * Creates a new JAXBContext based on the entity factory, list filter factory and JAXB class collection
	 * 
	 * @param classLoader
	 *            - the classloader used to load the classes in your class collections
	 * @return a new instance of a JAXBContext
	 * @throws JAXBException
	 */
	public JAXBContext createJAXBContext(ClassLoader classLoader) throws JAXBException
	{
		// Entity factories, list filter factories and the JAXB class collection are always
		// included, in that order.
		return createContext(classLoader, EntityFactory.getInstance(), ListFilterFactory.getInstance(), JAXBClassCollection.getInstance());
	}

	/**
	 * Creates a new JAXBContext based on our java class collection
	 * 
	 * @param classLoader
	 *            - The classLoader to be used to load the context
	 * @param javaClassCollection
	 *            - A pre configured class collection
	 * @return The new JAXBContext
	 * @throws JAXBException
	 */
	public JAXBContext createJAXBContext(ClassLoader classLoader, IJavaClassCollection... javaClassCollection) throws JAXBException
	{
		return JAXBContextFactory.getInstance().createContext(classLoader, javaClassCollection);
	}

	/**
	 * Method used to set the dirty flag so that next time the the jaxbcontext is requested it will be rebuilt
	 */
	public void markDirtyFlag()
	{
		synchronized (lock)
		{
			// Only sets the flag; the rebuild happens lazily on the next getJAXBContext call.
			isDirty = true;
		}
	}
}
