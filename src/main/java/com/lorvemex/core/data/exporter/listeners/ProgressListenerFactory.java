package com.lorvemex.core.data.exporter.listeners;

import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProgressListenerFactory implements IProgressListenerFactory {

    private static Logger logger = Logger.getLogger(ProgressListenerFactory.class.getName());

    /**
    * Gets an instance of the factory. An installation specific factory may extend
    * {@link ProgressListenerFactory} and get access to it by overriding this method. 
    * In the absence of an override this method returns an instance of
    * {@link ProgressListenerFactory}
    */
    public static IProgressListenerFactory getInstance() {
        return new ProgressListenerFactory();
    }

    /**
    * Returns an instance of the {@link IProgressListener} class with the given fully
    * qualified name, or null if it cannot be instantiated. Applications may override
    * this method to load application specific listeners.
    */
    @Override
    public IProgressListener getProgressListener(String processorType) {
        // Null is returned when the class cannot be loaded or created.
        IProgressListener listener = null;

        try {
            // processorType here is the fully qualified name of a listener class with a public
            // no-argument constructor.
            final Class<?> clazz = Class.forName(processorType);
            // A class that is not an IProgressListener throws an uncaught ClassCastException.
            listener = (IProgressListener)clazz.newInstance();
        } catch (ClassNotFoundException e) {
            logger.log(Logger.LOG_ERROR, "Listener class not found: " + processorType, e);
        }  catch (InstantiationException e) {
            logger.log(Logger.LOG_ERROR, "Instantiation Exception: " + processorType, e);
        } catch (IllegalAccessException e) {
            logger.log(Logger.LOG_ERROR, "IllegalAccess Exception: " + processorType, e);
        }

        return listener;
    }

    /**
    * Returns instances of the {@link IProgressListener} classes with the given fully
    * qualified names; classes that cannot be instantiated are skipped. Applications may
    * override this method to load application specific listeners.
    */
    @Override
    public List<IProgressListener> getProgressListeners(String[] processorTypes) {
        List<IProgressListener> listeners = new ArrayList<IProgressListener>();
        IProgressListener listener = null;

        // A null array throws NullPointerException; a bad entry is logged and skipped so the rest
        // still load.
        for(String processorType : processorTypes){      
            try {
                final Class<?> clazz = Class.forName(processorType);
                listener = (IProgressListener)clazz.newInstance();
                // Added only after a successful cast, so a failure never adds a null.
                listeners.add(listener);
            } catch (ClassNotFoundException e) {
                logger.log(Logger.LOG_ERROR, "Listener class not found: " + processorType, e);
            } catch (InstantiationException e) {
                logger.log(Logger.LOG_ERROR, "Instantiation Exception: " + processorType, e);
            } catch (IllegalAccessException e) {
                logger.log(Logger.LOG_ERROR, "IllegalAccess Exception: " + processorType, e);
            }  
        }

        return listeners;
    }
}
