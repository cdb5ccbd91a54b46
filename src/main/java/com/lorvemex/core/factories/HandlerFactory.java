package com.lorvemex.core.factories;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A base implementation of a factory, this is used in all sub-systems that need
 * to map a given type to specified behaviour, using parallel class hierarchies
 * to identify which type of Handler object is to be returned.
 *
 * @param <O>
 *     The root class of the hierarchy that is being processed
 * @param <H>
 *     The root class of the Handler hierarchy
 * @param <D>
 *     A type whose instances describe an instance of a Handler, which is then
 *     passed to the {@link #createHandler(Object)} method in order to return an
 *     instance of the Handler class.  For singleton handler instances, the <code>H</code>
 *     and <code>D</code> types will be the same, and {@link #createHandler(Object)}
 *     can return the same instance every time.
 */
public abstract class HandlerFactory<O, H, D>
{
    /**
     * A map keyed on the required class which maps to a concrete handler object.
     */
    private Map<Class<? extends O>, D> handlerMap;
    /**
     * One static lock is shared by every HandlerFactory subclass and instance, so registration and
     * slow lookups in all factories are serialised against each other.
     */
    private static Integer lock = new Integer(0);

    /**
     * Creates the factory with an empty map of message types.
     */
    public HandlerFactory()
    {
        // A LinkedHashMap keeps insertion order but is not thread-safe, so reads and writes go
        // through the shared lock.
        handlerMap = new LinkedHashMap<Class<? extends O>, D>();
    }

    /**
     * This will register a specific handler with this factory, with the specified desired message
     * class. This may be an interface or a superclass, or it may be a specific class to process.
     * The same handler description can be registered to represent multiple different types.
     * Registering a handler for a message class that already has one replaces the previous handler.
     *
     * @param messageClass The class of the message that this handler will process.
     * @param handlerDescription The handler that can process this message
     */
    protected void doRegisterHandler(Class<? extends O> messageClass, D handlerDescription)
    {
    	synchronized(lock){
        handlerMap.put(messageClass, handlerDescription);
    	}
    }

    /**
     * This will return a registered handler for the specified message. This method determines the class of the
     * <code>message</code> instance and checks to see if that class is already registered with a handler.
     *
     * If it isn't, then a reflective search is performed, starting at <code>messageClass</code> and iterating
     * up through all interfaces and superclasses, until first either a registered handler is found, or no more superclasses or interfaces remain
     * to search.
     *
     * If a registered handler is found, it is then tested using the {@link #acceptHandler(Object, Object)}
     * method.  If this returns false, then the members of that message-class' superclasses are examined.
     * If this method returns true, then this handler is considered to be acceptable for this, and all future,
     * messages of this type, and so the <code>&lt;messageClass,Handler&gt;</code> pair is added to the map.
     */
    protected H doGetHandler(O message)
    {
        // getClass never returns null, but a null message throws NullPointerException at this
        // line.
        @SuppressWarnings("unchecked")
        Class<O> messageClass = (Class<O>)message.getClass();

        //First, quick test, do we have an entry for this object specifically?
        D handlerDescription;
        synchronized(lock){
            handlerDescription = handlerMap.get(messageClass);
        }
        if (handlerDescription != null)
            return createHandler(handlerDescription);

        // The search is breadth-first: the class itself, then its interfaces, then its superclass,
        // level by level, so a handler on a nearer type wins over one on a further type.
        synchronized(lock){
	        //No, we have to reflectively search the class hierarchy to find an appropriate one
	        LinkedList<Class<?>> testList = new LinkedList<Class<?>>();
	        testList.add(messageClass);
	        // An interface reached along several paths may be queued and tested more than once,
	        // but the search still ends because each type's ancestors are finite.
	        while(!testList.isEmpty())
	        {
	            Class<?> current = testList.removeFirst();
	
	            handlerDescription = handlerMap.get(current);
	            if (handlerDescription != null){ //found one to test, is this the right one to use?
	                if (acceptHandler(message, handlerDescription))  //must match message instance AND class
	                {
	                    // Caching the match under the concrete class means later lookups for this
	                    // class skip both the search and acceptHandler, even for message instances
	                    // that acceptHandler would reject.
	                    handlerMap.put(messageClass, handlerDescription);
	                    return createHandler(handlerDescription);  //match found, use this one
	                }
	            }
	
	            //we haven't found an acceptable handler yet, so add everything up the hierarchy
	            //to the list to examine.
	            Class<?>[] interfaces = current.getInterfaces();
	            // For a class with no interfaces getInterfaces returns an empty array, so this
	            // check only guards the loop.
	            if(interfaces != null)
	            {
	                for (Class<?> interfc : interfaces)
	                    testList.add(interfc);
	            }
	
	            Class<?> superClass = current.getSuperclass();
	            // Interfaces and Object have no superclass, which is where each branch of the
	            // search stops.
	            if(superClass != null)
	            {
	                testList.add(superClass);
	            }
	        }
	
	        //no matching handler found, therefore, we have a situation where no handler has been registered
	        //to handle a message of type 'messageClass'.
	        return null;
        }
    }

    /**
     * Tests if the specified handler description should be used to handle the specified
     * message instance. Sub-classes can override this to perform additional tests, such
     * as additional information contained in the handler description, basically anything
     * that returns <code>true</code> will cause the handler description to be used, until
     * a specific handler is registered for this message class.
     *
     * By default, we just return 'true'.
     */
    protected boolean acceptHandler(O message, D handler)
    {
        return true;
    }

    /**
     * This will instantiate or return a handler for the specified
     * handler description. Some handler factories will create
     * new instances every time, other factories will
     * retain the same instance every time (e.g. singleton handlers).
     *
     * Sub-classes must concretely specify the functionality here.
     */
    protected abstract H createHandler(D handlerDescription);
}
