package com.lorvemex.core.factories;

/**
 * A specific type of {@link HandlerFactory} whose handler descriptions
 * are the handlers themselves.
 *
 * In general, <code>H == D</code> for this class, <code>createHandler(Object)</code>
 * will return a single instance of the handler type and <code>acceptHandler(Object, Object)</code>
 * will just return <code>true</code>.
 */
public class SingletonHandlerFactory<O, H> extends HandlerFactory<O, H,  H>
{
    /**
     * Returns the handler as provided to us by doRegisterHandler
     */
    @Override
    protected H createHandler(H handlerDescription) {
        // The registered object itself is returned, so every lookup for a type hands out the same
        // handler instance.
        return handlerDescription;
    }
}
